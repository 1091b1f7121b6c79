// Stand-in for the Weibo SDK and an installed Weibo client: only the members the game calls, no real service behind it.
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import com.sina.weibo.sdk.api.BaseMediaObject;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

/** The client it stands for is installed and supports the multi-message API. */
public class WeiboShareSDK {
	public static final int SUPPORT_API = 10351;
	public static final String EXTRA_ERR_CODE = "weibo_err_code";
	public static final String EXTRA_ERR_MSG = "weibo_err_msg";

	/**
	 * The appKey is ignored in this stub, and the client it returns answers as an installed Weibo
	 * app would, so the installation and API-support checks always pass.
	 */
	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new InstalledClient(context);
	}

	private static class InstalledClient implements IWeiboShareAPI {
		private final Context context;

		InstalledClient(Context context) {
			this.context = context;
		}

		public boolean registerApp() {
			return true;
		}

		public boolean checkEnvironment(boolean showDownloadDialog) {
			return true;
		}

		public boolean isWeiboAppInstalled() {
			return true;
		}

		public boolean isWeiboAppSupportAPI() {
			return true;
		}

		public int getWeiboAppSupportAPI() {
			return SUPPORT_API;
		}

		public void registerWeiboDownloadListener(IWeiboDownloadListener listener) {
		}

		public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
			if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
				return false;
			}
			BaseResponse resp = new BaseResponse();
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
			resp.errMsg = intent.getStringExtra(EXTRA_ERR_MSG);
			response.onResponse(resp);
			return true;
		}

		/** Posts the message, then answers the sending activity the way the client does: a new intent to it. */
		public boolean sendRequest(BaseRequest request) {
			// Unlike the real SDK, which hands the request to the Weibo app, this stub only logs
			// it. It then at once sends the calling activity a success reply, error code 0.
			BaseMediaObject[] objects;
			if (request instanceof SendMultiMessageToWeiboRequest) {
				WeiboMultiMessage message = ((SendMultiMessageToWeiboRequest) request).multiMessage;
				objects = new BaseMediaObject[] { message.textObject, message.imageObject };
			} else {
				objects = new BaseMediaObject[] { ((SendMessageToWeiboRequest) request).message.mediaObject };
			}
			StringBuilder posted = new StringBuilder("post " + request.transaction);
			for (BaseMediaObject object : objects) {
				if (object instanceof TextObject) {
					posted.append(" text: ").append(((TextObject) object).text);
				} else if (object instanceof ImageObject) {
					Bitmap bitmap = ((ImageObject) object).bitmap;
					posted.append(" image: ").append(bitmap.getWidth()).append('x').append(bitmap.getHeight());
				}
			}
			Log.i("WeiboClient", posted.toString());
			context.startActivity(new Intent(context, context.getClass())
					.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
					.putExtra(EXTRA_ERR_CODE, 0)
					.putExtra(EXTRA_ERR_MSG, ""));
			return true;
		}
	}
}
