/*
 * Full-screen pager over the image URLs passed in the "images" string list, opening at
 * "initindex", with a position counter and a button that saves the image on screen. initParmers,
 * initViews and initValues must run in that order: the list is filled, the adapter is built on it,
 * then imgPath is read from it. Page changes keep imgPath on the current URL. The save button
 * checks storage permission on API 23 and later before calling startDownload. startDownload names
 * the file from the MD5 of the URL and skips files that already exist. On a worker thread it
 * either copies Glide's downloaded GIF or fetches a Bitmap and hands it to FileUtils.savePhoto.
 */
package com.ixralio.collegedaily.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.ixralio.collegedaily.R;
import com.ixralio.collegedaily.adapter.PreviewAdapter;
import com.ixralio.collegedaily.base.BaseActivity;
import com.ixralio.collegedaily.utils.BLog;
import com.ixralio.collegedaily.utils.FileUtils;
import com.ixralio.collegedaily.utils.MD5Utils;
import com.ixralio.collegedaily.utils.T;
import com.ixralio.collegedaily.views.HackyViewPager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Android Imageview 网络获取图片，保存到手机
 */

public class ShowWebImageActivity extends BaseActivity {

    private List<String> imgUrls;
    /**
     * Index of the first page shown, and the position imgPath starts from.
     */
    private int initIndex = 0;
    private PreviewAdapter mAdapter;
    private HackyViewPager mViewPager;
    private TextView mTvCurrentIndex;
    private ImageView downloadImg;//保存到手机操作
    private ImageView ivBack;//返回操作

    /**
     * Stops startDownload from running twice at once; set on the main thread and cleared by the
     * worker thread when it ends.
     */
    private boolean isDownLoading = false;//判断是否正在下载

