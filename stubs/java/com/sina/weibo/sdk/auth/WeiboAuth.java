// Stand-in for the Weibo SDK and an installed Weibo client: only the members the game calls, no real service behind it.
package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.os.Bundle;

import java.util.Random;
import java.util.UUID;

/** Stands for the sign-in page: the user signs in and a new token comes back. */
public class WeiboAuth {
	public static final long TOKEN_LIFETIME_SECONDS = 24 * 60 * 60;

	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
	}

	public void anthorize(WeiboAuthListener listener) {
		Bundle values = new Bundle();
		values.putString(Oauth2AccessToken.KEY_ACCESS_TOKEN, UUID.randomUUID().toString());
		values.putString(Oauth2AccessToken.KEY_EXPIRES_IN, String.valueOf(TOKEN_LIFETIME_SECONDS));
		values.putString(Oauth2AccessToken.KEY_UID, String.valueOf(new Random().nextInt(Integer.MAX_VALUE)));
		listener.onComplete(values);
	}
}
