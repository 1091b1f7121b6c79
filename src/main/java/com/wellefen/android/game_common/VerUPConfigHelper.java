/*
 * Builds the HTTPS addresses used to check for and download updates of the app package and of the
 * native game library. Each address joins the server host, a fixed root for apk or library
 * updates, and the current channel's segment from OperatingChannel. It then ends in version.txt or
 * the file name. Every method returns null when the host is null or empty.
 */
package com.wellefen.android.game_common;

import com.wellefen.android.util.Log;

//
// 游戏版本升级配置文件辅助操作类
//
public class VerUPConfigHelper 
{
	public static final String 	LOG_TAG	= "+++ VerUPConfigHelper +++";
	

	//=======================================================================
	// 获得 apk 升级远程目录
	//=======================================================================
	public static String get_app_root_url(String strIP)
	{
		String	strRet	= null;
		
		while (true) {
			// The host is inserted as given, so a value such as host:8443 keeps its port.
			if (strIP == null || strIP.length() <= 0)
				break;
			
			strRet	= "https://" + strIP + "/app/android/";
			break;
		}
		
		return strRet;
	}
	
	// 获得 apk 升级远程版本配置文件路径
	public static String get_app_version_url(String strIP)
	{
		String	strRet		= null;
		
		while (true) {
			String	strRoot	= get_app_root_url(strIP);
			if (strRoot == null)
				break;
			// Read at call time, so changing OperatingChannel.eOperChanlID changes the URLs
			// returned afterwards.
			String	strCheck= OperatingChannel.get_url_path_of_cur_ocid();
			if (strCheck == null)
				break;
			
			strRoot	+= strCheck + "/version.txt";
			
			strRet	= strRoot;
			Log.e(LOG_TAG, "get_app_version_url >> " + strRet);
			break;
		}
		
		return strRet;
	}
	
	// 获得 apk 升级远程文件路径
	public static String get_app_apk_url(String strIP, String strApkFileName)
	{
		String	strRet		= null;
		
		while (true) {
			String	strRoot	= get_app_root_url(strIP);
			if (strRoot == null)
				break;
			String	strCheck= OperatingChannel.get_url_path_of_cur_ocid();
			if (strCheck == null)
				break;
			
			strRoot	+= strCheck + "/" + strApkFileName + ".apk";

			strRet	= strRoot;
			Log.e(LOG_TAG, "get_app_apk_url >> " + strRet);
			break;
		}
		
		return strRet;
	}
	
	
	//=======================================================================
	// 获得 libgame.so 升级远程目录
	//=======================================================================
	public static String get_lib_game_root_url(String strIP)
	{
		String	strRet	= null;
		
		while (true) {
			if (strIP == null || strIP.length() <= 0)
				break;
			
			// Library files sit under /app/libgame/android/, apart from the apk tree.
			strRet	= "https://" + strIP + "/app/libgame/android/";
			break;
		}
		
		return strRet;
	}
	
	// 获得 libgame.so 升级远程版本配置文件路径
	public static String get_lib_game_version_url(String strIP)
	{
		String	strRet		= null;
		
		while (true) {
			String	strRoot	= get_lib_game_root_url(strIP);
			if (strRoot == null)
				break;
			String	strCheck= OperatingChannel.get_url_path_of_cur_ocid();
			if (strCheck == null)
				break;
			
			strRoot	+= strCheck + "/version.txt";
			
			strRet	= strRoot;
			Log.e(LOG_TAG, "get_lib_game_version_url >> " + strRet);
			break;
		}
		
		return strRet;
	}
	
	// 获得 libgame.so 升级远程文件路径
	public static String get_lib_game_sofile_url(String strIP)
	{
		String	strRet		= null;
		
		while (true) {
			String	strRoot	= get_lib_game_root_url(strIP);
			if (strRoot == null)
				break;
			String	strCheck= OperatingChannel.get_url_path_of_cur_ocid();
			if (strCheck == null)
				break;
			
			strRoot	+= strCheck + "/" + LibGameHelper.LIB_GAME_FILE;

			strRet	= strRoot;
			Log.e(LOG_TAG, "get_lib_game_sofile_url >> " + strRet);
			break;
		}
		
		return strRet;
	}
	
}
