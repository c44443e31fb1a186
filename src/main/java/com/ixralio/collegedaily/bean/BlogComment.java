/*
 * One comment on an article. It inherits the author, text, time and praise fields from
 * CommentReply.CommentBean and adds an id, a reply count and a list of replies. ReplyBean and
 * UserBean are nested here, and UserBean is also used by CommentReply and NotificationsBean.
 */
package com.ixralio.collegedaily.bean;

import java.util.List;

/**
 * 文章的一条评论，带前几条回复
 */
public class BlogComment extends CommentReply.CommentBean {

    private int id;
    private int replys;
    private List<ReplyBean> reply;

    public int getId() {
        return id;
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
