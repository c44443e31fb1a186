/*
 * Reads the signed-in user from the local database and builds a UserInfo from a login response.
 * Each getter fetches the first UserInfo row through DbUtils.getDb(), so login state is simply
 * whether such a row exists. Database errors are printed and treated as no user. parseJsonToUser
 * only builds the object and does not save it, so the getters see the user only once that row is
 * stored.
 */
package com.ixralio.collegedaily.utils;

import com.ixralio.collegedaily.bean.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.DbException;

public class UserUtils {

    /**
     * A DbException leaves user null, so a read failure reports logged out.
     */
    public static boolean isLogin(){
        UserInfo user = null;
        try {
            user = DbUtils.getDb().findFirst(UserInfo.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return user != null;
    }


    public static UserInfo getUserInfo(){
        UserInfo user = null;
        try {
            user = DbUtils.getDb().findFirst(UserInfo.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return user;
    }


    /**
     * Returns an empty string when no user is stored or the read fails.
     */
    public static String getToken(){
        try {
            UserInfo user = DbUtils.getDb().findFirst(UserInfo.class);
            if(user != null){
                return user.getToken();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Uses the same lookup and fallback as getToken, reading the rong_token field instead.
     */
    public static String getRongIMToken(){
        try {
            UserInfo user = DbUtils.getDb().findFirst(UserInfo.class);
            if(user != null){
                return user.getRong_token();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Expects {"data":{"token":...,"user":{"username","headurl","profile"}}}. Missing fields
     * become empty strings, but a missing data or user object throws before the UserInfo is
     * created, so null is returned.
     */
    public static UserInfo parseJsonToUser(String json){
        UserInfo user = null;
        try {
            JSONObject datajson = new JSONObject(json);
            JSONObject userjson = datajson.getJSONObject("data");
            JSONObject user1json = userjson.getJSONObject("user");
            user = new UserInfo();
            user.setUsername(user1json.has("username") ? user1json.getString("username") : "");
            user.setHeadurl(user1json.has("headurl") ?user1json.getString("headurl") : "");
            user.setProfile(user1json.has("profile") ? user1json.getString("profile") : "");
            user.setToken(userjson.has("token") ? userjson.getString("token") : "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return user;
    }
}
