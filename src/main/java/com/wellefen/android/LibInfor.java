package com.wellefen.android;

//
// 工具辅助库的版本信息
//
public class LibInfor 
{
	public static final String	VERSION_INFOR	= "libandroid 1.0.0";
	
	public static String get_version_infor()
	{
		return VERSION_INFOR;
	}
}
