/*
 * Shows the signed-in user's avatar and name, and lets them link or unlink Weibo and WeChat
 * accounts with two switches. On create it calls postBindInfoData, which fetches the current
 * binding state, sets both switches, and then attaches the change listeners. Turning a switch on
 * runs a UMeng platform authorization and posts the returned uid and name to the bind endpoint.
 * Turning it off posts to the unbind endpoint. Each failed or cancelled step puts the switch back
 * by detaching its listener, flipping it, and reattaching the listener, so the revert is not read
 * as a new user action. A LoginEvent reloads the header and the binding state, and logging out
 * deletes the stored UserInfo and posts QuitEvent.
 */
package com.ixralio.collegedaily.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.ixralio.collegedaily.R;
import com.ixralio.collegedaily.base.BaseActivity;
import com.ixralio.collegedaily.bean.UserInfo;
import com.ixralio.collegedaily.event.LoginEvent;
import com.ixralio.collegedaily.event.QuitEvent;
import com.ixralio.collegedaily.utils.BLog;
import com.ixralio.collegedaily.utils.DbUtils;
import com.ixralio.collegedaily.utils.DialogShowUtils;
import com.ixralio.collegedaily.utils.GlideUtils;
import com.ixralio.collegedaily.utils.OkhttpUtils;
import com.ixralio.collegedaily.utils.T;
import com.ixralio.collegedaily.utils.UserUtils;
import com.ixralio.collegedaily.views.CircleImageView;
import com.ixralio.collegedaily.views.Topbar;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.DbException;

