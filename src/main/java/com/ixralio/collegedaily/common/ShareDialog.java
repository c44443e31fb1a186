/*
 * A dialog with four share icons and a cancel button, all handled by one onClick. Any click
 * dismisses the dialog first. Each icon then calls its matching ShareListener method, and cancel
 * has no case, so it only closes the dialog.
 */
package com.ixralio.collegedaily.common;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.ixralio.collegedaily.R;
import com.ixralio.collegedaily.utils.ShareUtils;

/**
 * 分享对话框：点击图标后关闭并交给ShareListener
 */
public class ShareDialog extends Dialog implements View.OnClickListener {

    private ShareUtils.ShareListener mShareListener;

    public ShareDialog(Context context, int themeResId, ShareUtils.ShareListener shareListener) {
        super(context, themeResId);
        mShareListener = shareListener;
        setContentView(R.layout.layout_dialog_share);
        // Every id here must exist in layout_dialog_share, or findViewById returns null and the
        // constructor throws.
        int[] ids = {R.id.iv_share_wechat, R.id.iv_share_circle, R.id.iv_share_qq, R.id.iv_share_sina, R.id.tv_cancel};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        dismiss();
        switch (view.getId()) {
            case R.id.iv_share_wechat:
                mShareListener.shareOnWeChat();
                break;
            case R.id.iv_share_circle:
                mShareListener.shareOnCircle();
                break;
            case R.id.iv_share_qq:
                mShareListener.shareOnQQ();
                break;
            case R.id.iv_share_sina:
                mShareListener.shareOnWeibo();
                break;
        }
    }
}
