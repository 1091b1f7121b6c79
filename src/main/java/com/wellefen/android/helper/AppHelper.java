/*
 * Static helpers over the running package: its data directory, its version code and name read from
 * PackageManager, and a launch of the system installer on an apk path. Both version getters share
 * get_package_info, which turns any lookup failure into null.
 */
package com.wellefen.android.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.wellefen.android.util.Log;

//
// 应用信息与安装的辅助类
//
public class AppHelper 
{
	public static final String	LOG_TAG	= "+++ AppHelper +++";
	

	//=======================================================================
	// 获得应用数据根目录
	//=======================================================================
	public static String get_app_data_root_path(Context context)
	{
		return context.getApplicationInfo().dataDir;
	}
	
	//=======================================================================
	// 获得应用的版本号和版本信息, 失败时返回 -1 和 null
	//=======================================================================
	public static int get_version_code(Context context)
	{
		PackageInfo	info	= get_package_info(context);
		return info == null ? -1 : info.versionCode;
	}
	
	public static String get_verion_infor(Context context)
	{
		PackageInfo	info	= get_package_info(context);
		// For versionName 2.0 and code 2 this yields "2.0(2)".
		return info == null ? null : info.versionName + "(" + info.versionCode + ")";
	}
	
	private static PackageInfo get_package_info(Context context)
	{
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		}
		catch (Exception ex) {
			Log.e(LOG_TAG, "get_package_info >> " + ex.toString());
			return null;
		}
	}
	
	//=======================================================================
	// 启动系统安装程序安装 apk 文件
	//=======================================================================
	public static void install_app(Activity activity, String strApkFile)
	{
		Log.e(LOG_TAG, "install_app >> " + strApkFile);
		Intent	intent	= new Intent(Intent.ACTION_VIEW);
		// The path is turned straight into a file URI, and the MIME type is what routes the view
		// intent to the package installer.
		intent.setDataAndType(Uri.parse("file://" + strApkFile), "application/vnd.android.package-archive");
		// The intent starts from the given activity, which stays open; the caller decides whether
		// to finish it.
		activity.startActivity(intent);
	}
}
