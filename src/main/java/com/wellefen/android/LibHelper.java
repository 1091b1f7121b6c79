package com.wellefen.android;

import android.content.Context;

//
// 工具辅助库所用的 Context, 由游戏 Activity 设置和清除
//
public class LibHelper 
{
	private static Context	s_context	= null;
	
	public static void set_context(Context context)
	{
		s_context	= context;
	}
}
