package com.wellefen.android.util;

import android.content.Context;

//
// 消息处理辅助所用的 Context, 由游戏 Activity 设置和清除
//
public class HandlerHelper 
{
	private static Context	s_context	= null;
	
	public static void set_context(Context context)
	{
		s_context	= context;
	}
}
