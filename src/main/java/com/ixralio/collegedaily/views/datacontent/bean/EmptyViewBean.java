/*
 * Each constructor sets the image plus at most one of the two options. btnText stays null and
 * isClickable false unless their own constructor was used.
 */
package com.ixralio.collegedaily.views.datacontent.bean;

/**
 * 一个空页面的图片、按钮文字和是否可点击
 */
public class EmptyViewBean {

    private int emptyImageResId;
    private String btnText;
    private boolean isClickable;

    public EmptyViewBean(int emptyImageResId) {
        this.emptyImageResId = emptyImageResId;
    }

    public EmptyViewBean(int emptyImageResId, boolean isClickable) {
        this.emptyImageResId = emptyImageResId;
        this.isClickable = isClickable;
    }

    public EmptyViewBean(int emptyImageResId, String btnText) {
        this.emptyImageResId = emptyImageResId;
        this.btnText = btnText;
    }

    public int getEmptyImageResId() {
        return emptyImageResId;
    }

    public String getBtnText() {
        return btnText;
    }

    public boolean isClickable() {
        return isClickable;
    }
}
