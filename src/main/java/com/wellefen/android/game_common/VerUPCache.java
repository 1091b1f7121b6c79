/*
 * Chooses the root directory for cached update downloads and returns it with a trailing slash. It
 * prefers external storage when available, otherwise the app data root.
 */
package com.wellefen.android.game_common;

import android.content.Context;

import com.wellefen.android.helper.AppHelper;
import com.wellefen.android.helper.ExternalStorageHelper;
import com.wellefen.android.util.Log;

//
// 游戏版本升级时用到的缓存区域
//
public class VerUPCache 
{
	public static final String	LOG_TAG 		= "+++ VerUPCache +++";
	public static final String	CACHE_PATH		= "jyzy_cache";			// 本地缓存的文件的保存目录
	

	//=======================================================================
	// 获得 apk 更新缓存文件的根目录(路径后边有"/")
	//=======================================================================
	public static String get_apk_cache_root_path(Context context)
	{
		String	strRet	= null;
		String	strRoot	= null;
		
		while (true) {
			if (ExternalStorageHelper.is_available())
				strRoot	= ExternalStorageHelper.get_root_path();
			else if (context != null)
				strRoot	= AppHelper.get_app_data_root_path(context);
			// Null when external storage is unavailable and no context was passed, or when the
			// chosen helper gives no root.
			if (strRoot == null)
				break;
			
			// Example: "/sdcard" becomes "/sdcard/jyzy_cache/", while "/sdcard/" gets no second
			// slash.
			if (!strRoot.endsWith("/"))
				strRoot	+= "/";
			
			// <外部存储根目录>/jyzy_cache/ 或者 <应用数据根目录>/jyzy_cache/
			strRoot	+= CACHE_PATH + "/";
			strRet	= strRoot;
			
			Log.e(LOG_TAG, "get_apk_cache_root_path >> " + strRet);
			break;
		}
		
		return strRet;
	}
	
}
