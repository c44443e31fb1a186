/*
 * Exercises OkhttpUtils' request, upload and download methods against the test backend, recording
 * each outcome as text so a single assertion can compare it. Answer and Vote turn ResultCallback
 * calls into strings, and Upload and Download record their listener calls. await hands a condition
 * to waitFor and then returns the recorded text. The tests cover form requests, failures for
 * non-zero codes, non-JSON bodies and missing bean data, cancellation, a stopped backend, and a
 * failed download.
 */
package com.ixralio.collegedaily.utils;

import android.os.Environment;

import com.ixralio.collegedaily.AppTest;
import com.ixralio.collegedaily.bean.VoteBean;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Collections;

import static org.junit.Assert.*;

public class OkhttpUtilsTest extends AppTest {

    private static final String API = "https://app.campusnews.example/api/appapi/";
    private static final String BANNERS = "http://app.campusnews.example/api/appapi/banners";

    /** What came back: "ok <body>", "fail <code> <hint>" or "error <code>". */
    private static class Answer implements OkhttpUtils.ResultCallback<String> {
        /**
         * Stays null until a callback fires, which await treats as the sign that an answer came;
         * each callback overwrites it.
         */
        String mText;

        @Override
        public void onSuccess(String response) {
            mText = "ok " + response;
        }

        @Override
        public void onFail(String key, String value) {
            mText = "fail " + key + " " + value;
        }

        @Override
        public void onError(int code, String message) {
            mText = "error " + code;
        }
    }

    /** A callback that wants the answer's data as a bean. */
    private static class Vote implements OkhttpUtils.ResultCallback<VoteBean> {
        String mText;

        @Override
        public void onSuccess(VoteBean response) {
            // Reads the bean's praise count, so a success without a bean would throw here; the
            // test expects onError instead.
            mText = "ok " + response.getPraises();
        }

        @Override
        public void onFail(String key, String value) {
            mText = "fail " + key;
        }

        @Override
        public void onError(int code, String message) {
            mText = "error " + code;
        }
    }

    /** The upload listener's result, heard on OkHttp's thread. */
    private static class Upload implements OkhttpUtils.UpLoadListener {
        /**
         * Volatile so that the test thread, while polling, sees the value written on the callback
         * thread.
         */
        volatile String mResult;

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess() {
            mResult = "ok";
        }

        @Override
        public void onFail(String errMsg) {
            mResult = "fail " + errMsg;
        }

        @Override
        public void onLoading(long total, long current, boolean isUpload) {
        }
    }

    /** The download listener's calls in order. */
    private static class Download implements OkhttpUtils.DownLoadListener {
        String mCalls = "";
        /**
         * Kept so the test can compare the thread that reported the failure with its own thread.
         */
        Thread mFailThread;

        @Override
        public void onStart() {
            // Each call is appended with a trailing space, so a full run reads start, then
            // progress numbers, then complete.
            mCalls += "start ";
        }

        @Override
        public void onComplete() {
            mCalls += "complete";
        }

        @Override
        public void onFail(String errMsg) {
            mCalls += "fail";
            mFailThread = Thread.currentThread();
        }

        @Override
        public void onProgress(int progress) {
            mCalls += progress + " ";
        }
    }

    private static String await(final Answer answer) throws Exception {
        waitFor("the answer", new Condition() {
            @Override
            public boolean met() {
                return answer.mText != null;
            }
        });
        return answer.mText;
    }

    @Test
    public void requestsReachTheBackend() throws Exception {
        // POST, GET and DELETE with form data: 林晓 likes article 4, and takes it back
        Answer like = new Answer();
        OkhttpUtils.sendPostRequest(API + "articles/4/like", Collections.singletonMap("token", "token-linxiao"), like);
        // Each request is awaited before the next starts, so the like is in place when the article
        // is read and is removed only after that.
        assertTrue(await(like).contains("喜欢成功"));
        Answer article = new Answer();
        OkhttpUtils.sendGetRequst(API + "articles/4?token=token-linxiao", article);
        assertTrue(await(article).contains("\"is_like\":true"));
        Answer unlike = new Answer();
        OkhttpUtils.sendDeleteRequest(API + "articles/4/like", Collections.singletonMap("token", "token-linxiao"), unlike);
        assertTrue(await(unlike).contains("已取消喜欢"));
        // a code other than "0" goes to onFail with the backend's code and hint
        Answer put = new Answer();
        // Keys and values are parallel arrays, matched by index.
        OkhttpUtils.sendPutRequest(API + "articles/4", new String[]{"token"}, new String[]{"token-linxiao"}, put);
        // A JSON answer with code 404 goes to onFail, giving fail 404 接口不存在 rather than an error.
        assertEquals("fail 404 接口不存在", await(put));
    }

