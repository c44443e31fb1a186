// Small replacement for RichEditor (jp.wasabeef.richeditor), written from the app's callers: a
// WebView that shows HTML in a page of its own, reports the page's images and hands tapped links on.
package jp.wasabeef.richeditor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class RichEditor extends WebView {
    // 每张图的地址交给 jsBridgeObj.addImg，点图时调用 jsBridgeObj.showBigImg
    private static final String IMG_JS = "(function(){var imgs=document.getElementsByTagName('img');"
            + "for(var i=0;i<imgs.length;i++){jsBridgeObj.addImg(imgs[i].src);"
            + "imgs[i].onclick=function(){jsBridgeObj.showBigImg(this.src);};}})()";
    private boolean mInputEnabled = true;
    private int mFontColor = 0xFF000000;
    private boolean mShowImg;
    private boolean mPageLoaded;
    private OnMyLinkClickListener mLinkClickListener;

    @SuppressLint("SetJavaScriptEnabled")
    public RichEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (mLinkClickListener == null) return false;
                mLinkClickListener.onMyLinkClick(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mPageLoaded = true;
                if (mShowImg) evaluateJavascript(IMG_JS, null);
            }
        });
    }

    public void setInputEnabled(boolean enabled) {
        mInputEnabled = enabled;
    }

    public void setEditorFontColor(int color) {
        mFontColor = color;
    }

    public void setHtml(String html) {
        mPageLoaded = false;
        String page = "<html><head><meta name=\"viewport\" content=\"width=device-width\"><style>"
                + "body{color:" + String.format("#%06X", 0xFFFFFF & mFontColor) + ";} img{max-width:100%;}"
                + "</style></head><body contenteditable=\"" + mInputEnabled + "\">" + html + "</body></html>";
        // The library loads its editor page once and changes content, input and text colour
        // through JavaScript calls. Here every setHtml reloads the whole page, so setInputEnabled
        // and setEditorFontColor take effect only at the next setHtml.
        loadDataWithBaseURL(null, page, "text/html", "utf-8", null);
    }

    /** 页面加载完后（或已加载时立即）报告图片并设置点击看大图 */
    public void showImg() {
        mShowImg = true;
        if (mPageLoaded) evaluateJavascript(IMG_JS, null);
    }

    public void setOnMyLinkClickListener(OnMyLinkClickListener listener) {
        mLinkClickListener = listener;
    }

    public interface OnMyLinkClickListener {
        void onMyLinkClick(String url);
    }
}
