/*
 * Shares text and an image to Weibo from a short-lived activity, then closes itself once a result
 * arrives. On creation it checks the Weibo environment, registers the app and loads a stored
 * access token. A valid token leads straight to sendMessage; otherwise authorization starts, and
 * AuthListener sends after a valid token is saved. sendMessage picks a multi-message or
 * single-message request by the client's supported API level, building content from XinGalvaFen's
 * shared text and either a screenshot file or a bundled drawable. Weibo's reply returns through an
 * intent routed to onResponse, which shows a toast and finishes.
 */
package com.galvafen.dntg.sina;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.wellefen.android.util.Log;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.galvafen.dntg.R;
import com.galvafen.dntg.XinGalvaFen;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class WBShareActivity extends Activity implements IWeiboHandler.Response {
	
	private static final String TAG = "WBShareActivity";
	private IWeiboShareAPI mWeiboShareAPI = null;
	private WeiboAuth mWeiboAuth = null;
	/**
	 * Filled from AccessTokenKeeper in onCreate and replaced by the parsed authorization result in
	 * AuthListener.onComplete.
	 */
	private Oauth2AccessToken mAccessToken = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e(TAG, "onCreate");
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "");
		mWeiboAuth = new WeiboAuth(this, "", "https://api.weibo.com/oauth2/default.html",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		
		// When checkEnvironment fails, nothing is sent and the activity is not finished here.
		if (mWeiboShareAPI.checkEnvironment(true)) {
            mWeiboShareAPI.registerApp();
            mAccessToken = AccessTokenKeeper.readAccessToken(this);
            if (mAccessToken.isSessionValid()){
            	Log.e("weiboShare", "");
                sendMessage();
            } else {
            	Log.e("weiboShare", "");
                mWeiboAuth.anthorize(new AuthListener());
            }
        }
		
		// On recreation the launching intent may carry Weibo's reply, so it is passed to
		// onResponse through the share API.
		if (savedInstanceState != null) {
			mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Weibo delivers its result to this existing instance as a new intent; without this call
		// onResponse would never run.
		mWeiboShareAPI.handleWeiboResponse(intent, this);
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		Log.e(TAG, "onResponse baseResp.errCode = " + baseResp.errCode);
		// Codes 0, 1 and 2 each show a long toast, and only code 2 adds baseResp.errMsg; other
		// codes show nothing, and every code finishes the activity.
		switch (baseResp.errCode) {
			case 0:
				Toast.makeText(this, "", Toast.LENGTH_LONG).show();
				break;
			case 1:
				Toast.makeText(this,"", Toast.LENGTH_LONG).show();
				break;
			case 2:
				Toast.makeText(this,"" + baseResp.errMsg, Toast.LENGTH_LONG).show();
				break;
		}
		finish();
	}
	
	private void sendMessage() {
		if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
            int supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();
            Log.e(TAG, "supportApi = " + supportApi);
            // Clients reporting 10351 or higher get the multi-message request carrying both text
            // and image; lower levels get the single-message request.
            if (supportApi >= 10351) {
            	sendMultiMessage();
            } else {
            	sendSingleMessage();
            }
        } else {
        	// Without a Weibo client that supports the API, a short toast is shown and the
        	// activity closes.
        	Log.e(TAG,"");
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
            finish();
        }
	}
	
	private void sendMultiMessage() {
		
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		weiboMessage.textObject = getTextObj();
		weiboMessage.imageObject = getImageObj();
		
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// The current time in milliseconds serves as the request's transaction identifier.
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;
		
		mWeiboShareAPI.sendRequest(request);
    }

	private void sendSingleMessage() {
		
		WeiboMessage weiboMessage = new WeiboMessage();
		weiboMessage.mediaObject = getTextObj();
		weiboMessage.mediaObject = getImageObj();
		
		SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.message = weiboMessage;
		
		mWeiboShareAPI.sendRequest(request);
	}
	
	private String getSharedText() {
		Log.e("getSharedText", "");
		// A null shareContent becomes an empty string, so the text object never holds null.
		return XinGalvaFen.shareContent != null ? XinGalvaFen.shareContent : "";
	}

	private TextObject getTextObj() {
		TextObject textObject = new TextObject();
		textObject.text = getSharedText();
		return textObject;
	}

	private ImageObject getImageObj() {
		Log.e("getImageObj", "R.drawable.icon");
		ImageObject imageObject = new ImageObject();
		Bitmap bitmap = getDiskBitmap();
		// The disk screenshot is used only when it decoded successfully and isCutScreen is set;
		// otherwise the bundled share drawable is loaded.
		if(bitmap != null && XinGalvaFen.isCutScreen){
			imageObject.setImageObject(bitmap);	
		}else{
		InputStream is = this.getResources().openRawResource(R.drawable.share);
		BitmapDrawable  bmpDraw = new BitmapDrawable(is);
		try {
			is.close();
		} catch (IOException e) {
		}
		Bitmap bmp = bmpDraw.getBitmap();
		imageObject.setImageObject(bmp);
		}
		return imageObject;
	}
	/**
	 * Returns null when share.jpg is absent from the app's data directory, when decoding fails, or
	 * when any exception is thrown while reading it.
	 */
	private Bitmap getDiskBitmap()
	{
		Bitmap bitmap = null;
		try {
			File file = new File("/data/data/" + XinGalvaFen.getInstance().getApplicationInfo().packageName + "/share.jpg");
			Log.e(TAG, "file = " + file);
			if (file.exists()) {
				bitmap = BitmapFactory.decodeFile("/data/data/" + XinGalvaFen.getInstance().getApplicationInfo().packageName + "/share.jpg");
				Log.e(TAG, "bitmap = " + bitmap);
			}
		} catch (Exception e) {
		}
		
		return bitmap;
	}
	
	class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			if (mAccessToken.isSessionValid()) {
				Log.e("onComplete", "");
				// Saving the token lets the next onCreate skip authorization and send directly.
				AccessTokenKeeper.writeAccessToken(WBShareActivity.this, mAccessToken);
				sendMessage();
				Toast.makeText(WBShareActivity.this, "", Toast.LENGTH_SHORT).show();
			} else {
				// Authorization failed; show the returned code, if any
				String code = values.getString("code");
				String message = "";
				if (!TextUtils.isEmpty(code)) {
					message = message + "\nObtained the code: " + code;
				}
				Log.e("onComplete", "" + message);
				Toast.makeText(WBShareActivity.this, message, Toast.LENGTH_LONG).show();
				// An invalid session ends the activity without sending.
				finish();
			}
		}

		@Override
		public void onCancel() {
			Log.e("onComplete", "");
			Toast.makeText(WBShareActivity.this,"",Toast.LENGTH_LONG).show();
			finish();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			// An authorization error is logged with its message, then the activity closes without
			// sending.
			Log.e("onComplete", "" + e.getMessage());
			Toast.makeText(WBShareActivity.this,"",Toast.LENGTH_LONG).show();
			finish();
		}
		
	}
}
