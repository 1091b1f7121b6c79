/*
 * Forwards each call to android.util.Log under the caller's tag. Only d is gated, by a
 * process-wide debug flag that set_debug changes.
 */
package com.wellefen.android.util;

//
// 日志输出辅助类: e 和 i 总是输出, d 只在打开 debug 输出后输出
//
public class Log 
{
	private static boolean	s_is_debug	= false;
	
	public static void set_debug(boolean isDebug)
	{
		s_is_debug	= isDebug;
	}
	
	public static void e(String strTag, String strMsg)
	{
		android.util.Log.e(strTag, strMsg);
	}
	
	public static void i(String strTag, String strMsg)
	{
		android.util.Log.i(strTag, strMsg);
	}
	
	public static void d(String strTag, String strMsg)
	{
		if (s_is_debug)
			android.util.Log.d(strTag, strMsg);
	}
}
