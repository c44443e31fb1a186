/*
 * Data holder for one article's details. Only likes and is_like have setters, so those two fields
 * can change after loading while every other field stays read-only.
 */
package com.ixralio.collegedaily.bean;

/**
 * 文章详情
 */
public class ArticleDetail {

    private int id;
    private String title;
    private String cover;
    private String author;
    private String headurl;
    private String action_text;
    private String content;
    private String article_type;
    private String question_title;
    private int wiki_id;
    private int likes;
    private int comments;
    private boolean is_like;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getAuthor() {
        return author;
    }

    public String getHeadurl() {
        return headurl;
    }

    public String getAction_text() {
        return action_text;
    }

    public String getContent() {
        return content;
    }

    public String getArticle_type() {
        return article_type;
    }

    public String getQuestion_title() {
        return question_title;
    }

    public int getWiki_id() {
        return wiki_id;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getComments() {
        return comments;
    }

    /**
     * The getter name comes from the field name is_like, which gives isIs_like.
     */
    public boolean isIs_like() {
        return is_like;
    }

    public void setIs_like(boolean is_like) {
        this.is_like = is_like;
    }
}
