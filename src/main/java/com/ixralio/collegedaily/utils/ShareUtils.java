/*
 * Builds and sends web-link shares through the Umeng social SDK. Both static helpers wrap the
 * link, title, description and thumbnail in a UMWeb and hand it to a ShareAction built on the
 * given context, which must be an Activity. OneKeyShare keeps one set of share fields and
 * implements ShareListener with one method per platform. Its QQ, WeChat and Moments methods check
 * that the app is installed and reuse getShareAction, while its Weibo method sends text plus an
 * image directly. Without a caller-supplied listener, results are shown as toasts through T.
 */
package com.ixralio.collegedaily.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareUtils {

	/**
	 * 分享接口
	 *
	 * @param title
	 *            标题
	 * @param content
	 *            内容
	 * @param url
	 *            分享跳转的链接
	 * @param imgUrl
	 *            分享的图片网络url
	 * @param platform
	 *            分享的平台
	 * @param listener
	 *            分享结果回调
	 */
	public static void baseShare(Context context, String title, String content, String url, String imgUrl, SHARE_MEDIA platform, UMShareListener listener) {
		// The url becomes the link target and the thumbnail is loaded from imgUrl; title and
		// content are set even when empty, unlike in getShareAction.
		UMWeb web = new UMWeb(url);
		web.setTitle(title);
		UMImage image = new UMImage(context, imgUrl);
		web.setThumb(image);
		web.setDescription(content);
		// The context is cast to Activity, so passing any other Context throws ClassCastException.
		new ShareAction((Activity) context).withMedia(web).setPlatform(platform).setCallback(listener).share();
	}

	/**
	 * 获取通用分享
	 * title、content 为空时不设置
	 */
	public static ShareAction getShareAction(Context context, String title, String content, String url, String imgUrl){
		UMWeb web = new UMWeb(url);
		if(!TextUtils.isEmpty(title)){
			web.setTitle(title);
		}
		UMImage image = new UMImage(context, imgUrl);
		web.setThumb(image);
		if(!TextUtils.isEmpty(content)){
			web.setDescription(content);
		}
		// The returned action has no platform or callback yet, so callers must set both and then
		// call share(); each OneKeyShare platform method does this.
		return new ShareAction((Activity) context).withMedia(web);
	}

	/**
	 * 一键分享
	 */
	public static class OneKeyShare implements ShareListener {

		/**
		 * One share payload held for the object's lifetime; every platform method reads these same
		 * fields, and mContext is cast to Activity on each call.
		 */
		private Context mContext;
		private String title, content, url, imgUrl;
		private UMShareListener umShareListener;

		public OneKeyShare(Context context, String title, String content, String url, String imgUrl){
			this(context, title, content, url, imgUrl, null);

		}

		public OneKeyShare(Context context, String title, String content, String url, String imgUrl, UMShareListener umShareListener){
			this.mContext = context;
			this.title = title;
			this.content = content;
			this.url = url;
			this.imgUrl = imgUrl;
			// A null listener is replaced with a default that reports success, failure and cancel
			// as short toasts.
			if(umShareListener != null){
				this.umShareListener = umShareListener;
			}else{
				this.umShareListener = new UMShareListener() {
					@Override
					public void onResult(SHARE_MEDIA share_media) {
						T.showShort(mContext, "分享成功");
						if(mContext instanceof Activity){

						}
					}

					@Override
					public void onError(SHARE_MEDIA share_media, Throwable throwable) {
						T.showShort(mContext, "分享失败");
					}

					@Override
					public void onCancel(SHARE_MEDIA share_media) {
						T.showShort(mContext, "分享取消");
					}

					@Override
					public void onStart(SHARE_MEDIA share_media) {

					}
				};
			}

		}

		@Override
		public void shareOnQQ() {
			// The install check runs first, so a missing QQ app produces a toast instead of a
			// share attempt.
			if(UMShareAPI.get(mContext).isInstall((Activity) mContext, SHARE_MEDIA.QQ)){
				getShareAction(mContext, title, content,url, imgUrl).setPlatform(SHARE_MEDIA.QQ).setCallback(umShareListener).share();
			}else{
				T.showShort(mContext, "请先安装手机QQ");
			}

		}

		@Override
		public void shareOnWeChat() {
			if(UMShareAPI.get(mContext).isInstall((Activity) mContext, SHARE_MEDIA.WEIXIN)){
				getShareAction(mContext, title, content,url, imgUrl).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener).share();
			}else{
				T.showShort(mContext, "请先安装微信");
			}

		}

		@Override
		public void shareOnWeibo() {
			// Weibo gets no install check and no UMWeb: title and url are concatenated into the
			// text, so title "A" and url "B" give "AB", and imgUrl is attached as an image.
			UMImage image = new UMImage(mContext, imgUrl);
			new ShareAction((Activity) mContext)
					.withText(title + url)
					.withMedia(image)
					.setPlatform(SHARE_MEDIA.SINA)
					.setCallback(umShareListener)
					.share();

		}

		@Override
		public void shareOnCircle() {
			// Moments sharing goes through the WeChat app, so the check uses WEIXIN while the
			// share targets WEIXIN_CIRCLE.
			if(UMShareAPI.get(mContext).isInstall((Activity) mContext, SHARE_MEDIA.WEIXIN)){
				getShareAction(mContext, title, content,url, imgUrl).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener).share();
			}else{
				T.showShort(mContext, "请先安装微信");
			}
		}
	}

	/**
	 * One entry point per share target, so a share menu can trigger a platform without touching
	 * the SDK; OneKeyShare implements it.
	 */
	public interface ShareListener{

		void shareOnQQ();

		void shareOnWeChat();

		void shareOnWeibo();

		void shareOnCircle();
	}
}
