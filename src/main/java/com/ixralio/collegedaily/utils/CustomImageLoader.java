/*
 * Adapts the banner library's ImageLoaderInterface to a custom slide layout: createImageView
 * inflates that layout for each page, and displayImage finds its banner_img view and loads the
 * path into it through GlideUtils. The path must be a String, or the cast fails.
 */
package com.ixralio.collegedaily.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.youth.banner.loader.ImageLoaderInterface;
import com.ixralio.collegedaily.R;

public class CustomImageLoader implements ImageLoaderInterface<View> {
    @Override
    public void displayImage(Context context, Object path, View imageView) {
        ImageView img = (ImageView) imageView.findViewById(R.id.banner_img);
        GlideUtils.showImage(context, (String) path,img );
    }

    @Override
    public View createImageView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.layout_banner_custom_img,null);
    }
}
