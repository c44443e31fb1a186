// Stand-in for the Umeng SDK's shared web page (com.umeng.socialize), written from the app's
// callers; nothing is sent anywhere, so it keeps nothing.
package com.umeng.socialize.media;

public class UMWeb {
    public UMWeb(String url) {
    }

    public void setTitle(String title) {
    }

    public void setThumb(UMImage thumb) {
    }

    public void setDescription(String description) {
    }
}
