// Stand-in for Banner's page-view loader (com.youth.banner), written from the app's callers:
// makes one page's view and shows an image in it.
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

public interface ImageLoaderInterface<T extends View> {
    void displayImage(Context context, Object path, T imageView);

    T createImageView(Context context);
}
