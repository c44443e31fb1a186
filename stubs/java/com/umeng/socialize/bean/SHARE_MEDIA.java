// Stand-in for the Umeng share/sign-in SDK's platform list (com.umeng.socialize), written from the app's callers.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, WEIXIN, WEIXIN_CIRCLE, SINA
}
