/*
 * Builds the home screen. onCreate puts a PlanetFragment into the content frame and registers this
 * activity as that fragment's menu listener. Every onResume asks the server for the unread
 * notification count, for logged-in users only, and posts a HasNewsEvent on the default EventBus
 * when the count is positive. The menu callback opens a dialog, and each of its three rows
 * dismisses it and starts its own activity.
 */
package com.ixralio.collegedaily.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.ixralio.collegedaily.R;
import com.ixralio.collegedaily.base.BaseActivity;
import com.ixralio.collegedaily.event.HasNewsEvent;
import com.ixralio.collegedaily.fragment.PlanetFragment;
import com.ixralio.collegedaily.utils.BLog;
import com.ixralio.collegedaily.utils.Constants;
import com.ixralio.collegedaily.utils.DialogShowUtils;
import com.ixralio.collegedaily.utils.OkhttpUtils;
import com.ixralio.collegedaily.utils.UserUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页：资讯列表和菜单
 */
public class MainActivity extends BaseActivity implements PlanetFragment.OnClickMenuListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        PlanetFragment fragment = new PlanetFragment();
        // The fragment reports menu clicks back through onClickMenu, so the listener is attached
        // before the transaction is committed.
        fragment.setOnClickMenuListener(this);
        getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every return to the screen, not only at creation, so the count is checked
        // again after the user comes back from another activity.
        requestNotificationCount();
    }

    // 查询未读消息数量，有新消息时通知首页显示红点
    private void requestNotificationCount() {
        // Without a login there is no token to send, so no request is made and no event is posted.
        if (!UserUtils.isLogin()) return;
        OkhttpUtils.sendGetRequst(Constants.URL_NOTIFICATION_COUNT + "?token=" + UserUtils.getToken(), new OkhttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    // This expects a body like {"data":{"count":3}}. A count of 3 posts the event
                    // and 0 posts nothing. A missing field throws JSONException, which is only
                    // printed.
                    int count = new JSONObject(response).getJSONObject("data").getInt("count");
                    BLog.i("----未读消息数量=" + count);
                    if (count > 0) {
                        EventBus.getDefault().post(new HasNewsEvent());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Failures and errors post nothing.
            @Override
            public void onFail(String code, String message) {
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
    }

    @Override
    public void onClickMenu() {
        // The callback receives the dialog and its inflated content view, and it wires each menu
        // row to the activity that row opens.
        DialogShowUtils.showSelectDialog(this, new DialogShowUtils.CustomizeAction() {
            @Override
            public void setCustomizeAction(Dialog dialog, View contentView) {
                setMenuItem(dialog, contentView, R.id.tv_menu_notifications, NotificationsActivity.class);
                setMenuItem(dialog, contentView, R.id.tv_menu_collection, CollectionActivity.class);
                setMenuItem(dialog, contentView, R.id.tv_menu_setting, SettingActivity.class);
            }
        }, true, R.layout.layout_main_menu, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void setMenuItem(final Dialog dialog, View contentView, int id, final Class<?> cls) {
        contentView.findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the new activity starts, so the menu is not still
                // open when the user returns.
                dialog.dismiss();
                startActivity(new Intent(MainActivity.this, cls));
            }
        });
    }
}
