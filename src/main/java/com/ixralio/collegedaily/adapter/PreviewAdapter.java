/*
 * Pages through a list of image paths in a ViewPager, creating one zoomable PhotoView per page and
 * loading its image through GlideUtils. Taps on a photo go to the optional PhotoViewClickListener
 * set with setPhotoViewClickListener. setData swaps the list, and because getItemPosition returns
 * POSITION_NONE, every page is rebuilt after the pager is notified of a change.
 */
package com.ixralio.collegedaily.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.adapter.ImagePageAdapter;
import com.lzy.imagepicker.util.Utils;
import com.ixralio.collegedaily.utils.GlideUtils;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PreviewAdapter extends PagerAdapter {
    private ArrayList<String> images = new ArrayList<>();
    public ImagePageAdapter.PhotoViewClickListener listener;
    private ImagePicker imagePicker;
    private Activity mActivity;

    private int screenWidth;
    private int screenHeight;

    public PreviewAdapter(Activity activity, ArrayList<String> images) {
        this.mActivity = activity;
        this.images = images;
        DisplayMetrics dm = Utils.getScreenPix(activity);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    public void setData(ArrayList<String> images) {
        // Only replaces the list; the pager redraws only after notifyDataSetChanged is called on
        // this adapter.
        this.images = images;
    }

    public void setPhotoViewClickListener(ImagePageAdapter.PhotoViewClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // 展示大图
        PhotoView photoView = new PhotoView(mActivity);
        String path = images.get(position);
        GlideUtils.showImage(mActivity, path, photoView);
        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {

                // The listener is optional, so a tap with none set is ignored.
                if (listener != null) {
                    listener.OnPhotoTapListener(view, x, y);
                }
            }

        });
        // The page must be added to the container here, and the returned view is the key that
        // isViewFromObject and destroyItem later match against.
        container.addView(photoView);
        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every existing page as gone after
        // notifyDataSetChanged, so pages are recreated from the new list instead of kept.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public interface PhotoViewClickListener {
        void OnPhotoTapListener(View view, float v, float v1);
    }

}
