/*
 * Read-only holder for one notification: the user who caused it, stored as a BlogComment.UserBean,
 * plus time, slogan and content text.
 */
package com.ixralio.collegedaily.bean;

/**
 * 一条消息通知
 */
public class NotificationsBean {

    private BlogComment.UserBean operator;
    private String created_at;
    private String slogan;
    private String content;

    public BlogComment.UserBean getOperator() {
        return operator;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getSlogan() {
        return slogan;
    }

    public String getContent() {
        return content;
    }
}
