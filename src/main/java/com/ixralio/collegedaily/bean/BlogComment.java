package com.ixralio.collegedaily.bean;

import java.util.List;

/**
 * 文章的一条评论，带前几条回复
 */
public class BlogComment {

    private int id;
    private UserBean user;
    private String content;
    private String created_at;
    private int praises;
    private boolean is_praise;
    private int replys;
    private List<ReplyBean> reply;

    public int getId() {
        return id;
    }

    public UserBean getUser() {
        return user;
    }

    public String getContent() {
        return content;
    }

    public String getCreated_at() {
        return created_at;
    }

    public int getPraises() {
        return praises;
    }

    public void setPraises(int praises) {
        this.praises = praises;
    }

    public boolean isIs_praise() {
        return is_praise;
    }

    public void setIs_praise(boolean is_praise) {
        this.is_praise = is_praise;
    }

    public int getReplys() {
        return replys;
    }

    public void setReplys(int replys) {
        this.replys = replys;
    }

    public List<ReplyBean> getReply() {
        return reply;
    }

    public static class ReplyBean {

        private UserBean user;
        private String content;

        public UserBean getUser() {
            return user;
        }

        public String getContent() {
            return content;
        }
    }

    public static class UserBean {

        private String username;
        private String headurl;

        public String getUsername() {
            return username;
        }

        public String getHeadurl() {
            return headurl;
        }
    }
}