    @Test
    public void downloadAndUpload() throws Exception {
        // saved in the given folder of the external storage, named as in the URL
        final Download download = new Download();
        OkhttpUtils.downLoadFile("http://images.campus-media.example/avatar/saved.png", "CollegeDaily", download);
        waitFor("the download", new Condition() {
            @Override
            public boolean met() {
                return download.mCalls.endsWith("complete");
            }
        });
        // The pattern requires start, any number of progress values, then 100 and complete, so
        // progress must end at exactly 100 before completion.
        assertTrue(download.mCalls, download.mCalls.matches("start (\\d+ )*100 complete"));
        File saved = new File(Environment.getExternalStorageDirectory(), "CollegeDaily/saved.png");
        assertTrue(saved.length() > 8);
        // the backend answers the size of the upload's body
        Answer upload = new Answer();
        OkhttpUtils.uploadImageWithParams(API + "upload", "file", "saved.png", saved.getPath(),
                new String[]{"token"}, new String[]{"token-linxiao"}, upload);
        // substring(3) drops the ok prefix; the multipart body adds boundaries and the token
        // field, so its size exceeds the file's length.
        assertTrue(new JSONObject(await(upload).substring(3)).getJSONObject("data").getInt("size") > saved.length());
        // a plain upload: success only when the status says so
        final Upload plain = new Upload();
        OkhttpUtils.upLoadFile(saved.getPath(), API + "upload", false, plain);
        final Upload refused = new Upload();
        // Both uploads run at once and are awaited together.
        OkhttpUtils.upLoadFile(saved.getPath(), API + "nowhere", false, refused);
        waitFor("the uploads", new Condition() {
            @Override
            public boolean met() {
                return plain.mResult != null && refused.mResult != null;
            }
        });
        assertEquals("ok", plain.mResult);
        // An HTTP 404 status goes to onFail with the status code and message, giving fail 404 Not
        // Found.
        assertEquals("fail 404 Not Found", refused.mResult);
    }

    @Test
    public void badAnswerCancelAndNetworkError() throws Exception {
        // not JSON: onFail without code or hint
        Answer image = new Answer();
        OkhttpUtils.sendGetRequst("http://images.campus-media.example/avatar/default.png", image);
        // An image body is not JSON, so onFail gets a null key and a null value, which print as
        // null.
        assertEquals("fail null null", await(image));
        // no data for the bean that the callback wants: onError
        final Vote vote = new Vote();
        OkhttpUtils.sendPostRequest(API + "report", new String[]{"token", "id", "type"}, new String[]{"token-linxiao", "1", "comment"}, vote);
        waitFor("the vote answer", new Condition() {
            @Override
            public boolean met() {
                return vote.mText != null;
            }
        });
        // A 200 answer with no data for the bean becomes onError with code 200.
        assertEquals("error 200", vote.mText);
        // cancelled, at a proxy that takes the request and never answers
        ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
        Answer cancelled = new Answer();
        OkhttpUtils.sendGetRequst(BANNERS, cancelled);
        // Cancelling reaches onError with -101, the same code the stopped backend gives below.
        OkhttpUtils.cancelRequest();
        assertEquals("error -101", await(cancelled));
        silent.close();
        // the backend stopped
        mBackend.install().stop();
        Answer offline = new Answer();
        OkhttpUtils.sendGetRequst(BANNERS, offline);
        assertEquals("error -101", await(offline));
        assertEquals("网络状况不好,请稍后再试", ShadowToast.getTextOfLatestToast());
        // a failed download is heard on the main thread, as its other calls are
        final Download failed = new Download();
        OkhttpUtils.downLoadFile("http://images.campus-media.example/avatar/saved.png", "CollegeDaily", failed);
        waitFor("the failed download", new Condition() {
            @Override
            public boolean met() {
                return failed.mCalls.equals("fail");
            }
        });
        // The failure is reported on the test's own thread rather than on the thread that ran the
        // download.
        assertSame(Thread.currentThread(), failed.mFailThread);
    }
}
