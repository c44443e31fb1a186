/*
 * Builds and shows dialogs from layouts. The public helpers fix placement and size, then delegate.
 * Bottom and center dialogs go through the layout-based baseDialog, which inflates the layout,
 * lets a CustomizeAction wire up its views, sizes the window and shows it. The ok/cancel helper
 * goes through the AlertDialog baseDialog with a fixed layout and routes button taps to an
 * OnDialogClickListener. Each call creates a new dialog, and the static baseDialog field keeps
 * only the latest one.
 */
package com.ixralio.collegedaily.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.ixralio.collegedaily.R;

public class DialogShowUtils {
    private static Dialog baseDialog;
    private static Dialog buttomDialogNoDim;
    private static Dialog centerDialogCancelAble;
    private static Dialog centerDialog;
    private static AlertDialog dialog;

    /**
     * 举报下列
     */
    public static Dialog showSelectDialog(Context mContext, CustomizeAction customizeAction, boolean canceledOnTouchOutside, int layoutId, int height) {
        // The dialog sits flush at the bottom, full width, with height in dp and a y offset of 0
        // px.
        return baseDialog(mContext, layoutId, customizeAction, true, canceledOnTouchOutside, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, height, DensityUtils
                .dp2px(mContext, 0));
    }

    /**
     * 底部弹窗
     * @param mContext					activity上下文
     * @param customizeAction			自定义dialog布局和设置dialog
     * @param canceledOnTouchOutside		点击dialog外面是否消失
     * @param layoutId					布局文件id
     * @param height					dialog高度
     */
    public static Dialog showVoteDialog(Context mContext, CustomizeAction customizeAction,boolean canceledOnTouchOutside, int layoutId, int height) {
        // This is the same as showSelectDialog but lifted 68 dp above the bottom edge; the offset
        // is converted to pixels here because baseDialog uses offsetY unconverted.
        return baseDialog(mContext, layoutId, customizeAction, true,canceledOnTouchOutside, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, height, DensityUtils
                .dp2px(mContext, 68));
    }

    /**
     * 中间弹窗
     *
     * @param customizeAction 自定义dialog布局和设置dialog
     * @param layoutId      布局文件id
     */
    public static Dialog showCenterDialog(Activity context, CustomizeAction customizeAction, int layoutId) {
        // The dialog is always 270 dp wide with wrap-content height, and taps outside never close
        // it.
        return baseDialog(context, layoutId, customizeAction, true, false,Gravity.CENTER, 270, ViewGroup.LayoutParams.WRAP_CONTENT, 0);

    }


    /**
     * 确定取消弹窗
     *
     */

    public static AlertDialog showOkCancleDialog(@NonNull Context mContext,String content,String tvCancle,
                                                 String tvOk,OnDialogClickListener listener){
        // The dialog is always cancelable. mContext must be an Activity, because the builder casts
        // it.
        return baseDialog(mContext,content,tvCancle,tvOk,true,listener);
    }



