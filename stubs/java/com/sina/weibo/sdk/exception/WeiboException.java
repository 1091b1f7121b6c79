// Stand-in for the Weibo SDK and an installed Weibo client: only the members the game calls, no real service behind it.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
}
