/*
 * Lets a user log in through WeChat or Weibo using the UMShareAPI SDK, or through the wiki client
 * app, with a web page as the fallback. The app identity comes from exchanging the third-party
 * identity with the server. Every route ends in otherLogin, which posts the uid, name, avatar and
 * optional profile to the oauthlogin endpoint for that platform. loginSuccess then checks the JSON
 * code, stores the parsed UserInfo, posts a LoginEvent on the default EventBus and closes the
 * screen. The shared ProgressDialog is built in onCreate before any button works. The WeChat and
 * Weibo callbacks show it, and the network callbacks hide it.
 */
package com.ixralio.collegedaily.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.ixralio.collegedaily.R;
import com.ixralio.collegedaily.base.BaseActivity;
import com.ixralio.collegedaily.bean.UserInfo;
import com.ixralio.collegedaily.event.LoginEvent;
import com.ixralio.collegedaily.utils.BLog;
import com.ixralio.collegedaily.utils.DbUtils;
import com.ixralio.collegedaily.utils.GlideUtils;
import com.ixralio.collegedaily.utils.IntentUtils;
import com.ixralio.collegedaily.utils.JsonUtils;
import com.ixralio.collegedaily.utils.OkhttpUtils;
import com.ixralio.collegedaily.utils.T;
import com.ixralio.collegedaily.utils.UserUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.ex.DbException;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity {
    private LinearLayout mLoginLayout_WeiXin, mLoginLayout_WeiBo;
    private TextView mLoginFromWiki,mAbandonLogin;
    private UMShareAPI mShareAPI;
    /**
     * One progress dialog is shared by every login route. loginSuccess calls it without a null
     * check, so it must be created before a login can finish.
     */
    private ProgressDialog dialog;

    /**
     * onActivityResult uses these request codes to tell the wiki client's reply (result code
     * 10001) apart from the web page's reply (result code 10006).
     */
    private static final int REQUEST_CODE_AUTH = 10003;
    private static final int REQUEST_CODE_WEBPAGE = 10002;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mShareAPI = UMShareAPI.get(this);//定义一个第三方实例对象
        mAbandonLogin=(TextView)findViewById(R.id.iv_finish);
        mAbandonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mLoginFromWiki = (TextView) findViewById(R.id.tv_login_from_wiki);
        mLoginFromWiki.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the wiki client is installed, an explicit component intent opens its auth
                // activity. Any exception from starting it is caught and becomes a toast asking
                // the user to update the client.
                if (IntentUtils.isWikiClientAvailable(LoginActivity.this)){
                    try{
                        Intent intent = new Intent();
                        intent.setComponent( new ComponentName( "com.isea.collegedaily.wiki.release" , "com.isea.collegedaily.wiki.activity.AuthActivity" ) ) ;
                        startActivityForResult( intent , REQUEST_CODE_AUTH) ;
                    }catch (Exception e){
                        e.printStackTrace();
                        T.showShort(LoginActivity.this,"请将留学维基更新到最新版本，否则可能无法正常跳转");
                    }
                }else {
                    // Without the client, WebPageActivity gets the login page as the webpage_url
                    // extra. It is expected to answer with result code 10006 and the user fields
                    // as extras.
                    Intent intent = new Intent();
                    intent.putExtra("webpage_url", "https://login.portal.example:8083/entrance/login");
                    intent.setClass(LoginActivity.this, WebPageActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_WEBPAGE);
                }
            }
        });

        dialog = new ProgressDialog(this);
        dialog.setMessage("登录中...");
        // Touching outside cannot close the dialog, so it stays up until a network callback or
        // loginSuccess dismisses it.
        dialog.setCanceledOnTouchOutside(false);
        setLogin();
        GlideUtils.getCacheSize(this);
        // From API 23 on, the permissions are requested on every creation with request code 123.
        // onRequestPermissionsResult ignores the outcome, so login neither waits for nor depends
        // on the grants.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] mPermissionList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.CALL_PHONE, Manifest.permission.READ_LOGS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.SET_DEBUG_APP, Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_APN_SETTINGS};

            ActivityCompat.requestPermissions(this, mPermissionList, 123);
        }
    }

    /**
     * 登录(微信，微博)
     */
    private void setLogin() {
        mLoginLayout_WeiXin = (LinearLayout) findViewById(R.id.layout_weixin);
        mLoginLayout_WeiXin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                wechatLogin();
            }
        });
        mLoginLayout_WeiBo = (LinearLayout) findViewById(R.id.layout_weibo);
        mLoginLayout_WeiBo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                weiboLogin();
            }
        });
    }

    /**
     * 微信登录
     */
    private void wechatLogin() {
        mLoginLayout_WeiXin.setClickable(false);//防止重复点击
        //友盟的分享对象进行的设置
        UMShareConfig config = new UMShareConfig();
        // The config is set on the shared UMShareAPI instance before getPlatformInfo is called, so
        // it applies to this request.
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(this).setShareConfig(config);
        UMShareAPI.get(this).getPlatformInfo(LoginActivity.this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                BLog.i("-----登录页面/用户使用微信进行了登录  onStart");
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> stringStringMap) {
                // Every outcome re-enables the button, so a cancelled or failed attempt can be
                // retried. On success the dialog stays visible while otherLogin's request runs.
                mLoginLayout_WeiXin.setClickable(true);
                dialog.show();
                BLog.i("----map.get(\"name\"=)" + stringStringMap.get("name"));
                BLog.i("----map.get(\"uid\")=" + stringStringMap.get("uid") + ",    map.get(\"iconurl\")=" + stringStringMap.get("iconurl"));
                // The map's profile entry is passed as the profile argument. If it is missing or
                // empty, otherLogin leaves the field out of the request.
                otherLogin("weixin", stringStringMap.get("uid"), stringStringMap.get("name"),
                        stringStringMap.get("iconurl"),
                        stringStringMap.get("profile"));
                BLog.i("-----登录页面/用户使用微信进行了登录");
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                mLoginLayout_WeiXin.setClickable(true);
                BLog.i("-----登录页面/用户使用微信进行了登录  onError");
                T.showShort(LoginActivity.this, "微信登录出错");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                mLoginLayout_WeiXin.setClickable(true);
                BLog.i("-----登录页面/用户使用微信进行了登录  onCancel");
                T.showShort(LoginActivity.this, "微信登录取消");
            }
        });
    }

    /**
     * 微博登录
     */
    private void weiboLogin() {
        // The flow matches wechatLogin, except that it uses SHARE_MEDIA.SINA and sends the
        // description entry as the profile.
        mLoginLayout_WeiBo.setClickable(false);
        //友盟的分享对象进行的设置
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(this).setShareConfig(config);
        UMShareAPI.get(this).getPlatformInfo(LoginActivity.this, SHARE_MEDIA.SINA, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> stringStringMap) {
                mLoginLayout_WeiBo.setClickable(true);
                dialog.show();
                BLog.i("----map.get(\"name\"=)" + stringStringMap.get("name") + ",    map.get(\"description\")=" + stringStringMap.get("description"));
                BLog.i("----map.get(\"uid\")" + stringStringMap.get("uid") + ",    map.get(\"iconurl\")=" + stringStringMap.get("iconurl"));
                otherLogin("weibo", stringStringMap.get("uid"),
                        stringStringMap.get("name"),
                        stringStringMap.get("iconurl"),
                        stringStringMap.get("description"));
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                mLoginLayout_WeiBo.setClickable(true);
                T.showShort(LoginActivity.this, "微博登录出错");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                mLoginLayout_WeiBo.setClickable(true);
                T.showShort(LoginActivity.this, "微博登录取消");
            }
        });
    }

    /**
     * @param uuid_platform 对应第三方的平台(weixin,weibo,wiki)
     * @param uuid          微信、微博的uid,留学维基的url_token
     * @param username      用户名
     * @param headurl       微信，微博，留学维基的用户头像
     * @param profile       用户简介，为空时不提交
     */
    private void otherLogin(final String uuid_platform, String uuid, String username, String headurl, String profile) {
        // Values come straight from the callers and can be null when a platform omits a key. Only
        // profile is filtered by TextUtils.isEmpty, so neither null nor "" is ever sent for it.
        Map<String, String> map = new HashMap<>();
        map.put("uuid", uuid);
        map.put("username", username);
        map.put("headurl", headurl);
        if (!TextUtils.isEmpty(profile)) {
            map.put("profile", profile);
        }
        // The platform string is appended to the endpoint path, so each platform gets its own
        // route. For example, weibo yields a path ending in oauthlogin/weibo.
        OkhttpUtils.sendPostRequest("https://api.portal.example/api/appapi/oauthlogin/" + uuid_platform, map, new OkhttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                loginSuccess(result);
            }

            // onFail and onError both hide the dialog if it is showing, but only onFail shows the
            // message to the user.
            @Override
            public void onFail(String code, String message) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                T.showShort(LoginActivity.this, message);
            }

            @Override
            public void onError(int errCode, String message) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * @param userinfo 用户信息
     */
    private void loginSuccess(String userinfo) {
        // A response code of "0" means success. Any other value, including null, falls to the else
        // branch, which hides the dialog and shows the hint from the response.
        if ("0".equals(JsonUtils.getCode(userinfo))) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            BLog.i("-----用户信息-----" + userinfo);
            T.showShort(LoginActivity.this, "登录成功");
            UserInfo info = UserUtils.parseJsonToUser(userinfo);
            // If parsing returns null, the save is skipped but the login still completes. A
            // DbException is only printed, so the event is posted and the screen closes even when
            // the user was not stored.
            if (info != null) {
                try {
                    DbUtils.getDb().save(info);
                    BLog.i("-----保存用户信息成功-----");
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
            dialog.dismiss();
            // The event is posted on the default EventBus so any subscriber can react to the new
            // login, and the activity then closes itself.
            EventBus.getDefault().post(new LoginEvent());
            finish();//登录成功后，自动结束当前的页面
        } else {
            dialog.dismiss();
            T.showShort(LoginActivity.this, JsonUtils.getHint(userinfo));
        }
    }

    //拦截返回键事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back key-down returns false before reaching super.onKeyDown, so the base class never
        // receives that event.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The wiki client reports success with result code 10001 and the user data in extras. Its
        // url_token is passed as the uuid for the wiki platform.
        if (requestCode == REQUEST_CODE_AUTH && resultCode == 10001) {
            if (data != null) {
                finish();
                String username = data.getStringExtra("username");
                String url_token = data.getStringExtra("url_token");
                String headurl = data.getStringExtra("headurl");
                String profile = data.getStringExtra("profile");
                otherLogin("wiki", url_token, username, headurl, profile);
                BLog.i("----用户信息 =" + username + " " + profile);
            }
        }

        // The web page fallback replies with 10006 and the same extras as the client, so both
        // paths reach otherLogin with the platform set to wiki.
        if (requestCode == REQUEST_CODE_WEBPAGE && 10006 == resultCode) {
            String username = data.getStringExtra("username");
            String url_token = data.getStringExtra("url_token");
            String headurl = data.getStringExtra("headurl");
            String profile = data.getStringExtra("profile");
            otherLogin("wiki", url_token, username, headurl, profile);
        }
    }

    /**
     * 权限申请结果，不做处理
     */
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
