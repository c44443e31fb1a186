/*
 * Writes images to external storage. savePhoto saves a bitmap as a PNG in the CollegeWiKi_Photo
 * folder, named by MD5Utils.stringToMd5 of its url so the same url always maps to the same file,
 * and reports through SaveResultCallback. copyPhotoToLocal copies a file byte for byte to any
 * path, creating its parent folders first.
 */
package com.ixralio.collegedaily.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    public static String getSDPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    // 以图片url的md5为名，存为png
    public static void savePhoto(Context context, Bitmap bitmap, String url, SaveResultCallback callback) {
        File dir = new File(getSDPath(), "CollegeWiKi_Photo");
        // The folder may already exist. If it cannot be made, the error shows up as an IOException
        // when the file is opened, which leads to onSavedFailed.
        dir.mkdirs();
        try {
            OutputStream out = new FileOutputStream(new File(dir, MD5Utils.stringToMd5(url) + ".png"));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            callback.onSavedSuccess();
        } catch (IOException e) {
            e.printStackTrace();
            callback.onSavedFailed();
        }
    }

    // 把文件复制到 toPath
    public static void copyPhotoToLocal(Context context, String fromPath, String toPath) {
        File to = new File(toPath);
        to.getParentFile().mkdirs();
        try {
            InputStream in = new FileInputStream(fromPath);
            OutputStream out = new FileOutputStream(to);
            byte[] buffer = new byte[8192];
            int len;
            // Copies in 8 KB chunks until read returns -1 at the end of the file.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            out.close();
        } catch (IOException e) {
            // Failures are only printed, and the caller gets no signal.
            e.printStackTrace();
        }
    }

    public interface SaveResultCallback {
        void onSavedSuccess();

        void onSavedFailed();
    }
}
