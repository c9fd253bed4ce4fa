/*
 * Sends content to WeChat through the open SDK: mini program launches, image shares and webpage
 * link shares. Image shares are built and sent at once on the calling thread. Each webpage share
 * starts a WebpageShareTask, which downloads the icon in the background, then builds the webpage
 * message with a thumbnail and sends it through the IWXAPI created in the constructor. Every
 * request's transaction id comes from createTransactionId.
 */
package com.evrinor.web.api.impl;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.util.Log;

import cn.com.common.app.res.R;
import cn.com.johnson.lib.until.BitmapUtils;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.evrinor.dh.dialog.BaseLoadingTask;
import com.evrinor.web.activity.WebApplication;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class WeChatShare implements android.os.Handler.Callback {
	private IWXAPI wxApi;
	private Activity activity;
	private String logTag = WeChatShare.class.getSimpleName();

	public WeChatShare(Activity activity){
		this.activity = activity;
		// This single API handle is bound to the app id held by WebApplication, and every request
		// from this instance uses it, including those sent by the inner task.
		wxApi = WXAPIFactory.createWXAPI(this.activity, WebApplication.getInstance().getWxAppId());
	}

	/**
	 * 启动小程序
	 */
	public void launchMiniProgram(String userName, String path){
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = userName;
		req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
		req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
		wxApi.sendReq(req);
	}

	/**
	 * 分享图片到微信
	 * @param dispatchIn 1 会话 2 朋友圈
	 */
	public void shareImage(Bitmap bitmap,int dispatchIn){
		try {
			//creat weixin message
			WXImageObject imgObj = new WXImageObject(bitmap);
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imgObj;
			// A fixed 120 by 120 copy serves as the thumbnail, so a non-square image is stretched
			// to a square; the full bitmap still goes into the image object.
			Bitmap bmp =
					Bitmap.createScaledBitmap(bitmap, 120, 120, true);
			msg.thumbData = BitmapUtils.toThumbData(bmp,true);
			//send msg
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = createTransactionId("img");
			req.message = msg;
			// Only 1 and 2 set a scene; any other dispatchIn leaves req.scene as the request
			// object was created.
			if(dispatchIn==1) {
				req.scene = SendMessageToWX.Req.WXSceneSession;
			}else if(dispatchIn==2){
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
			}
			wxApi.sendReq(req);
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * 分享网页到微信朋友圈
	 */
	public void shareToTimeline(String iconUrl, String title,
								String desc, String pageUrl) {
		Log.i(logTag, "wx friends ICON:" + iconUrl + "|title:" + title + "|desc:" + desc + "|url:" + pageUrl);
		// Passes "1" as the fifth parameter, which the task maps to the timeline scene; shareLink
		// passes the same value, while shareToFriends passes "0" for a chat session.
		new WebpageShareTask(activity, R.string.load_default_msg, R.string.load_default_failed_msg)
				.execute(iconUrl, title, desc, pageUrl, "1");
	}

	private String createTransactionId(final String prefix){
		// Appends the current time in milliseconds to the prefix, for example "img" followed by
		// the millis; a null prefix yields the millis alone.
		return prefix == null ? String.valueOf(System.currentTimeMillis()) :
				new StringBuilder(prefix).append(
						System.currentTimeMillis()).toString();
	}

	public void shareLink(String iconUrl, String title,
						  String desc, String pageUrl) {
		Log.i(logTag, "ICON:" + iconUrl + "|title:" + title + "|desc:" + desc + "|url:" + pageUrl);
		new WebpageShareTask(activity, R.string.load_default_msg, R.string.load_default_failed_msg)
				.execute(iconUrl, title, desc, pageUrl, "1");
	}

	public void shareToFriends(String iconUrl, String title,
							   String desc, String pageUrl) {
		Log.i(logTag, "ICON:" + iconUrl + "|title:" + title + "|desc:" + desc + "|url:" + pageUrl);
		new WebpageShareTask(activity, R.string.load_default_msg, R.string.load_default_failed_msg)
				.execute(iconUrl, title, desc, pageUrl, "0");
	}


	@Override
	public boolean handleMessage(Message msg) {
		// Returning false reports the message as unhandled, so a Handler using this callback falls
		// through to its own handleMessage.
		return false;
	}

	private class WebpageShareTask extends BaseLoadingTask<String, Bitmap> {
		public WebpageShareTask(Activity context, int successMessageId,
							 int errorMessageId) {
			super(context, successMessageId, errorMessageId);
			layoutId = R.layout.loading_layout;
		}

		String iconUrl;
		String title;
		String description;
		String pageUrl;
		// "1" 朋友圈，其他为会话
		String scene;


		@Override
		public void onPostExecute(Bitmap bitmap) {
			// The loading dialog is dismissed and cleared first, then onResult is called directly
			// with the downloaded bitmap, which may be null.
			loadingDialog.dismiss();
			loadingDialog = null;
			onResult(bitmap);
			this.setCancelable(true);
		}

		@Override
		public Bitmap doInBackground(String... params) {
			// The parameter order is fixed by the share methods: icon URL, title, description,
			// page URL, scene flag. They are kept in fields so onResult can read them after the
			// download; a malformed URL or failed download returns null below.
			iconUrl = params[0];
			title = params[1];
			description = params[2];
			pageUrl = params[3];
			scene = params[4];

			try {
				URL myFileUrl =new URL(iconUrl);
				InputStream in = myFileUrl.openStream();
				try {
					return BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			}catch(MalformedURLException e){
				e.printStackTrace();
			}catch(IOException e){
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public void onResult(Bitmap bitmap) {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = pageUrl;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = title;
			msg.description = description;
			try {
				// A null bitmap throws here and the empty catch below absorbs it, so the webpage
				// is still sent, just without a thumbnail.
				Log.i(logTag, "wx bm w:" + bitmap.getWidth() + "|h:" + bitmap.getHeight());
				final int THUMB_SIZE = 150;// 压缩图片的尺寸
				// The same factor is given for both axes, so the width becomes 150 and the
				// proportions hold; a 600-pixel-wide icon gives 150 / 600 = 0.25.
				float scale = THUMB_SIZE / (float) bitmap.getWidth();
				// create a bitmap for thumbnail
				Bitmap thumb = BitmapUtils.scale(bitmap, scale, scale, true);
				msg.setThumbImage(thumb);
			}catch (Exception ex){
			}

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = createTransactionId("webpage");
			req.message = msg;
			if(scene.equals("1")){
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
			}else{
				req.scene = SendMessageToWX.Req.WXSceneSession;
			}
			wxApi.sendReq(req);
		}

	}
}
