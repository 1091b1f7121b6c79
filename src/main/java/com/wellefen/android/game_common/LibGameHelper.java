/*
 * Tracks the game's native library. It builds two paths: one for the copy under the app's data
 * root, and one for the copy kept in a private app directory. It saves the installed library
 * version in the activity's private preferences. A separate static default version is clamped to
 * zero or more. When the context is missing, the helpers return null or a negative code instead of
 * throwing.
 */
package com.wellefen.android.game_common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.wellefen.android.helper.AppHelper;

import java.io.File;

//
// 游戏库文件功能辅助类
//
public class LibGameHelper 
{
	/**
	 * Not final: set_default_version_code changes it for the whole process, and load_version_code
	 * never reads it.
	 */
	private static int 	DEFAULT_VERSION_CODE	= 0;	// 首次安装游戏的默认版本
	public static final String	LOG_TAG 			= "+++ LibGameHelper +++";
	public static final String 	LIB_GAME_CONFIG_KEY	= "lib_game_ver_code";	// 已安装游戏库文件的版本信息
	public static final String 	LIB_GAME_PATH 		= "jyzy_lib";			// 本地游戏库文件在游戏私有存储区域内的保存目录
	public static final String 	LIB_GAME_FILE		= "libgame.so";			// 默认的游戏库文件名
	

	//=======================================================================
	// 设置和获取首次安装游戏的默认版本
	// nVersionCode - 新的默认版本，小于 0 时按 0 保存
	// 返回值 >=0，当前实际保存的默认版本信息
	//=======================================================================
	public static int set_default_version_code(int nVersionCode)
	{
		// Example: -5 is stored, then the check below replaces it with 0, so 0 is returned; 3 is
		// returned as 3.
		DEFAULT_VERSION_CODE 	= nVersionCode;
		if (DEFAULT_VERSION_CODE < 0)
			DEFAULT_VERSION_CODE 	= 0;
		
		return DEFAULT_VERSION_CODE;
	}
	
	public static int get_default_version_code()
	{
		return DEFAULT_VERSION_CODE;
	}
	
	
	//=======================================================================
	// 通过某种途径获得的可用的游戏库文件信息
	//=======================================================================
	
	// 获得默认的游戏库文件完整路径
	public static String get_full_path_of_default(Context context)
	{
		if (context == null)
			return null;
		
		// <应用数据根目录>/lib/libgame.so
		return new StringBuilder()
						.append(AppHelper.get_app_data_root_path(context))
						.append(File.separator)
						.append("lib")
						.append(File.separator)
						.append(LIB_GAME_FILE)
						.toString();
	}
	
	// 获得本地保存的游戏库文件完整路径
	public static String get_full_path_of_local(Context context)
	{
		String strFullPath	= null;
		
		while (true) {
			if (context == null) 
				break;
			
			// getDir creates the private directory if it does not exist yet, so the parent of the
			// built path exists before any library file is copied there.
			File	libRootPath	= context.getDir(LIB_GAME_PATH, Context.MODE_PRIVATE);
			
			// <jyzy_lib 私有目录>/libgame.so
			strFullPath	= new StringBuilder()
									.append(libRootPath.getAbsolutePath())
									.append(File.separator)
									.append(LIB_GAME_FILE)
									.toString();
			
			break;
		}
		
		return strFullPath;
	}
	
	
	//=======================================================================
	// 本地保存版本信息的接口
	// 返回值：< 0，表示失败或错误码
	//=======================================================================
	
	// 加载版本信息，成功时返回保存的版本(未保存过时为 0)
	public static int load_version_code(Activity context)
	{
		int		nRet	= -1;
		
		while (true) {
			if (context == null)
				break;
			
			SharedPreferences 	sharedPref 	= context.getPreferences(Context.MODE_PRIVATE);
			// A missing key yields 0, so a first run looks the same as a saved version 0.
			nRet	= sharedPref.getInt(LIB_GAME_CONFIG_KEY, 0);
			
			break;
		}
		
		return nRet;
	}
	
	// 保存版本信息，成功时返回 0
	public static int save_version_code(Activity context, int nVersionCode)
	{
		int		nRet	= -1;
		
		while (true) {
			if (context == null)
				break;
			
			// Success is assumed here, and only a failed commit below changes the result.
			nRet	= 0;
			
			SharedPreferences 	sharedPref 	= context.getPreferences(Context.MODE_PRIVATE);
			SharedPreferences.Editor	editor	= sharedPref.edit();
			editor.putInt(LIB_GAME_CONFIG_KEY, nVersionCode);
			// commit writes synchronously and returns false on failure, which becomes -10 to keep
			// it apart from -1 for a null activity.
			if (!editor.commit())
				nRet	= -10;
			
			break;
		}
		
		return nRet;
	}
	
}
