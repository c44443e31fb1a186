/*
 * Wraps one shared OkHttpClient to send form, multipart, upload and download requests. All
 * callbacks are posted to a main-thread Handler, except those of upLoadFile. init must therefore
 * run before any request completes. Form and image requests go through callRequest, which
 * registers the Call in a shared list so cancelRequest can cancel them. It then routes each
 * response by HTTP status and the JSON code field to onSuccess, onFail or onError. Uploads of raw
 * files and downloads are not kept in that list.
 */
package com.ixralio.collegedaily.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.ixralio.collegedaily.base.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class OkhttpUtils {  //网络请求

    private static final String TAG = "okHttpUtils";
    private static Call mCall;                            //创建的请求
    /**
     * Stays null until init is called; the callbacks dereference it on OkHttp's worker thread, so
     * a request finishing before init fails there.
     */
    private static Handler mHander;                       //主线程Handler对象
    /**
     * Built once in the static block, so every request shares one connection pool and these
     * timeouts: 10 s to connect, 60 s each to read and write.
     */
    private static final OkHttpClient mOkhttpClient;      //okhttpClient对象
    /**
     * Synchronized because calls are added from the caller's thread and removed from OkHttp
     * callback threads.
     */
    private static List<Call> mRequests = Collections.synchronizedList(new ArrayList<Call>());         //当前所有请求的call集合
    
    static{         // 设置连接、读取、写入 三个过程的超时时间
        mOkhttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
    }
    
    /** 初始化mHander */
    public static void init(Context context){
        // Binds the Handler to the main looper of the given Context so that posted callbacks can
        // touch the UI.
        mHander = new Handler(context.getMainLooper());
    }
    
    /** Get请求 */
    public static void sendGetRequst(String url, final ResultCallback callback) {
        Request request = new Request.Builder()
                .url(url)
                .build();
        mRequests.add(callRequest(request, callback));
    }
    
    /** 删除请求 */
    public static void sendDeleteRequest(String url, Map<String, String> deleteData, ResultCallback callback) {
        // The map becomes a form body sent with DELETE; a null map yields a null body.
        FormBody requestBody = mapToFormbody(deleteData);
        Request request = new Request.Builder()
                .url(url)
                .delete(requestBody)
                .build();
        mRequests.add(callRequest(request, callback));
    }
    
    /** Post请求 传入String型键值对 */
    public static void sendPostRequest(String url, String[] keys, String[] values, final ResultCallback callback) {
        // Keys and values pair up by index; a null array or a length mismatch gives a null body.
        FormBody requestBody = arrayToFormbody(keys, values);
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        mRequests.add(callRequest(request, callback));
    }
    
    /** Post请求 空请求体 */
    public static void sendPostRequest(String url, final ResultCallback callback) {
        // An empty form body still sends a POST with an empty form-encoded payload.
        FormBody.Builder requestBody = new FormBody.Builder();
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody.build())
                .build();
        mRequests.add(callRequest(request, callback));
    }
    
    /** Post请求 传map型键值对 */
    public static void sendPostRequest(String url, Map<String, String> requestData, final ResultCallback callback) {
        FormBody requestBody = mapToFormbody(requestData);
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        mRequests.add(callRequest(request, callback));
    }
    
    /** Put请求 传入String型键值对 */
    public static void sendPutRequest(String url, String[] keys, String[] values, final ResultCallback callback) {
        FormBody requestBody = arrayToFormbody(keys, values);
        Request request = new Request.Builder()
                .url(url)
                .put(requestBody)
                .build();
        mRequests.add(callRequest(request, callback));
    }
    
    /** Put请求 传map型键值对 */
    public static void sendPutRequest(String url, Map<String, String> requestData, final ResultCallback callback) {
        FormBody requestBody = mapToFormbody(requestData);
        Request request = new Request.Builder()
                .url(url)
                .put(requestBody)
                .build();
        mRequests.add(callRequest(request, callback));
    }
    
    /** ------------------------------------分割线------------------------------------ */

    /** 内部方法 -- Map键值对转换generate键值对 */
    private static FormBody mapToFormbody(Map<String, String> requestData) {
        // Entries are added in the map's iteration order, which is the order of the fields in the
        // encoded body.
        FormBody.Builder requestBody = new FormBody.Builder();
        if (requestData != null) {
            Iterator iter = requestData.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                requestBody.add((String) entry.getKey(), (String) entry.getValue());
            }
            return requestBody.build();
        } else {
            // A null map is only logged with a stack trace, not thrown, and the caller receives
            // null.
            new Exception("参数不能为空").printStackTrace();
            return null;
        }
    }

    /** 内部方法 -- string数组转换generate键值对 */
    private static FormBody arrayToFormbody(String[] keys, String[] values) {
        FormBody.Builder requestBody = new FormBody.Builder();
        // For example, keys {"a","b"} with values {"1","2"} produce a=1&b=2; keys {"a"} with
        // values {"1","2"} logs lengths 1 and 2 and returns null.
        if (keys != null && values != null) {
            if (keys.length == values.length) {
                for (int i = 0; i < keys.length; i++) {
                    requestBody.add(keys[i], values[i]);
                }
                return requestBody.build();
            } else {
                new Exception("参数的键值对长度不统一,键数组长度为:" + keys.length + ",值数组长度为:" + values.length).printStackTrace();
            }
        }
        return null;
    }

    /** 内部方法 -- 请求处理 */
    private static <T> Call callRequest(Request request, final ResultCallback<T> callback) 
    {
        final Call call = mOkhttpClient.newCall(request);
        // The regex masks the token query value: "?token=abc&x=1" is logged as "?token=***&x=1".
        Log.i(TAG,"Start Request! URL = "+call.request().url().toString().replaceAll("token=[^&]*", "token=***"));
        //回调
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // Failures, cancellations included, drop the call from the tracked list before
                // reporting.
                mRequests.remove(call);
                final String errMsg = e.toString();
                mHander.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            com.ixralio.collegedaily.utils.T.showShort(BaseApplication.getInstance(),"网络状况不好,请稍后再试");
                            // Network failures reach the caller with the fixed code -101 and the
                            // exception text, after a short message is shown.
                            callback.onError(-101, errMsg);
                        }
                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                mRequests.remove(call);
                // The body can be read only once, so it is cached as a string and reused by every
                // branch below.
                final String bodyJson =  response.body().string();
                Log.i(TAG, " request url = " + call.request().url().toString().replaceAll("token=[^&]*", "token=***"));
                Log.i(TAG,"-------response-------"+bodyJson);
                Log.i(TAG,"Request End!");
                final int code = response.code();
                if (callback != null) {
                    /** 判断network层状态 */
                    if (code == 200 && "0".equals(JsonUtils.getCode(bodyJson))) {
                        mHander.post(new Runnable() {
                            @Override
                            public void run() {
                                // Reads the type argument from the first interface the callback's
                                // class implements. The callback must therefore be a class,
                                // usually anonymous, that directly implements ResultCallback with
                                // a concrete type such as ResultCallback<List<Foo>>.
                                Type clazzT = ((ParameterizedType) callback.getClass()
                                        .getGenericInterfaces()[0])
                                        .getActualTypeArguments()[0];           //确定返回值类型
                                // A String type argument receives the whole body unparsed, with no
                                // access to the data field.
                                if (clazzT.toString().equals("class java.lang.String")) //有些时候需要直接解析字符串,例如返回0,1
                                    callback.onSuccess((T)bodyJson);
                                else {
                                    try {
                                    /* 这里检测是否有{"data"=[{}]}结构，如果没有列表形式解析会抛出异常 */
                                        JSONObject jsonObject = new JSONObject(bodyJson);
                                        try {
                                            // The list path: data must be a JSON array and the
                                            // type must be parameterized, such as List<Foo>, whose
                                            // element class Foo drives the parsing.
                                            String json = jsonObject.getJSONArray("data").toString();
                                            Type clazzC = ((ParameterizedType)clazzT).getActualTypeArguments()[0];
                                            callback.onSuccess((T) JsonUtils.parseJson2List(json, (Class)clazzC));
                                        } catch (Exception e) {
                                            Log.i("okHttpUtils","error = "+e.toString());
                                            // Any failure on the list path, such as data being an
                                            // object or the type not being parameterized, falls
                                            // back to reading data as an object and parsing it
                                            // into the full type.
                                            String json = jsonObject.getJSONObject("data").toString();
                                            callback.onSuccess((T)JsonUtils.parseJson2Bean(json, clazzT));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        // Reached when the body is not JSON or data is neither an
                                        // array nor an object; the HTTP code (200 here) is passed
                                        // with the exception text.
                                        callback.onError(code, e.toString());
                                    }
                                }
                            }
                        });
                    } else if (code == 200 && "10010".equals(JsonUtils.getCode(bodyJson))) {
                        mHander.post(new Runnable() {
                            @Override
                            public void run() {
                                /* 拿到意料之中的类型,string型 */
                                callback.onSuccess((T)bodyJson);
                            }
                        });
                    }
                    else {
                        /** 判断业务层状态 */
                        mHander.post(new Runnable() {
                            @Override
                            public void run() {
                                // Business-level failures pass the raw code and hint strings from
                                // the body, not the HTTP status.
                                callback.onFail(JsonUtils.getCode(bodyJson), JsonUtils.getHint(bodyJson));
                            }
                        });
                    }
                }
            }
        });
        // The returned Call is what the public senders add to the tracked list.
        return call;
    }

    /** 对外方法 -- 取消全部Request */
    public static void cancelRequest(){
        // Iterates over a copy because cancelling triggers onFailure on other threads, which
        // removes entries from the list while this loop runs. Cancelled calls still report
        // onError(-101) to their callbacks.
        for (Call request : new ArrayList<>(mRequests)) {
            request.cancel();
        }
        mRequests.clear();
    }
    
    /** 返回给外部的 请求结果处理接口 */
    public interface ResultCallback<T> {
        /** 正常请求完成,并且服务器返回200和状态码 */
        void onSuccess(T response);     //每次获取到Json转换的数据都是新的对象
    
        /** 正常请求完成,可以是网络异常仅仅返回了200，也可能是正常的状态码变异 */
        void onFail(String key, String value);
    
        /** 请求所在的这个过程出现了错误,例如网络异常 */
        void onError(int code, String message);
    }
    
    /** 返回给外部的上传状态回调 */
    public interface UpLoadListener{
        void onStart();
        void onSuccess();
        void onFail(String errMsg);
        void onLoading(long total, long current, boolean isUpload);
    }
    
    /** 上传文件 */
    public static void upLoadFile(String path, String url, boolean isProgress, final UpLoadListener listener){
        File file = new File(path);
        // The whole file is sent as the raw POST body labelled text/plain, not as a multipart
        // form.
        RequestBody fileBody = RequestBody.create(MediaType.parse("text/plain; charset=utf-8"),file);
        
        Request request = new Request.Builder()
                .url(url)
                .post(fileBody)
                .build();
        if(listener!=null) listener.onStart();
        // This call is not added to the tracked list, so cancelRequest does not cancel it.
        mOkhttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call,  IOException e) {
                // Unlike the other helpers, these listener calls run on OkHttp's worker thread,
                // not through the main-thread Handler.
                if(listener!=null) listener.onFail(e.toString());
            }
    
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only the status code and message are used, so the body is closed right away;
                // isSuccessful covers every 2xx code.
                response.close();
                if(listener!=null) {
                    if(response.isSuccessful()) listener.onSuccess();
                    else listener.onFail(response.code() + " " + response.message());
                }
            }
        });
    }
    
    /** 带参数上传一张图片 */
    public static void uploadImageWithParams(String url, String key, String fileName, String path,
                                             String[] keys, String[] values, final ResultCallback callback){
        MediaType MEDIA_TYPE = MediaType.parse("image/png");
        
        RequestBody requestBody;
        
        MultipartBody.Builder part;
        part = new MultipartBody.Builder();
        part.setType(MultipartBody.FORM);
        
        // Null arrays skip the extra fields; mismatched lengths throw at once on the caller's
        // thread, before any request is made.
        if (keys != null && values != null) {
            if (keys.length == values.length) {
                for (int i = 0; i < keys.length; i++) 
                    part.addFormDataPart(keys[i], values[i]);
            }
            else throw new RuntimeException("-----键值对长度不一致-----");
        }
        // The file becomes one form part under key, with fileName and an image/png type, after any
        // text fields.
        requestBody = part.setType(MultipartBody.FORM)
                          .addFormDataPart(key,fileName,RequestBody.create(MEDIA_TYPE,new File(path))).build();
        Request request  = new Request.Builder().url(url).post(requestBody).build();
        // Routed through callRequest, so the response follows the same JSON code rules as the form
        // requests.
        mRequests.add(callRequest(request, callback));
    }
    
    /** 返回给外部的下载状态回调 */
    public interface DownLoadListener{
        void onStart();     //开始
        void onComplete();  //结束
        void onFail(String errMsg); //失败
        void onProgress(int progress);  //读取进度
    }
    
    /** 下载文件 */
    public static void downLoadFile(final String url, final String path, final DownLoadListener downLoadListener){
        final Request request = new Request.Builder().url(url).build();
        // Downloads are not tracked in the request list, and every listener call is posted to the
        // main thread.
        mOkhttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                if(downLoadListener!=null) mHander.post(new Runnable() {
                    @Override
                    public void run() {
                        downLoadListener.onFail(e.toString());
                    }
                });
            }
    
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream inputStream = null;
                FileOutputStream fileOutputStream = null;
                if (downLoadListener != null) {
                    mHander.post(new Runnable() {
                        @Override
                        public void run() {
                            downLoadListener.onStart();
                        }
                    });
                }
                try {
                    inputStream = response.body().byteStream();
                    String DirPath = isExistDir(path);
                    File file = new File(DirPath, url.substring(url.lastIndexOf("/") + 1));
                    fileOutputStream = new FileOutputStream(file);
                    byte[] buffer = new byte[2048];
                    int len ;
                    long current = 0;
                    long total = response.body().contentLength();
                    while ((len  = inputStream.read(buffer)) != -1){
                        fileOutputStream.write(buffer,0,len);
                        current += len;
                        // Progress is a percentage of the content length, reported after each
                        // 2048-byte read: 2048 bytes of a 10000-byte body gives 20.
                        final int progress = (int)((current * 1.0f /total) * 100);
                        if (downLoadListener != null)
                            mHander.post(new Runnable() {
                            @Override
                                public void run() {
                                    downLoadListener.onProgress(progress);
                            }
                        });
                    }
                    fileOutputStream.flush();
                    if (downLoadListener != null) {
                        mHander.post(new Runnable() {
                            @Override
                            public void run() {
                                downLoadListener.onComplete();
                            }
                        });
                    }
                } catch (final IOException e) {
                    if (downLoadListener != null) {
                        mHander.post(new Runnable() {
                            @Override
                            public void run() {
                                downLoadListener.onFail(e.toString());
                            }
                        });
                    }
                } finally {
                    // Closing the response also releases the body stream the loop read from.
                    response.close();
                    if (fileOutputStream != null) fileOutputStream.close();
                }
            }
        });
    }
    
    /** 创建文件夹并返回其路径 */
    private static String isExistDir(String path) throws IOException {
        // The path is resolved under the external storage root.
        File root = Environment.getExternalStorageDirectory();       // 获取sd卡的路径
        File dirRoot = new File(root, path);
        // 文件夹创建失败时改为创建文件
        if (!dirRoot.mkdirs()) {
            dirRoot.createNewFile();
        }
        // mkdirs returns false when the directory already exists; createNewFile then returns false
        // without change, so an existing directory's path is returned unchanged.
        return dirRoot.getAbsolutePath();
    }
}
