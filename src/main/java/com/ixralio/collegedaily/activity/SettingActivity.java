/*
 * Settings screen with an account row, image-cache clearing, a push on/off switch and a header
 * that shows the current user. The account row opens the bound-accounts screen when logged in and
 * the login screen otherwise. The switch state is kept under "isAvailable" in the "sp_available"
 * preferences and mirrored to JPush as the "available" tag. The header is redrawn in onResume and
 * on LoginEvent and QuitEvent from EventBus. The activity registers for these events in onCreate
 * and unregisters in onDestroy. Leaving through the top bar or the back key posts a BackEvent.
 */
package com.ixralio.collegedaily.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.ixralio.collegedaily.R;
import com.ixralio.collegedaily.base.BaseActivity;
import com.ixralio.collegedaily.event.BackEvent;
import com.ixralio.collegedaily.event.LoginEvent;
import com.ixralio.collegedaily.event.QuitEvent;
import com.ixralio.collegedaily.utils.BLog;
import com.ixralio.collegedaily.utils.GlideUtils;
import com.ixralio.collegedaily.utils.ProgressDialogUtils;
import com.ixralio.collegedaily.utils.T;
import com.ixralio.collegedaily.utils.UserUtils;
import com.ixralio.collegedaily.views.CircleImageView;
import com.ixralio.collegedaily.views.Topbar;

import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingActivity extends BaseActivity {

    /**
     * mine Setting Activity
     */

    private Topbar mTopbar;

    private RelativeLayout mGotoLogin;

    private TextView mTvCache;

    private Switch mSwitchPush;

    private CircleImageView mUserHead;//用户头像

    private TextView mUserName;//用户名

    /**
     * Holds the push preference; it is assigned in onCreate before setListenerForSwitch, whose
     * listener writes through it.
     */
    private SharedPreferences sp;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        mTopbar = findViewById(R.id.topbar);
        mTopbar.setOnOtherListener(new Topbar.OnOtherListener() {
            @Override
            public void onOtherListener() {
                // The BackEvent is posted before finish, so subscribers hear of it while this
                // activity still exists.
                EventBus.getDefault().post(new BackEvent());
                SettingActivity.this.finish();
            }
        });

        //第一项：登录账号
        mGotoLogin = findViewById(R.id.rl_login);
        mGotoLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 跳转到已经绑定的其他账号界面
                if(UserUtils.isLogin()){
                    // 已经登录
                    startActivity(new Intent(SettingActivity.this, BindOtherAccountActivity.class));
                }else{
                    // 未登录
                    startActivity(new Intent(SettingActivity.this, LoginActivity.class));
                }
            }
        });

        //第二项：清除缓存
        mTvCache = findViewById(R.id.tv_clear_cache);
        // Shows the size as it was at creation; clearCache refreshes the text once the disk cache
        // is cleared.
        mTvCache.setText(GlideUtils.getCacheSize(SettingActivity.this));
        mTvCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 清除缓存
                clearCache();
                // The toast appears at once, before the asynchronous clear has finished.
                T.showShort(SettingActivity.this, "缓存已清理");
            }
        });

        mUserHead = (CircleImageView) findViewById(R.id.iv_user_head);
        mUserName = (TextView) findViewById(R.id.tv_login_name);

        mSwitchPush = (Switch) findViewById(R.id.switch_push);
        // Kept disabled until the saved state has been applied below.
        mSwitchPush.setEnabled(false);
        /** 推送开关 */
        sp = getSharedPreferences("sp_available", MODE_PRIVATE);
        // Defaults to true, so push counts as on until the user first turns it off.
        Boolean isAvailable = sp.getBoolean("isAvailable", true);
        BLog.i("-----------极光tag::isAvailable=" + isAvailable);
        // Both branches detach the listener before setChecked. Restoring the saved state therefore
        // does not fire onCheckedChanged, rewrite the preference or call JPush. The listener is
        // attached only afterwards.
        if (isAvailable) {
            mSwitchPush.setOnCheckedChangeListener(null);
            mSwitchPush.setChecked(true);
            mSwitchPush.setEnabled(true);
            setListenerForSwitch();
        } else {
            mSwitchPush.setOnCheckedChangeListener(null);
            mSwitchPush.setChecked(false);
            mSwitchPush.setEnabled(true);
            setListenerForSwitch();
        }
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 清除缓存，完成后在主线程刷新缓存大小
     */
    private void clearCache() {
        // The dialog stays up until the completion callback dismisses it.
        ProgressDialogUtils.showProgressDialog(SettingActivity.this, "清除缓存中...");
        GlideUtils.clearImageDiskCache(SettingActivity.this, new GlideUtils.OnDiskCacheClearCompleteListener() {
            @Override
            public void onDiskCacheClearComplete() {
                // The completion callback is not assumed to run on the main thread, so the dialog
                // and text view are updated through runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ProgressDialogUtils.dismissProgressDialog();
                        mTvCache.setText(GlideUtils.getCacheSize());
                    }
                });
            }
        });

    }

    /**
     * On each toggle the new state is committed first, then JPush is told. Turning on sets the
     * "available" tag and turning off deletes it, both using sequence 1.
     */
    public void setListenerForSwitch() {
        mSwitchPush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // 打开推送获取极光推送信息推送
                if (b) {
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putBoolean("isAvailable", true);
                    // commit writes synchronously, so the value is stored before the JPush call is
                    // made.
                    editor.commit();
                    Set<String> tagStr = new HashSet<String>();
                    tagStr.add("available");
                    JPushInterface.setTags(SettingActivity.this, 1, tagStr);
                    BLog.i("------------极光available--打开----");
                } else {
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putBoolean("isAvailable", false);
                    editor.commit();
                    Set<String> tagStr = new HashSet<String>();
                    tagStr.add("available");
                    JPushInterface.deleteTags(SettingActivity.this, 1, tagStr);
                    BLog.i("------------极光available--关闭----");
                }
            }
        });
    }

    /**
     * Resumes push if it was stopped, otherwise initialises it, then re-applies the "available"
     * tag through resetPushAliasAndTags.
     */
    public void startPush() {
        if (JPushInterface.isPushStopped(this)) {
            JPushInterface.resumePush(this);
        } else {
            JPushInterface.init(this);
        }
        resetPushAliasAndTags();
    }

    public void resetPushAliasAndTags() {
        Set<String> tagStr = new HashSet<String>();
        tagStr.add("available");
        // Uses the setTags form with a null callback, not the sequence-numbered form used by the
        // switch listener.
        JPushInterface.setTags(this, tagStr, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the header reflects a login or logout done on another screen.
        if (UserUtils.isLogin()) {
            GlideUtils.showCircleImage(this, UserUtils.getUserInfo().getHeadurl(), mUserHead);
            mUserName.setText(UserUtils.getUserInfo().getUsername());
        } else {
            GlideUtils.showImage(this, R.drawable.mine_fill_gray, mUserHead);
            mUserName.setText("未登录");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only posts the event; the back handling itself is left to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) EventBus.getDefault().post(new BackEvent());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded register in onCreate; without it EventBus would keep a reference
        // to the destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so the views are touched directly; this handler and
     * onQuitSuccess repeat what onResume does for each login state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(LoginEvent event){
        GlideUtils.showCircleImage(this, UserUtils.getUserInfo().getHeadurl(), mUserHead);
        mUserName.setText(UserUtils.getUserInfo().getUsername());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQuitSuccess(QuitEvent event){
        GlideUtils.showImage(this, R.drawable.mine_fill_gray, mUserHead);
        mUserName.setText("未登录");
    }
}
