/*
 * Checks the article screen against the test backend. openArticle starts the screen for an id and
 * waits for the title. Tests then read labels, drive the web content through the shadow WebView's
 * JavaScript bridge and WebViewClient, or click the like, share, wiki and retry controls.
 * backendData confirms likes and share counts where the backend stores them.
 */
package com.ixralio.collegedaily.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixralio.collegedaily.AppTest;
import com.ixralio.collegedaily.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import jp.wasabeef.richeditor.RichEditor;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BlogDetailActivityTest extends AppTest {

    private static final String IMAGE_1 = "http://images.campus-media.example/content/library-1.png";
    private static final String IMAGE_2 = "http://images.campus-media.example/content/library-2.jpg";

    /** The backend's own answer (its "data") to a request made past the app's screens. */
    static JSONObject backendData(String method, String path) throws Exception {
        // OkHttp forbids a body on GET and requires one for POST-like methods, hence the empty
        // form. The path may carry a token query for per-user fields.
        Request request = new Request.Builder().url("https://app.newsportal.example/api/appapi/" + path)
                .method(method, method.equals("GET") ? null : new FormBody.Builder().build()).build();
        // try-with-resources closes the response; a reply without a data object throws
        // JSONException.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JSONObject(response.body().string()).getJSONObject("data");
        }
    }

    static BlogDetailActivity openArticle(int id) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BlogDetailActivity.class).putExtra("blogid", id);
        final BlogDetailActivity activity = Robolectric.buildActivity(BlogDetailActivity.class, intent).setup().get();
        // The title fills only once the backend's answer is shown, so a non-empty title marks the
        // load as done.
        waitFor("article " + id, new Condition() {
            @Override
            public boolean met() {
                return textOf(activity, R.id.blog_title).length() > 0;
            }
        });
        return activity;
    }

    static String textOf(BlogDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsArticleAndOpensItsImagesAndLinks() throws Exception {
        final BlogDetailActivity activity = openArticle(1);
        assertEquals("图书馆24小时自习室正式开放", textOf(activity, R.id.blog_title));
        assertEquals("校园新闻社", textOf(activity, R.id.author_name));
        assertEquals("2", textOf(activity, R.id.tv_like));
        assertEquals("3", textOf(activity, R.id.tv_comment));
        // Article 1 is an ordinary article, so the question title and wiki link stay hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_questionTitle).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_gotoWiki).getVisibility());
        // The cover image arrives separately from the text, so it needs its own wait.
        waitFor("cover", new Condition() {
            @Override
            public boolean met() {
                return ((ImageView) activity.findViewById(R.id.blog_icon)).getDrawable() != null;
            }
        });
        RichEditor editor = (RichEditor) activity.findViewById(R.id.blog_content);
        // The body reaches the editor's WebView as HTML data loaded with a base URL.
        assertTrue(shadowOf(editor).getLastLoadDataWithBaseURL().data.contains("图书馆一楼的24小时自习室"));

        // jsBridgeObj is the name under which the page's script reaches the bridge; the test calls
        // it directly, as the page would.
        BlogDetailActivity.JsBridge page = (BlogDetailActivity.JsBridge) shadowOf(editor).getJavascriptInterface("jsBridgeObj");
        page.addImg(IMAGE_1);
        page.addImg(IMAGE_2);
        // Images are kept in the order addImg reported them, so showing IMAGE_2 opens the viewer
        // at index 1 of [IMAGE_1, IMAGE_2].
        page.showBigImg(IMAGE_2);
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowWebImageActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(Arrays.asList(IMAGE_1, IMAGE_2), viewer.getStringArrayListExtra("images"));
        assertEquals(1, viewer.getIntExtra("initindex", -1));

        WebViewClient client = shadowOf(editor).getWebViewClient();
        // A web link opens in the app's link screen with the URL as out_url, not inside the
        // editor.
        client.shouldOverrideUrlLoading(editor, "http://www.campus-news.example/library/booking");
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArticleOpenLinkActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("http://www.campus-news.example/library/booking", link.getStringExtra("out_url"));

        // Without CALL_PHONE, a tel: link only shows the permission hint and starts nothing; once
        // granted, it dials at once with ACTION_CALL.
        client.shouldOverrideUrlLoading(editor, "tel:010-62751234");
        assertEquals("请在手机系统设置中开启电话权限", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        client.shouldOverrideUrlLoading(editor, "tel:010-62751234");
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:010-62751234"), call.getData());
    }

    @Test
    public void failedLoadClosesTheLoadingDialogAndOffersRetry() throws Exception {
        // an article the backend doesn't have: its hint, and the loading dialog goes
        Robolectric.buildActivity(BlogDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), BlogDetailActivity.class)
                .putExtra("blogid", 999)).setup();
        // Taken right after setup, this is the loading dialog shown while the request runs.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor("the hint", new Condition() {
            @Override
            public boolean met() {
                return "文章不存在".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(loading.isShowing());

        // no answer: the retry view, whose tap loads the article once the backend is back
        mBackend.stop();
        BlogDetailActivity activity = Robolectric.buildActivity(BlogDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BlogDetailActivity.class).putExtra("blogid", 1)).setup().get();
        loading = ShadowDialog.getLatestDialog();
        final View retry = activity.findViewById(R.id.layout_no_network);
        waitFor("the retry view", new Condition() {
            @Override
            public boolean met() {
                return retry.getVisibility() == View.VISIBLE;
            }
        });
        assertFalse(loading.isShowing());
        // Reassigned so that AppTest's @After stops this new backend and checks its traffic.
        mBackend = Backend.start().install();
        retry.performClick();
        waitFor("article 1", new Condition() {
            @Override
            public boolean met() {
                // Both must hold: the retry view hidden again and the article's title shown.
                return retry.getVisibility() == View.GONE && "图书馆24小时自习室正式开放".equals(textOf(activity, R.id.blog_title));
            }
        });
    }

    @Test
    public void wikiAnswerShowsQuestionAndOpensWikiClientWhenInstalled() throws Exception {
        // Article 3 is a wiki answer, so the screen shows its question and a link to the wiki
        // client.
        BlogDetailActivity activity = openArticle(3);
        assertEquals("如何写好留学申请的个人陈述？", textOf(activity, R.id.tv_questionTitle));
        View wikiLink = activity.findViewById(R.id.tv_gotoWiki);
        assertEquals(View.VISIBLE, wikiLink.getVisibility());
        wikiLink.performClick();
        assertEquals("您还没有安装留学维基，请先安装留学维基客户端", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        PackageInfo wiki = new PackageInfo();
        wiki.packageName = "com.isea.collegedaily.wiki.release";
        // Installing the package name that IntentUtils checks for makes the link start the
        // client's answer screen. The answer id goes in a data bundle.
        shadowOf(activity.getPackageManager()).installPackage(wiki);
        wikiLink.performClick();
        Intent answer = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.isea.collegedaily.wiki.activity.AnswerDetailActivity", answer.getComponent().getClassName());
        assertEquals(1024, answer.getBundleExtra("data").getInt("answer_id"));
    }

    @Test
    public void likeAndUnlikeAreHeldByBackend() throws Exception {
        login("林晓", "token-linxiao");
        final BlogDetailActivity activity = openArticle(4);
        final TextView likes = (TextView) activity.findViewById(R.id.tv_like);
        // Article 4 starts with no likes, shown by an invisible count; after unliking, the count
        // is GONE instead.
        assertEquals(View.INVISIBLE, likes.getVisibility());
        activity.findViewById(R.id.layout_like).performClick();
        waitFor("liked", new Condition() {
            @Override
            public boolean met() {
                return "1".equals(likes.getText().toString());
            }
        });
        assertEquals("喜欢成功", ShadowToast.getTextOfLatestToast());
        // The token in the query makes the backend report is_like for this user.
        assertTrue(backendData("GET", "articles/4?token=token-linxiao").getBoolean("is_like"));

        activity.findViewById(R.id.layout_like).performClick();
        waitFor("unliked", new Condition() {
            @Override
            public boolean met() {
                return likes.getVisibility() == View.GONE;
            }
        });
        assertEquals("已取消喜欢", ShadowToast.getTextOfLatestToast());
        assertFalse(backendData("GET", "articles/4?token=token-linxiao").getBoolean("is_like"));
    }

    @Test
    public void shareReportsMissingAppsAndCountsWeiboShare() throws Exception {
        BlogDetailActivity activity = openArticle(1);
        // No share app is installed under Robolectric, so each button closes the dialog and toasts
        // its install hint. Both weixin targets share one hint.
        int[] buttons = {R.id.iv_share_wechat, R.id.iv_share_circle, R.id.iv_share_qq};
        String[] hints = {"请先安装微信", "请先安装微信", "请先安装手机QQ"};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(R.id.layout_share).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(buttons[i]).performClick();
            assertFalse(dialog.isShowing());
            assertEquals(hints[i], ShadowToast.getTextOfLatestToast());
        }
        // None of those attempts reached the backend's share count.
        assertEquals(0, backendData("GET", "articles/1").getInt("shares"));
        activity.findViewById(R.id.layout_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_share_sina).performClick();
        // The weibo share is counted asynchronously, so the condition queries the backend each
        // round.
        waitFor("share counted", new Condition() {
            @Override
            public boolean met() throws Exception {
                return backendData("GET", "articles/1").getInt("shares") == 1;
            }
        });
    }
}
