// Stand-in for ImagePicker's image pager adapter (com.lzy.imagepicker), written from the app's
// callers: they use only its tap listener type.
package com.lzy.imagepicker.adapter;

import android.view.View;

public class ImagePageAdapter {
    public interface PhotoViewClickListener {
        void OnPhotoTapListener(View view, float v, float v1);
    }
}
