// Stand-in for the Weibo SDK and an installed Weibo client: only the members the game calls, no real service behind it.
package com.sina.weibo.sdk.api.share;

/** errCode 0: sent, 1: cancelled, 2: failed with errMsg. */
public class BaseResponse {
	public int errCode;
	public String errMsg;
}
