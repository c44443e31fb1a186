/*
 * Read-only holder for a banner's id, cover and title, with the same shape as Articles.
 */
package com.ixralio.collegedaily.bean;

public class Banners {

    private int id;
    private String cover;
    private String title;

    public int getId() {
        return id;
    }

    public String getCover() {
        return cover;
    }

    public String getTitle() {
        return title;
    }
}
