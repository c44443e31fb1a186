// Stand-in for the Umeng SDK's WeChat callback screen (com.umeng.socialize), written from the
// app's callers: no WeChat client calls back here, so it just closes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
