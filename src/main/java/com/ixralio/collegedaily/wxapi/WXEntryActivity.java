/*
 * Declares an activity whose behavior comes entirely from WXCallbackActivity, adding nothing.
 */
package com.ixralio.collegedaily.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
