/*
 * Holds the app's shared constants: keys for home page data, SharedPreferences names and keys,
 * server endpoint URLs, local database settings, Intent extra keys and default share images.
 * Nothing here computes anything. Other classes read these values so that the side that writes a
 * preference, Intent extra or request and the side that reads it use the same literal.
 */
package com.ixralio.collegedaily.utils;

public class Constants {

    //存储主页数据相关
    public static final String LIST_KEY_DATA = "data";
    public static final String LIST_KEY_BANNER = "banner";
    public static final String LIST_KEY_BLOG = "blog";
    public static final String LIST_KEY_INDEXACT = "activity";

    //SharedPreferences相关
    //开屏广告
    public static final String SP_AD_NAME = "sp_advertisement";
    //轮播图
    public static final String SP_KEY_HOME_BANNERS_DATA = "banners";
    //文章列表
    public static final String SP_KEY_HOME_ARTICLES_DATA = "articles";

    //链接

    //banner接口
    public static final String URL_HOME_BANNERS = "https://app.campus-news.example/api/appapi/banners";
    //文章列表

    public static final String URL_HOME_ARTICLES = "http://app.campus-news.example/api/appapi/articles";
    //开屏广告接口
    public static final String URL_OPENING_ADVERTISEMENT = "http://app.campus-news.example/api/appapi/ad/screen";
    //文章喜欢/取消
    public static final String URL_LIKE_ARTICLES= "https://app.campus-news.example/api/appapi/user/likes";
    //消息通知
    public static final String URL_NOTIFICATIONS = "https://app.campus-news.example/api/appapi/notifications";
    //消息通知数量
    public static final String URL_NOTIFICATION_COUNT = "https://app.campus-news.example/api/appapi/notifications/count";
    //登录
    public static final String URL_LOGIN = "https://app.campus-news.example/api/appapi/oauthlogin/";
    //绑定第三方状态
    public static final String URL_BIND_INFO = "https://app.campus-news.example/api/appapi/third/bindInfo";
    public static final String URL_BIND_OTHER = "https://app.campus-news.example/api/appapi/third/bind";
    public static final String URL_UNBIND_OTHER = "https://app.campus-news.example/api/appapi/third/unbind";
    //搜索文章
    public static final String URL_SEARCH_ARTICLES = "https://app.campus-news.example/api/appapi/search/article";
    //网页登录
    public static final String INTENT_WEB_WIKI_LOGIN = "https://portal.campus-news.example:8083/entrance/login";

    //文章URL
    public static final String URL_BLOG_REPLY = "https://app.campus-news.example/api/appapi/replys";
    public static final String URL_BLOG_COMMENT = "https://app.campus-news.example/api/appapi/comments";
    public static final String URL_BLOG_ARTICLES = "https://app.campus-news.example/api/appapi/articles";

    //举报
    public static final String URL_COMMON_REPORT = "https://app.campus-news.example/api/appapi/report";


    /**
     * These match the name and version parameters of DbUtils.init; raising DB_VERSION is what
     * makes an upgrade listener run on an existing database.
     */
    public static final String DB_NAME = "daily";
    public static final int DB_VERSION = 1;
    public static final String DB_NAME_HISTORY = "search_history";

    /**
     * It ends with a slash so an article identifier can be appended directly.
     */
    public static final String URL_SHARE_ARTICLE = "http://app.campus-news.example/article/";

    /**
     * A sender and its receiving screen must use the same key constant, because a mismatched key
     * silently yields the extra's default value.
     */
    public static final String INTENT_KEY_BLOGID = "blogid";
    public static final String INTENT_KEY_IMG_INDEX = "initindex";
    public static final String INTENT_KEY_IMG_LIST = "images";
    public static final String INTENT_KEY_WEBPAGE_URL = "webpage_url";
    public static final String INTENT_KEY_COMMENT_DATA = "comment_data";
    public static final String INTENT_KEY_COMMENT_COUNT = "comment_count";
    public static final String INTENT_KEY_COMMENTID = "commentid";

    public static final String INTENT_KEY_SPLASH_AD_URL = "splash_adurl";
    public static final String INTENT_KEY_SPLASH_AD_IMG = "splash_adimg";

    public static final String INTENT_SEARCH_KEYWORD = "search_keyword";

    public static final String SHARE_DEFAULT_PIC = "http://images.campus-media.example/wiki/20170912160900.png";
    public static final String SHARE_DEFAULT_HEADPHOTO = "http://images.campus-media.example/avatar/default.png";

    public static final String INTENT_DATA = "data";
    public static final String INTENT_ANSWER_ID = "answer_id";
    public static final String HOME_ARTICLES_DATA = "sp_articles";
    public static final String JPUSH_TAG_AVAILABLE = "sp_available";
}
