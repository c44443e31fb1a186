/*
 * Maps the logged-in user to the xUtils table "userinfo", with one column per field. profile has
 * only a setter, and rong_token only a getter.
 */
package com.ixralio.collegedaily.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 登录用户，存在一行即为已登录
 */
@Table(name = "userinfo")
public class UserInfo {

    /**
     * autoGen lets the database assign the key on insert, so id has no setter.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "username")
    private String username;
    @Column(name = "headurl")
    private String headurl;
    @Column(name = "profile")
    private String profile;
    @Column(name = "token")
    private String token;
    @Column(name = "rong_token")
    private String rong_token;

    public int getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getHeadurl() {
        return headurl;
    }

    public void setHeadurl(String headurl) {
        this.headurl = headurl;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRong_token() {
        return rong_token;
    }
}
