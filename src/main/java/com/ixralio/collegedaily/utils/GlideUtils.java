/*
 * Wraps Glide to load images into views, optionally cropped to a circle, and to measure and clear
 * Glide's disk cache. getCacheSize sums the files in Glide's default cache folder under the app
 * cache dir and formats the total. The no-argument form uses the application instance as the
 * context.
 */
package com.ixralio.collegedaily.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.ixralio.collegedaily.base.BaseApplication;

import java.io.File;
import java.util.Locale;

public class GlideUtils {

    public static void showImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    public static void showImage(Context context, int resId, ImageView imageView) {
        Glide.with(context).load(resId).into(imageView);
    }

    public static void showCircleImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).transform(new CircleTransform(context)).into(imageView);
    }

    // 图片磁盘缓存大小，如 "1.2MB"
    public static String getCacheSize(Context context) {
        long size = 0;
        // Only the top level of the folder is summed. listFiles returns null when the folder does
        // not exist, which counts as size 0.
        File[] files = new File(context.getCacheDir(), DiskCache.Factory.DEFAULT_DISK_CACHE_DIR).listFiles();
        if (files != null) {
            for (File file : files) {
                size += file.length();
            }
        }
        double kb = size / 1024d;
        // The unit switches at 1024 KB: 512000 bytes shows as 500.0KB, and 1572864 bytes is 1536
        // KB, shown as 1.5MB. Locale.US keeps the decimal point a dot.
        return kb < 1024 ? String.format(Locale.US, "%.1fKB", kb) : String.format(Locale.US, "%.1fMB", kb / 1024);
    }

    public static String getCacheSize() {
        return getCacheSize(BaseApplication.getInstance());
    }

    // 子线程清除磁盘缓存，完成后在主线程回调
    public static void clearImageDiskCache(final Context context, final OnDiskCacheClearCompleteListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearDiskCache();
                // The listener runs on the main thread, so it can update views directly.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDiskCacheClearComplete();
                    }
                });
            }
        }).start();
    }

    public interface OnDiskCacheClearCompleteListener {
        void onDiskCacheClearComplete();
    }

    // 裁成圆形
    private static class CircleTransform extends BitmapTransformation {

        CircleTransform(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // Crops the centered square of the shorter side: a 200x100 bitmap gives the 100x100
            // square starting at x=50, y=0. That square is drawn as a filled circle of radius 50
            // on a new ARGB_8888 bitmap, so the corners stay transparent.
            int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
            Bitmap square = Bitmap.createBitmap(toTransform, (toTransform.getWidth() - size) / 2, (toTransform.getHeight() - size) / 2, size, size);
            Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            new Canvas(result).drawCircle(size / 2f, size / 2f, size / 2f, paint);
            return result;
        }

        @Override
        public String getId() {
            // Glide uses this id in its cache key, so every circle-cropped result is cached under
            // the name "circle".
            return "circle";
        }
    }
}
