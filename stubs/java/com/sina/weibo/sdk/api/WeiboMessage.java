// Stand-in for the Weibo SDK and an installed Weibo client: only the members the game calls, no real service behind it.
package com.sina.weibo.sdk.api;

/** A single-object message, for clients below the multi-message API level. */
public class WeiboMessage {
	public BaseMediaObject mediaObject;
}