/**
* 绑定第三方帐号
*/
public class BindOtherAccountActivity extends BaseActivity {
    private boolean isWeiboChecked, isWeixinChecked;
    private Topbar mTopbar;
    private CircleImageView mIvUserHead;
    private TextView mTvUserName, mTvWeiboName, mTvWeixinName, mTvExitLogin;
    /**
     * Each switch's checked state mirrors the server's binding for its platform, and its listener
     * sends the matching bind or unbind request.
     */
    private Switch mSwitchBindWeibo, mSwitchBindWeixin;
    private MaterialDialog materialDialog;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_other);

        mTopbar = (Topbar) findViewById(R.id.topbar);
        mTopbar.setOnOtherListener(new Topbar.OnOtherListener() {
            @Override
            public void onOtherListener() {
                finish();
            }
        });
        mIvUserHead = (CircleImageView) findViewById(R.id.iv_user_head);
        mTvUserName = (TextView) findViewById(R.id.tv_user_name);
        mTvWeiboName = (TextView) findViewById(R.id.tv_bind_weibo_name);
        mTvWeixinName = (TextView) findViewById(R.id.tv_bind_weixin_name);
        mSwitchBindWeibo = (Switch) findViewById(R.id.switch_bind_weibo);
        mSwitchBindWeixin = (Switch) findViewById(R.id.switch_bind_weixin);
        mTvExitLogin = (TextView) findViewById(R.id.tv_exit_login);
        mTvExitLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoutDialog();
            }
        });

        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);

        // If no user is logged in, this opens the login screen instead of fetching binding data.
        postBindInfoData();
    }


    /**
     * Turning a switch on starts platform authorization and then postBind, and turning it off
     * calls postUnBind. The platform string must be "weibo" or "weixin" to match the server's site
     * values and the label updates in postBind and postUnBind.
     */
    private void setListenerForSwitch(final Switch switchView,final String platform){
        switchView .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Disabled so the switch can't be toggled again while the change is handled. The
                // off branch re-enables it at once, and the on branch re-enables it in each
                // authorization callback.
                switchView.setEnabled(false);
                if (isChecked){
                    // Starts as WEIXIN, so any platform string other than "weibo" authorizes with
                    // WeChat.
                    SHARE_MEDIA mSharemedia = SHARE_MEDIA.WEIXIN;
                    if("weixin".equals(platform)){
                        mSharemedia = SHARE_MEDIA.WEIXIN;
                    }else if("weibo".equals(platform)){
                        mSharemedia = SHARE_MEDIA.SINA;
                    }
                    // The config is set on the shared UMShareAPI instance before getPlatformInfo
                    // so this request uses it.
                    UMShareConfig config = new UMShareConfig();
                    config.isNeedAuthOnGetUserInfo(true);
                    UMShareAPI.get(BindOtherAccountActivity.this).setShareConfig(config);
                    UMShareAPI.get(BindOtherAccountActivity.this).
                            getPlatformInfo(BindOtherAccountActivity.this, mSharemedia, new UMAuthListener() {
                                @Override
                                public void onStart(SHARE_MEDIA share_media) {
                                    BLog.i("-------开始授权----------");
                                    // Re-enabled as soon as authorization begins, not only when it
                                    // finishes.
                                    switchView.setEnabled(true);
                                }

                                @Override
                                public void onComplete(SHARE_MEDIA share_media, int i, final Map<String, String> map) {
                                    BLog.i("-------授权成功----------");
                                    switchView.setEnabled(true);
                                    // The platform's "uid" and "name" entries become the thirdId
                                    // and thirdName sent to the server. The switch already shows
                                    // checked, so a successful bind only has to update the name
                                    // label.
                                    postBind(switchView,platform,map.get("uid"),map.get("name"));
                                }

                                @Override
                                public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                                    T.showShort(BindOtherAccountActivity.this,"绑定失败");
                                    BLog.i("-------授权失败----------");
                                    switchView.setEnabled(true);
                                    // The listener is removed before unchecking. Otherwise
                                    // setChecked(false) would fire onCheckedChanged again and send
                                    // an unbind for an account that was never bound.
                                    switchView.setOnCheckedChangeListener(null);
                                    switchView.setChecked(false);
                                    /**
                                     * 重新设置监听器
                                     * **/
                                    setListenerForSwitch(switchView,platform);
                                }

                                @Override
                                public void onCancel(SHARE_MEDIA share_media, int i) {
                                    T.showShort(BindOtherAccountActivity.this,"取消绑定");
                                    BLog.i("-------取消授权----------");
                                    switchView.setEnabled(true);
                                    switchView.setOnCheckedChangeListener(null);
                                    switchView.setChecked(false);
                                    // Same revert as onError: detach, uncheck, reattach.
                                    setListenerForSwitch(switchView,platform);
                                }
                            });
                }else {
                    switchView.setEnabled(true);
                    // Unbinding needs no platform authorization, only the user's token and the
                    // site name.
                    postUnBind(switchView, platform);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the header reflects the current login even after returning from
        // another screen. Logged-out users get the gray placeholder and "未登录".
        if (UserUtils.isLogin()) {
            GlideUtils.showCircleImage(this,
                    UserUtils.getUserInfo().getHeadurl(),
                    mIvUserHead);

            mTvUserName.setText(UserUtils.getUserInfo().getUsername());
        }else {
            GlideUtils.showImage(this,R.drawable.mine_fill_gray,mIvUserHead);
            mTvUserName.setText("未登录");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 确认退出
     */
    private void  logoutDialog(){
        // Only the OK button acts. Cancel just closes the dialog.
        DialogShowUtils.showOkCancleDialog(this, getResources()
                        .getString(R.string.logout_str),
                getResources().getString(R.string.cancle),
                getResources().getString(R.string.ok),
                new DialogShowUtils.OnDialogClickListener() {
                    @Override
                    public void onOk(Dialog dialog, View view) {
                        quitCurrentAccount();
                    }
                });

    }

    // 退出当前账号
    private void quitCurrentAccount() {
        try {
            //发送退出登录成功的消息
            QuitEvent event = new QuitEvent();
            //删除数据中的登录信息
            DbUtils.getDb().delete(UserInfo.class);
            EventBus.getDefault().post(event);
            removeALLActivity();
            // MainActivity is started after removeALLActivity has run.
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取接口数据,设置第三方绑定信息
     */
    private void postBindInfoData() {
        if(UserUtils.isLogin()){
            // The token is the only parameter. The server answers with the binding state for that
            // user.
            String url = "https://app.newsapp.example/api/appapi/third/bindInfo";
            String keys[] = {"token"};
            String values[] = {UserUtils.getToken()};

            OkhttpUtils.sendPostRequest(url, keys, values, new OkhttpUtils.ResultCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    //解析数据中的data数据
                    try {
                        // The response must contain a "data" object with boolean "weibo" and
                        // "weixin" and string "weibo_name" and "weixin_name". getBoolean and
                        // getString throw JSONException when a key is missing, and that exception
                        // is only printed below.
                        JSONObject dataObj = new JSONObject(response).getJSONObject("data");
                        Boolean weiboIsBound = dataObj.getBoolean("weibo");
                        Boolean weixinIsBound = dataObj.getBoolean("weixin");

                        String weiboName = dataObj.getString("weibo_name");
                        String weixinName = dataObj.getString("weixin_name");
                        BLog.i("-------------绑定信息="+response);
                        mTvWeiboName.setText(weiboName);
                        mTvWeixinName.setText(weixinName);
                        // setChecked runs before any listener is attached here, so showing the
                        // server state sends no bind or unbind request.
                        if(weiboIsBound){
                            mSwitchBindWeibo.setChecked(true);
                        }else {
                            mSwitchBindWeibo.setChecked(false);
                        }
                        if(weixinIsBound){
                            mSwitchBindWeixin.setChecked(true);
                        }else {
                            mSwitchBindWeixin.setChecked(false);
                        }

                        // Listeners are attached only after the initial state is set, for the
                        // reason given above.
                        setListenerForSwitch(mSwitchBindWeibo,"weibo");
                        setListenerForSwitch(mSwitchBindWeixin,"weixin");

                        BLog.i("--------weibo="+weiboIsBound+"---weixin"+weixinIsBound+"--id="+UserUtils.getUserInfo().getId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(String code, String message) {
                    T.showShort(BindOtherAccountActivity.this,message);
                    // Listeners are still attached when the request fails, so the switches stay
                    // usable in whatever state the layout gave them.
                    setListenerForSwitch(mSwitchBindWeibo,"weibo");
                    setListenerForSwitch(mSwitchBindWeixin,"weixin");
                }

                @Override
                public void onError(int code, String msg) {
                    setListenerForSwitch(mSwitchBindWeibo,"weibo");
                    setListenerForSwitch(mSwitchBindWeixin,"weixin");
                }
            });
        }else {
            gotoLoginActivity(this);
        }
    }

    /**
     * @param platform  weibo微博 weixin微信
     * @param thirdId   第三方平台的id
     * @param thridName 第三方平台的用户名
     */
    private void postBind(final Switch switchView,final String platform, final String thirdId, final String thridName) {
        // Called only after a successful authorization, with the switch already checked.
        if (UserUtils.isLogin()) {
            String url = "https://app.newsapp.example/api/appapi/third/bind";
            String keys[] = {"token", "site", "thirdId","thirdName"};
            String values[] = {UserUtils.getToken(), platform, thirdId, thridName};

            OkhttpUtils.sendPostRequest(url, keys, values, new OkhttpUtils.ResultCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    T.showShort(BindOtherAccountActivity.this, "绑定成功");
                    // Only "weibo" and "weixin" update a label. Any other platform string leaves
                    // both labels unchanged.
                    switch (platform) {
                        case "weibo":
                            mTvWeiboName.setText(thridName);
                            break;
                        case "weixin":
                            mTvWeixinName.setText(thridName);
                            break;
                    }

                }

                @Override
                public void onFail(String code, String message) {
                    T.showShort(BindOtherAccountActivity.this,message);
                    /**
                     * 重新设置监听器
                     * **/
                    switchView.setOnCheckedChangeListener(null);
                    // Bind failed, so the switch goes back to unchecked while its listener is
                    // detached, and no unbind request is triggered.
                    switchView.setChecked(false);
                    setListenerForSwitch(switchView,platform);
                }

                @Override
                public void onError(int code, String msg) {
                    switchView.setOnCheckedChangeListener(null);
                    switchView.setChecked(false);
                    setListenerForSwitch(switchView,platform);
                }
            });
        } else {
            gotoLoginActivity(this);
        }
    }

    /**
     * @param platform  weibo微博 weixin微信
     */
    private void postUnBind(final Switch switchView,final String platform) {
        if (UserUtils.isLogin()) {
            String url = "https://app.newsapp.example/api/appapi/third/unbind";
            String keys[] = {"token", "site"};
            String values[] = {UserUtils.getToken(), platform};

            OkhttpUtils.sendPostRequest(url, keys, values, new OkhttpUtils.ResultCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    // On success the switch is already off, so only the platform's name label is
                    // cleared.
                    T.showShort(BindOtherAccountActivity.this, "解绑成功");
                    switch (platform) {
                        case "weibo":
                            mTvWeiboName.setText("");
                            break;
                        case "weixin":
                            mTvWeixinName.setText("");
                            break;
                    }
                }

                @Override
                public void onFail(String code, String message) {
                    T.showShort(BindOtherAccountActivity.this,message);

                    /**
                     * 重新设置监听器
                     * **/
                    switchView.setOnCheckedChangeListener(null);
                    // Unbind failed, so the switch returns to checked. Its listener is detached,
                    // so this starts no new authorization.
                    switchView.setChecked(true);
                    setListenerForSwitch(switchView,platform);
                }

                @Override
                public void onError(int code, String msg) {
                    switchView.setOnCheckedChangeListener(null);
                    switchView.setChecked(true);
                    setListenerForSwitch(switchView,platform);
                }
            });
        } else {
            gotoLoginActivity(this);
        }
    }

    // 接收登录成功事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(LoginEvent event) {
        // Delivered on the main thread, so the views can be updated directly. The header and
        // binding state are reloaded for the account that just logged in.
        GlideUtils.showCircleImage(this,
                UserUtils.getUserInfo().getHeadurl(),
                mIvUserHead);

        mTvUserName.setText(UserUtils.getUserInfo().getUsername());
        postBindInfoData();
    }


}
