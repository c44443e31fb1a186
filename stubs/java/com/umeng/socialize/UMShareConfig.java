// Stand-in for the Umeng SDK's settings (com.umeng.socialize), written from the app's callers;
// the stand-in sign-in needs no authorisation step, so it keeps nothing.
package com.umeng.socialize;

public class UMShareConfig {
    public void isNeedAuthOnGetUserInfo(boolean need) {
    }
}
