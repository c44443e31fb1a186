// Small replacement for Banner (com.youth.banner), written from the app's callers: a ViewPager of
// image pages made by an ImageLoaderInterface, with auto play and tap listener.
package com.youth.banner;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    private final ViewPager mPager;
    private final Handler mHandler = new Handler();
    private List<View> mPages = new ArrayList<>();
    private List<?> mImages = new ArrayList<>();
    private ImageLoaderInterface<View> mImageLoader;
    private OnBannerListener mBannerListener;
    private ViewPager.OnPageChangeListener mPageListener;
    private boolean mAutoPlay = true;
    private int mDelayTime = 2000;

    private final Runnable mNextPage = new Runnable() {
        @Override
        public void run() {
            // The library pads its pager so it can loop forward without end. Here the last page
            // wraps to page 0 through setCurrentItem's smooth scroll, which runs back across all
            // the pages.
            mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mPages.size());
            mHandler.postDelayed(this, mDelayTime);
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** 本替代品不画指示器和标题，样式、指示器位置和标题不起作用（标题由页面监听者显示） */
    public void setBannerStyle(int style) {
    }

    public void setIndicatorGravity(int gravity) {
    }

    public void setImageLoader(ImageLoaderInterface<View> imageLoader) {
        mImageLoader = imageLoader;
    }

    public void setImages(List<?> images) {
        mImages = images;
    }

    public void setBannerTitles(List<String> titles) {
    }

    public void setBannerAnimation(ViewPager.PageTransformer transformer) {
        mPager.setPageTransformer(true, transformer);
    }

    public void isAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
    }

    public void setDelayTime(int delayTime) {
        mDelayTime = delayTime;
    }

    public void setOnBannerListener(OnBannerListener listener) {
        mBannerListener = listener;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        if (mPageListener != null) mPager.removeOnPageChangeListener(mPageListener);
        mPageListener = listener;
        mPager.addOnPageChangeListener(listener);
    }

    /** 用当前的图片重建所有页面，可多次调用 */
    public void start() {
        final List<View> pages = new ArrayList<>();
        for (int i = 0; i < mImages.size(); i++) {
            final int position = i;
            View page = mImageLoader.createImageView(getContext());
            mImageLoader.displayImage(getContext(), mImages.get(i), page);
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mBannerListener != null) mBannerListener.OnBannerClick(position);
                }
            });
            pages.add(page);
        }
        mPages = pages;
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        schedule();
    }

    private void schedule() {
        mHandler.removeCallbacks(mNextPage);
        // Auto play here keeps running while the banner is touched, whereas the library's pauses
        // on touch.
        if (mAutoPlay && mPages.size() > 1) mHandler.postDelayed(mNextPage, mDelayTime);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mNextPage);
        super.onDetachedFromWindow();
    }
}
