// Stand-in for the Umeng SDK's shared image (com.umeng.socialize), written from the app's callers.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public UMImage(Context context, String imageUrl) {
    }
}