    /**
     * 基础dialog
     *
     * @param context           上下文
     * @param contentViewLayout 布局id
     * @param action            自定义布局和控制dialog
     * @param cancelable        dialog是否可取消
     * @param canceledOnTouchOutside 点击dialog外面是否消失
     * @param gravity           dialog位置
     * @param width             dialog宽度
     * @param height            dialog高度
     * @param offsetY           dialog的y偏移距离(不大于0时为0)
     */
    private static Dialog baseDialog(Context context, int contentViewLayout, final CustomizeAction action, boolean cancelable, boolean canceledOnTouchOutside, int gravity,
                                     int width, int height, int offsetY) {
        // The field is overwritten on every call, so it only refers to the most recent dialog.
        baseDialog = new Dialog(context, R.style.dialog);
        baseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View contentView = LayoutInflater.from(context).inflate(contentViewLayout, null);
        baseDialog.setContentView(contentView);
        //这里调用自定义dialog的动作
        action.setCustomizeAction(baseDialog, contentView);
        baseDialog.setCancelable(cancelable);
        baseDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        Window dialogWindow = baseDialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.dialog_animation);
        dialogWindow.setGravity(gravity);
        LayoutParams attributes = dialogWindow.getAttributes();
        // Positive sizes are dp and are converted to pixels. Zero and the negative MATCH_PARENT or
        // WRAP_CONTENT flags pass through, so 270 becomes dp2px(270) while WRAP_CONTENT stays as
        // it is.
        attributes.width = width > 0 ? DensityUtils.dp2px(context, width) : width;
        attributes.height = height > 0 ? DensityUtils.dp2px(context, height) : height;
        // offsetY is already in pixels and is not converted; negative values are clamped to 0.
        attributes.y = offsetY <= 0 ? 0 : offsetY;
        dialogWindow.setAttributes(attributes);
        // The key listener consumes the back key and dismisses the dialog, so back closes it
        // whatever cancelable says.
        setCancel(baseDialog);
        baseDialog.show();
        return baseDialog;
    }

    /**
     * 设置dialog的详细内容
     */
    public interface CustomizeAction {
        /**
         * It is called with the new dialog and its inflated root view before the window is sized
         * and shown.
         */
        void setCustomizeAction(Dialog dialog, View contentView);
    }


    /**dialog在页面上控制*/
    private static AlertDialog baseDialog(Context mContext, String content, String cancle, String ok, boolean cancelable, final OnDialogClickListener listener){
        // Casting mContext to Activity throws ClassCastException for any other context. The
        // isFinishing checks keep a dialog from being shown for an Activity that is closing.
        final AlertDialog dialog = new AlertDialog.Builder(mContext,R.style.dialog).create();
        final View view = View.inflate(mContext,R.layout.view_dialog_ok_cancle_notitle,null);
        // The layout is attached to the window only after show, because AlertDialog sets up its
        // own window content when first shown and would replace a view set earlier.
        if(!((Activity)mContext).isFinishing()) dialog.show();
        dialog.getWindow().setContentView(view);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = dialog.getWindow();
        LayoutParams attributes = dialogWindow.getAttributes();
        attributes.height = DensityUtils.dp2px(mContext,131);
        attributes.width = DensityUtils.dp2px(mContext,270);
        dialogWindow.setAttributes(attributes);
        // If the Activity is finishing, the dialog is returned unshown and its buttons get no
        // listeners.
        if(!((Activity)mContext).isFinishing()){
            dialog.show();
            dialog.getWindow().setContentView(view);
            TextView tvContent = (TextView) view.findViewById(R.id.dialog_tv_conten);
            TextView tvCancle = (TextView) view.findViewById(R.id.dialog_tv_cancel);
            TextView tvOk = (TextView) view.findViewById(R.id.dialog_tv_ok);
            // Null or empty texts leave the layout's default strings in place.
            if(!TextUtils.isEmpty(content)){
                tvContent.setText(content);
            }
            if(!TextUtils.isEmpty(cancle)){
                tvCancle.setText(cancle);
            }
            if(!TextUtils.isEmpty(ok)){
                tvOk.setText(ok);
            }
            tvCancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both buttons dismiss before calling the listener, so the listener receives
                    // an already dismissed dialog; with a null listener the tap just closes it.
                    dialog.dismiss();
                    if(listener!=null)
                        listener.onCancel(dialog,v);
                }
            });
            tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if(listener!=null)
                        listener.onOk(dialog,v);
                }
            });
        }
        return dialog;
    }

    /**
     * onOk must be implemented, while onCancel does nothing unless overridden.
     */
    public static abstract class OnDialogClickListener{
        public void onCancel(Dialog dialog,View v){

        }
        public abstract void onOk(Dialog dialog,View v);
    }

    private static void setCancel(final Dialog dialog) {
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the back key is consumed; returning false hands every other key to normal
                // dispatch.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    return true;
                } else {
                    return false;
                }
            }
        });
    }
}
