/*
 * Two thin wrappers on Environment: whether shared external storage is mounted read-write, and its
 * root path.
 */
package com.wellefen.android.helper;

import android.os.Environment;

//
// 外部存储(SD 卡)辅助类
//
public class ExternalStorageHelper 
{
	// 外部存储是否已挂载可读写
	public static boolean is_available()
	{
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
	
	// 外部存储根目录
	public static String get_root_path()
	{
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
}
