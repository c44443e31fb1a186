/*
 * Pairs one comment with its list of replies. CommentBean holds the fields that a comment and a
 * reply share: author, text, creation time, and praise count and state. ReplyBean extends it with
 * an id and the user being replied to. Only the praise fields have setters.
 */
package com.ixralio.collegedaily.bean;

import java.util.List;

/**
 * 一条评论及其回复
 */
public class CommentReply {

    private CommentBean comment;
    private List<ReplyBean> reply;

    public CommentBean getComment() {
        return comment;
    }

    public List<ReplyBean> getReply() {
        return reply;
    }

    public static class CommentBean {

        private BlogComment.UserBean user;
        private String content;
        private String created_at;
        private int praises;
        private boolean is_praise;

        public BlogComment.UserBean getUser() {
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
    }

    /**
     * This is not BlogComment.ReplyBean, which carries only a user and content.
     */
    public static class ReplyBean extends CommentBean {

        private int id;
        private BlogComment.UserBean reply_to_user;

        public int getId() {
            return id;
        }

        public BlogComment.UserBean getReply_to_user() {
            return reply_to_user;
        }
    }
}
