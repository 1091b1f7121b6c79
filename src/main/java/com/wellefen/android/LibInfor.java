/*
 * Reports the helper library's fixed version text for display or logging.
 */
package com.wellefen.android;

//
// 工具辅助库的版本信息
//
public class LibInfor 
{
	public static String get_version_infor()
	{
		return "libandroid 1.0.0";
	}
}