    /**
     * Read by startDownload both for the file name and, on the worker thread, for the download
     * itself.
     */
    private String imgPath;//当前图片的url

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initParmers();//获取传递过来的数据
        initViews();
        initValues();
    }


    //    获取intent传递过来过来的数据
    public void initParmers(){
        imgUrls = new ArrayList<>();
        // getStringArrayListExtra returns null when "images" is missing, and addAll(null) throws,
        // so the caller must always supply the list.
        imgUrls.addAll(getIntent().getStringArrayListExtra("images"));
        initIndex = getIntent().getIntExtra("initindex", 0);
    }

    //    初始化子控件操作
    public void initViews(){
        setContentView(R.layout.show_webimage);
        setStatusBarColor(R.color.black);//设置状态栏颜色

        mTvCurrentIndex = (TextView) findViewById(R.id.tv_current_index);
        mViewPager = (HackyViewPager) findViewById(R.id.viewpager);
        // The cast holds because initParmers created imgUrls as an ArrayList.
        mAdapter = new PreviewAdapter(this, (ArrayList<String>) imgUrls);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(initIndex);
        //        图片保存到手机
        downloadImg = (ImageView) findViewById(R.id.iv_download);
        downloadImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkPermission(ShowWebImageActivity.this);
            }
        });
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    //    初始化操作：ViewPager列表
    public void initValues(){
        // Throws if initindex is outside the list, including when the list is empty.
        imgPath = imgUrls.get(initIndex);
        mViewPager.setCurrentItem(initIndex);
        // The counter shows only for more than one image; e.g. initindex 2 with 5 URLs reads
        // "3/5".
        if(imgUrls != null && imgUrls.size() > 1){
            mTvCurrentIndex.setText((initIndex + 1) + "/" + imgUrls.size());
        }else{
            mTvCurrentIndex.setVisibility(View.GONE);
        }
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // position is 0-based, hence the +1; imgPath follows the page so the save button
                // acts on what is on screen.
                mTvCurrentIndex.setText((position + 1) + "/" + imgUrls.size());
                imgPath = imgUrls.get(position);//获取选中的图片url
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    //    开始执行下载操作
    private void startDownload(){
        // Returns without any message while a download is already running.
        if(isDownLoading){
            return;
        }
        // The file name is the MD5 of the URL, so the same URL always maps to the same file, which
        // lets exists() catch repeats.
        File imgDir = new File(FileUtils.getSDPath(), "CollegeWiKi_Photo");
        File imgFile;
        // Only a ".gif" ending keeps the GIF extension; every other URL is named ".png" whatever
        // its real format.
        if(imgPath.endsWith(".gif")){//如果是GIF图片，进行保存
            imgFile = new File(imgDir.getPath(), MD5Utils.stringToMd5(imgPath) + ".gif");
        }else{
            imgFile = new File(imgDir.getPath(), MD5Utils.stringToMd5(imgPath) + ".png");
        }
        if(imgFile.exists()){
            T.showShort(this, "图片已经下载");
        }else{
            // Copied into a final local so the anonymous Runnable can use it.
            final File finalImgFile = imgFile;
            isDownLoading = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    BLog.i("-------当前子线程-------" + Thread.currentThread());
                    if(imgPath.endsWith(".gif")){//如果是GIF图片，进行保存
                        //                        Android中使用Glide下载Gif动图
                        try{
                            // get() blocks until Glide has the original-size file, then that file
                            // is copied to finalImgFile; Glide does not allow this blocking call
                            // on the main thread, hence the worker thread.
                            final String currentImgPath = Glide.with(ShowWebImageActivity.this).load(imgPath).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get().getAbsolutePath();
                            FileUtils.copyPhotoToLocal(ShowWebImageActivity.this, currentImgPath, finalImgFile.getAbsolutePath());
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ShowWebImageActivity.this, "保存Gif成功", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }catch(InterruptedException e){
                            // An interrupted or failed GIF download is only logged; no toast is
                            // shown.
                            e.printStackTrace();
                        }catch(ExecutionException e){
                            e.printStackTrace();
                        }
                    }else{
                        // returnBitmap yields null on a bad URL, an I/O error or data that does
                        // not decode, and then nothing is saved and no message appears.
                        final Bitmap currentBitmap = returnBitmap(imgPath);
                        if(currentBitmap != null){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    BLog.i("-------当前线程2-------" + Thread.currentThread());
                                    // Passes the URL, not finalImgFile, so FileUtils.savePhoto
                                    // chooses where the bitmap is stored.
                                    saveImgToLocal(currentBitmap, imgPath);
                                }
                            });
                        }
                    }
                    // Reached after the caught exceptions too, so the flag is cleared. In the
                    // bitmap path this can happen before the posted save has run.
                    isDownLoading = false;
                }
            }).start();
        }
    }

    //    返回图片的BitMap
    private Bitmap returnBitmap(String url){
        // Blocking network fetch, called from the worker thread in startDownload.
        URL fileUrl = null;
        Bitmap bitmap = null;
        try{
            fileUrl = new URL(url);
        }catch(MalformedURLException e){
            e.printStackTrace();
        }
        if(fileUrl == null){
            return null;
        }
        try{
            // The whole stream is decoded before it is closed.
            HttpURLConnection conn = (HttpURLConnection)fileUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            // BitmapFactory.decodeStream returns null when the data is not a decodable image.
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        }catch(IOException e){
            e.printStackTrace();
        }
        return bitmap;
    }


    /**
     * @function 检测权限
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;  //请求码
    /**
     * Requests both read and write but checks only write; e.g. on API 23+ with write already
     * granted, the download starts at once.
     */
    private void checkPermission(Context context){
        String[] PERMISSIONS_STORAGE = {android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){   //安卓23及以上 动态权限监测
            if(ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
                startDownload();
            }else{
                // The explanatory toast shows only when the system says a rationale is due; the
                // request is made either way.
                if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                    Toast.makeText(this, "请授予app读取权限后重试", Toast.LENGTH_SHORT).show();
                }
                // The download does not start from here; once permission is granted the user must
                // tap the button again.
                ActivityCompat.requestPermissions((Activity)context,
                        PERMISSIONS_STORAGE,  REQUEST_EXTERNAL_STORAGE);
            }
        }else{  //如果小于安卓23
            startDownload();
        }
    }

    /** 保存方法 */
    private void saveImgToLocal(Bitmap bm, String imgPath){
        // Both callbacks post their toasts through runOnUiThread, so they work on whichever thread
        // FileUtils calls them.
        FileUtils.savePhoto(this, bm, imgPath, new FileUtils.SaveResultCallback() {
            @Override
            public void onSavedSuccess() {
                //在这里显示提示框
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ShowWebImageActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onSavedFailed() {
                //在这里显示提示框
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ShowWebImageActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });
    }

    /** @function 权限获取回调，提示用户授权结果 */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == REQUEST_EXTERNAL_STORAGE){    //如果请求码为存储权限
            // An empty grantResults, as on a cancelled request, counts as refused; only the first
            // entry, READ_EXTERNAL_STORAGE, is checked.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){//权限被用户同意
                Toast.makeText(this, "已获得app读取权限", Toast.LENGTH_SHORT).show();
            }else{//权限被用户拒绝
                Toast.makeText(this, "未获得app读取权限,请您手动设置权限后重试", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
