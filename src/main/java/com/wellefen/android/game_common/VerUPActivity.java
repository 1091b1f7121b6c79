/*
 * Runs a startup update gate before the game launches. It checks the network, asks the configured
 * version servers in turn for the app's version, and offers an APK download when the server's
 * version code is higher. After that it compares the native game library with the server's version
 * code and SHA-1, downloads it when needed, loads it and starts the game activity. Background
 * check threads and the two DownloadTask instances report back through the static ver_up_handler
 * and the static main_instance, and both ignore results once main_instance is cleared. Subclasses
 * supply the default library version code, the operating channel and the game activity class.
 */
package com.wellefen.android.game_common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellefen.android.LibInfor;
import com.wellefen.android.R;
import com.wellefen.android.helper.AppHelper;
import com.wellefen.android.helper.DataPullHelper;
import com.wellefen.android.helper.DataPullHelper.ExeCBCRead;
import com.wellefen.android.helper.DataPullHelper.ExeResult;
import com.wellefen.android.helper.DataPullHelperListener;
import com.wellefen.android.helper.ExternalStorageHelper;
import com.wellefen.android.helper.FileSystemHelper;
import com.wellefen.android.helper.NetworkHelper;
import com.wellefen.android.security.HashHelper;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 游戏程序版本升级界面
 *
 */
public abstract class VerUPActivity extends Activity 
{
	public static final String LOG_TAG = "+++ VerUPActivity +++";
	
	/**
	 * Root views found in InitUI; InitCustomUI inflates its default background layout into
	 * m_ViewRootBottom.
	 */
	protected RelativeLayout m_ViewRootBottom = null;
	protected RelativeLayout m_ViewRootTop = null;
	/**
	 * Path handed to VerUPConfigParser.LoadConfig in InitLogic; the parser then yields one server
	 * config per index, tried in order.
	 */
	public final static String URL_CONFIG = "base/data/version_check_config.xml";
	
	public final static int DIALOG_ID_APP_CHECK_PROGRESS = 1;
	public final static int DIALOG_ID_APP_DOWNLOAD_CONFIRM = 2;
	public final static int DIALOG_ID_APP_DOWNLOAD_PROGRESS = 3;
	
	public final static int DIALOG_ID_LIB_GAME_CHECK_PROGRESS = 4;
	public final static int DIALOG_ID_LIB_GAME_DOWNLOAD_PROGRESS = 5;
	
	protected TextView m_TxtHint = null;
	
	/**
	 * Shared by both check threads and both download starts. Its current index is left on the
	 * server that last answered, so downloads use that same server.
	 */
	protected VerUPConfigParser m_VerCfgParser = new VerUPConfigParser();
	protected int m_nAppVersionCode = 0;
	protected int m_nLibGameVersionCode = 0;
	/**
	 * Filled by get_libgame_infor_from_list from the library version response; compared against
	 * the local and default version codes.
	 */
	protected int m_nServerLibGameVersionCode = 0;
	protected String m_ServerLibGameHashSHA1 = "";
	/**
	 * Chooses between the library bundled in the package (true) and the downloaded one (false)
	 * when GameStart calls LoadLib.
	 */
	protected boolean m_isLoadDefaultLibGame = false;
	
	/**
	 * Lines of the most recent version response, written by the check threads and read later on
	 * the UI side. For the app check, item 0 is the version code and item 2 is the APK name. For
	 * the library check, item 0 is the version code and item 1 is the SHA-1.
	 */
	protected ArrayList<String> m_VersionInforList = new ArrayList<String>();
	
	protected DownloadTask m_AppDLDTask = new DownloadTask(DownloadTask.TaskType.APP);
	protected DownloadTask m_LibGameDLDTask = new DownloadTask(DownloadTask.TaskType.LIBGAME);
	
	/**
	 * Set in onPrepareDialog to the dialog about to be shown and cleared by CloseDialog.
	 */
	protected Dialog m_curDialog = null;
	
	public final static int MSG_VERUP_APP_VERSION_NOTFOUND = 0;
	public final static int MSG_VERUP_APP_UPGRADE_REQUIRE = 1;
	public final static int MSG_VERUP_APP_UPGRADE_NO_NEED = 2;
	public final static int MSG_VERUP_APP_INSTALL = 3;
	public final static int MSG_VERUP_LIB_GAME_VERSION_NOTFOUND = 4;
	public final static int MSG_VERUP_LIB_GAME_UPGRADE_REQUIRE = 5;
	public final static int MSG_VERUP_LIB_GAME_UPGRADE_NO_NEED = 6;
	public final static int MSG_VERUP_LIB_GAME_VERSION_FORMAT_ERROR = 7;
	
	/**
	 * Points to the live activity from onCreate until onDestroy. The handler, the check loops and
	 * the download callbacks all test it for null so that work stops after the activity is gone.
	 */
	public static VerUPActivity main_instance = null;
	
	/**
	 * Carries results from the background check threads to the activity's UI calls. Each message
	 * ID maps to one next step: show a hint, ask about the APK download, start the library check,
	 * start the library download, launch the game, or install the APK.
	 */
	public static Handler ver_up_handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			// Messages posted before onDestroy can still arrive afterwards; they are dropped here.
			if( main_instance == null )
				return;
			
			switch( msg.what )
			{
			case MSG_VERUP_APP_VERSION_NOTFOUND:
				{
					main_instance.SetHintText(R.string.jyzy_error_app_version_not_found);
				}
				break;
			case MSG_VERUP_APP_UPGRADE_REQUIRE:
				{
					main_instance.SetHintText(R.string.jyzy_app_upgrade_require);
					// The confirm dialog's OK button calls AppDownloadStart, so an app upgrade
					// waits for the user's choice.
					main_instance.showDialog(DIALOG_ID_APP_DOWNLOAD_CONFIRM);
				}
				break;
			case MSG_VERUP_APP_UPGRADE_NO_NEED:
				{
					// The app is current, so the second stage, the library check, starts here.
					main_instance.LibGameCheckStart();
				}
				break;
				
			case MSG_VERUP_LIB_GAME_VERSION_NOTFOUND:
				{
					main_instance.SetHintText(R.string.jyzy_error_lib_game_version_not_found);
				}
				break;
			case MSG_VERUP_LIB_GAME_UPGRADE_REQUIRE:
				{
					main_instance.LibGameDownloadStart();
				}
				break;
			case MSG_VERUP_LIB_GAME_UPGRADE_NO_NEED:
				{
					main_instance.GameStart();
				}
				break;
				
			case MSG_VERUP_LIB_GAME_VERSION_FORMAT_ERROR:
				{
					main_instance.SetHintText(R.string.jyzy_error_lib_game_version_format_error);
				}
				break;
			case MSG_VERUP_APP_INSTALL:
				{
					// msg.obj is the APK path that DownloadTask.onPostExecute put into strFile.
					AppHelper.install_app( main_instance, (String)msg.obj );
					// 启动安装后退出当前界面
					main_instance.finish();
				}
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
        getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
		setContentView(R.layout.jyzy_version_upgrade);
		
		// Must be set before LogicStart, because the threads and handler do nothing while
		// main_instance is null.
		main_instance = this;
		
		// 获取渠道ID
		OperatingChannel.eOperChanlID = GetOperatingChannelID();
		
		// Stored before anything reads LibGameHelper.get_default_version_code, which
		// is_default_lib_game_available compares with the server version.
		LibGameHelper.set_default_version_code( GetDefaultLibGameVersionCode() );
		
		Log.e(LOG_TAG, "++++++++++ onCreate ++++++++++" + get_libandroid_and_app_and_libgame_infor() );
		
		// InitLogic must run before LogicStart because the check threads read the parser and
		// version codes it loads. InitUI must run first too, otherwise SetHintText finds no
		// m_TxtHint and returns -1 without showing anything.
		InitLogic();
		InitUI();
		
		LogicStart();
	}

	@Override
	protected void onDestroy() 
	{
		Log.e(LOG_TAG, "++++++++++ onDestroy ++++++++++" );
		
		// Clearing the instance ends the check loops, makes the download listener return BREAK and
		// makes the handler ignore late messages.
		main_instance = null;
		
		// cancel(true) asks AsyncTask to interrupt a running doInBackground. The DownloadTask
		// listener's main_instance check also breaks the pull loop.
		m_AppDLDTask.cancel(true);
		m_LibGameDLDTask.cancel(true);
		
		super.onDestroy();
	}

	protected abstract int GetDefaultLibGameVersionCode();
	protected abstract OperatingChannel.OperChanlID GetOperatingChannelID();
	
	protected abstract Class<? extends Activity> GetGameActivityClass();
	/**
	 * Loads the chosen library before the game activity starts, so the game's native code is
	 * available. Returns -1 only when the subclass supplies no activity class; the library is
	 * loaded in that case as well.
	 */
	protected int GameStart()
	{
		int err_Code = 0;
		
		LoadLib( m_isLoadDefaultLibGame );
		
		Log.e(LOG_TAG, "++++++++++ GameStart ++++++++++" + get_libandroid_and_app_and_libgame_infor() );
		
		Class<? extends Activity> gameClass = GetGameActivityClass();
		if( gameClass == null )
		{
			err_Code = -1;
		}
		else
		{
	        // start it
			Intent intentGame = new Intent( this, gameClass );
			startActivity(intentGame);
			// Finishing removes this screen from the back stack once the game activity is
			// launched.
			finish();
		}
		
		return err_Code;
	}
	
	protected int InitLogic()
	{
		int err_code = 0;
		// 加载配置文件
		m_VerCfgParser.LoadConfig( this, URL_CONFIG );
		
		// 获取 app 版本信息
		m_nAppVersionCode = AppHelper.get_version_code( this );
		
		// 获取 game lib 版本信息
		m_nLibGameVersionCode = LibGameHelper.load_version_code( this );
		
		// Only LibGameCheckResponseOK or a verified library download decides between the default
		// and the downloaded library.
		m_isLoadDefaultLibGame = false;//默认不加载，直到在动态存储区里找到存储的版本
		
		return err_code;
	}
	
	protected int InitUI()
	{
		int err_code = 0;
		
		m_ViewRootBottom = (RelativeLayout)findViewById(R.id.view_root_bottom);
		m_ViewRootTop = (RelativeLayout)findViewById(R.id.view_root_top);
		m_TxtHint = (TextView)findViewById( R.id.txt_hint );
		
		err_code = InitCustomUI();
		
		return err_code;
	}
	
	/**
	 * 加载动态连接库
	 * @param isDefaultLib 是否加载宿主软件自带的动态库
	 * @return 1 加载安装包自带的库, 0 加载动态存储区的库
	 */
	protected int LoadLib( boolean isDefaultLib )
	{
		int nResult = 0;
		
		if( isDefaultLib )
		{
			// System.loadLibrary resolves the name "game" to libgame.so in the package's native
			// library directory. System.load, used below, needs an absolute file path instead.
			System.loadLibrary("game");
			nResult = 1;
		}
		else
		{
			System.load( LibGameHelper.get_full_path_of_local(this) );
		}
		
		return nResult;
	}
	
	protected int LogicStart()
	{
		int nResult = 0;
		
		SetHintText( getString(R.string.jyzy_network_checking_msg) );
		// With no active connection the flow stops at the hint text; nothing in this class retries
		// later.
		boolean isNetConnected = NetworkHelper.is_connected_of_active_network(this);
		if( isNetConnected )
		{
			nResult = AppCheckStart();
		}
		else
		{
			SetHintText( getString(R.string.jyzy_network_not_available) );
		}
		
		return nResult;
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreateDialog(int)
	 */
	@Override
	protected Dialog onCreateDialog(int id) 
	{
		// An ID not listed in the switch returns null, which Activity.showDialog treats as a
		// failure to create.
		Dialog dlg = null;
		
		switch( id )
		{
			case DIALOG_ID_APP_CHECK_PROGRESS:
				dlg = CreateDialog_AppCheckProgress();
				break;
			case DIALOG_ID_APP_DOWNLOAD_CONFIRM:
				dlg = CreateDialog_AppDownloadConfirm();
				break;
			case DIALOG_ID_APP_DOWNLOAD_PROGRESS:
				dlg = CreateDialog_AppDownloadProgress();
				break;
			case DIALOG_ID_LIB_GAME_CHECK_PROGRESS:
				dlg = CreateDialog_GameLibCheckProgress();
				break;
			case DIALOG_ID_LIB_GAME_DOWNLOAD_PROGRESS:
				dlg = CreateDialog_LibGameDownloadProgress();
				break;
		}
		
		return dlg;
	}
	
	/*
	 * 为每次即将显示的Dialog做准备，这里是准备一些需要每次变化的数据
	 * (non-Javadoc)
	 * @see android.app.Activity#onPrepareDialog(int, android.app.Dialog)
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		com.wellefen.android.util.Log.e( LOG_TAG, "onPrepareDialog >> " + id );
		// Remembers the dialog being shown so other code can reach it; CloseDialog resets this
		// before dismissing.
		m_curDialog = dialog;
		super.onPrepareDialog(id, dialog);
	}

	/**
	 * 启动app版本检测
	 * @return
	 */
    protected int AppCheckStart()
    {
    	int nResult = 0;
    	
    	SetHintText( getString(R.string.jyzy_app_checking_msg) );
    	
    	new Thread(new Runnable() 
    	{
    		@Override
    		public void run()
    		{
    			// Runs the request off the UI thread. VERSION mode delivers the response line by
    			// line through DataPullHelper_Version_ReadLine. The raw-byte callback returns
    			// BREAK because this check needs no binary data.
    			final DataPullHelper dataPullHelper = new DataPullHelper( DataPullHelper.PullMode.VERSION );
    			dataPullHelper.SetListener(new DataPullHelperListener()
    			{
					@Override
					public ExeCBCRead DataPullHelper_Download_Read( DataPullHelper obj, byte[] datas)
					{
						return ExeCBCRead.BREAK;
					}
					
					@Override
					public ExeCBCRead DataPullHelper_Version_ReadLine( DataPullHelper obj, String strData )
					{
						if( main_instance == null )
							return ExeCBCRead.BREAK;
						
						// Appends to the shared list from this worker thread. The list is read
						// later on the UI thread by AppDownloadStart.
						m_VersionInforList.add( strData );
						return ExeCBCRead.CONTINUE;
					}
				});
    			
    			// The app check always starts from the first server. The library check that
    			// follows continues from whichever index this loop stops on.
    			m_VerCfgParser.ResetIndex();
    			
				while( main_instance != null )
				{
					// Cleared before each server attempt so that lines from a failed server never
					// mix with the next server's response.
					m_VersionInforList.clear();
					
					String strIPCfg = m_VerCfgParser.CurrentIPConfig();
					if( strIPCfg == null )
					{
						//有可能IP转换文本读取失败，导致此处是空，所以可以跳过
					}
					else
					{
						dataPullHelper.SetUrl( VerUPConfigHelper.get_app_version_url( strIPCfg ) );
						
	    				// Blocks this worker thread until the whole response is read or the
	    				// listener breaks.
	    				ExeResult result = dataPullHelper.Execute();
	    				com.wellefen.android.util.Log.e( LOG_TAG, "AppCheck > result = " + result + ", infor = " + m_VersionInforList.toString() );
	    				
	    				if( result == ExeResult.OK )
	    				{
	    					// Any OK response ends the loop, even one too short to parse.
	    					// is_app_upgrade_require then returns false and the flow moves on to
	    					// the library check.
	    					if( is_app_upgrade_require( m_nAppVersionCode, m_VersionInforList ) )
	    					{
	    						ver_up_handler.sendEmptyMessage( MSG_VERUP_APP_UPGRADE_REQUIRE );
	    					}
	    					else
	    					{
	    						ver_up_handler.sendEmptyMessage( MSG_VERUP_APP_UPGRADE_NO_NEED );
	    					}
	    					
	    					return;
	    				}
					}
					
					// Example with three servers: index 0 fails, so the index moves to 1. If index
					// 1 answers OK, the index stays at 1 for AppDownloadStart. If index 2 fails as
					// well, NOTFOUND is posted.
					if( m_VerCfgParser.IsCurrentIndexEnd() )
					{
						ver_up_handler.sendEmptyMessage( MSG_VERUP_APP_VERSION_NOTFOUND );
						
						return;
					}
					else
					{
						m_VerCfgParser.NextIndex();
					}
				}
    		}
    	}, "App Version Check").start();
    	
    	return nResult;
    }
    
    /**
     * Relies on the app check having left at least three items in m_VersionInforList and the
     * parser on the server that answered. AsyncTask allows one execute per task object, so this
     * download can start only once per activity instance.
     */
    protected int AppDownloadStart()
    {
    	int nResult = 0;
    	
    	SetHintText( getString(R.string.jyzy_app_downloading_msg) );
    	
    	String strApkCacheRoot = VerUPCache.get_apk_cache_root_path( this );
    	m_AppDLDTask.strUrl = VerUPConfigHelper.get_app_apk_url( m_VerCfgParser.CurrentIPConfig(), m_VersionInforList.get(2) );
		// Item 2 of the version response serves both as the URL part and as the cache file name.
		// For example, "abc" gives the file apk-cache-root + "abc.apk".
		m_AppDLDTask.strFile = strApkCacheRoot + m_VersionInforList.get(2) + ".apk";
		m_AppDLDTask.isStop = false;
    	m_AppDLDTask.execute();
    	
    	return nResult;
    }
    
    /**
     * Same retry loop as AppCheckStart but without ResetIndex, so it starts from the server that
     * answered the app check. On success it calls LibGameCheckResponseOK directly on the worker
     * thread, so the file hashing runs off the UI thread.
     */
    protected int LibGameCheckStart()
    {
    	int nResult = 0;
    	
    	SetHintText( getString(R.string.jyzy_lib_game_checking_msg) );
    	
    	new Thread(new Runnable() 
    	{
    		@Override
    		public void run()
    		{
    			final DataPullHelper dataPullHelper = new DataPullHelper( DataPullHelper.PullMode.VERSION );
    			dataPullHelper.SetListener(new DataPullHelperListener()
    			{
					@Override
					public ExeCBCRead DataPullHelper_Download_Read( DataPullHelper obj, byte[] datas)
					{
						return ExeCBCRead.BREAK;
					}
					
					@Override
					public ExeCBCRead DataPullHelper_Version_ReadLine( DataPullHelper obj, String strData )
					{
						if( main_instance == null )
							return ExeCBCRead.BREAK;
						
						m_VersionInforList.add( strData );
						return ExeCBCRead.CONTINUE;
					}
				});
    			
				while( main_instance != null )
				{
					m_VersionInforList.clear();
					
					String strIPCfg = m_VerCfgParser.CurrentIPConfig();
					if( strIPCfg == null )
					{
						//有可能IP转换文本读取失败，导致此处是空，所以可以跳过
					}
					else
					{
						dataPullHelper.SetUrl( VerUPConfigHelper.get_lib_game_version_url( strIPCfg ) );
						
	    				ExeResult result = dataPullHelper.Execute();
	    				com.wellefen.android.util.Log.e( LOG_TAG, "LibGameCheck > result = " + result + ", infor = " + m_VersionInforList.toString() );
	    				
	    				if( result == ExeResult.OK )
	    				{
	    					// Parses the list and posts the next step; the method returns right
	    					// after the call.
	    					VerUPActivity.this.LibGameCheckResponseOK();

		    				return;
	    				}
					}

					if( m_VerCfgParser.IsCurrentIndexEnd() )
					{
						ver_up_handler.sendEmptyMessage( MSG_VERUP_LIB_GAME_VERSION_NOTFOUND );
						
						return;
					}
					else
					{
						m_VerCfgParser.NextIndex();
					}
					
				}
    		}
    	}, "Lib Game Version Check").start();
    	
    	return nResult;
    }
    
    /**
     * Returns -1 when the response can't be parsed, 1 when the bundled library is used, and 0 when
     * the downloaded library is checked. Any outcome is passed to the UI through a handler
     * message. A bundled library that matches the server is preferred, and the downloaded copy is
     * examined only when it doesn't match.
     */
    protected int LibGameCheckResponseOK()
    {
    	int nResult = 1;
    	
    	if( get_libgame_infor_from_list() != 0 )
		{
			ver_up_handler.sendEmptyMessage( MSG_VERUP_LIB_GAME_VERSION_FORMAT_ERROR );
			nResult = -1;
		}
		else
		{
			if( is_default_lib_game_available() )
			{
				// The game will load the library bundled in the package instead of the one in
				// dynamic storage.
				m_isLoadDefaultLibGame = true;
				
				ver_up_handler.sendEmptyMessage( MSG_VERUP_LIB_GAME_UPGRADE_NO_NEED );
			}
			else
			{
				m_isLoadDefaultLibGame = false;
				if( is_lib_game_upgrade_require() )
				{
					ver_up_handler.sendEmptyMessage( MSG_VERUP_LIB_GAME_UPGRADE_REQUIRE );
				}
				else
				{
					ver_up_handler.sendEmptyMessage( MSG_VERUP_LIB_GAME_UPGRADE_NO_NEED );
				}
				
				// nResult stays 1 only on the bundled-library branch above.
				nResult = 0;
			}
		}
    	
    	return nResult;
    }
    
    protected int LibGameDownloadStart()
    {
    	int nResult = 0;
    	
    	SetHintText( getString(R.string.jyzy_lib_game_downloading_msg) );
    	
		m_LibGameDLDTask.strUrl = VerUPConfigHelper.get_lib_game_sofile_url( m_VerCfgParser.CurrentIPConfig() );
		m_LibGameDLDTask.strFile = LibGameHelper.get_full_path_of_local( this );
		m_LibGameDLDTask.isStop = false;
		m_LibGameDLDTask.execute();
    	
    	return nResult;
    }
    
    
    
    /**
     * Needs at least three items, although only item 0 is parsed; the size check matches
     * AppDownloadStart's later use of item 2. Examples: current 104 with server "105" gives true;
     * server "104" gives false; server "abc" throws, is logged and gives false. A null or short
     * list also gives false, so the app check treats it as no upgrade needed.
     */
    protected static boolean is_app_upgrade_require( int nCurVersionCode, ArrayList<String> newVerInfor )
    {
    	boolean isRequired = false;
    	
    	if( newVerInfor == null )
    	{
    		
    	}
    	else if( newVerInfor.size() < 3 )
    	{
    		
    	}
    	else
    	{
    		try
    		{
				int nNewVersionCode = Integer.parseInt( newVerInfor.get(0) );
	    		
		    	com.wellefen.android.util.Log.e( LOG_TAG, "is_app_upgrade_require > " + newVerInfor.toString() + ", NewVerCode = " + nNewVersionCode + ", CurVerCode = " + nCurVersionCode );

	    		if( nNewVersionCode > nCurVersionCode )
	    		{
	    			isRequired = true;
	    		}
    		}
    		catch( Exception ex )
    		{
    			com.wellefen.android.util.Log.e( LOG_TAG, "is_app_upgrade_require > Exception" + ex.toString() );
    		}
    	}
    	
    	return isRequired;
    }
    
    /**
     * 如果数字超过 int 型, 会返回异常. 这里简单认为 lib 的 version code 不会超过 int 型大小
     * @return 0 OK, -1 列表项数不足, -10 版本号解析失败
     */
    protected int get_libgame_infor_from_list()
    {
    	int nResult = 0;
    	
    	Log.e( LOG_TAG, "get_libgame_infor_from_list > LIST " + m_VersionInforList.toString() + ", CurVerCode = " + m_nLibGameVersionCode );

    	if( m_VersionInforList.size() < 2 )
    	{
    		Log.e( LOG_TAG, "get_libgame_infor_from_list > WRONG SIZE > " + m_VersionInforList.size() );
    		nResult = -1;
    	}
    	else
    	{
    		//有效的list数据有 version sha1
    		m_ServerLibGameHashSHA1 = m_VersionInforList.get(1);
    		
    		try
    		{
				m_nServerLibGameVersionCode = Integer.parseInt( m_VersionInforList.get(0) );
    		}
    		catch( Exception ex )
    		{
    			Log.e( LOG_TAG, "get_libgame_infor_from_list > Exception > " + ex.toString() );
    			return -10;
    		}
    		
    		Log.e( LOG_TAG, "get_libgame_infor_from_list > OK > ServerVerCode = " + m_nServerLibGameVersionCode + ", ServerHash = " + m_ServerLibGameHashSHA1 );
    	}
    	
    	return nResult;
    }
    
    /**
     * 验证安装包自带的 lib 文件是否与服务器的版本一致
     * @return true,false
     */
    protected boolean is_default_lib_game_available()
    {
    	boolean isAvailable = false;
    	
    	String strLocalLibFile = LibGameHelper.get_full_path_of_default( this );
    	if( strLocalLibFile == null )
    	{
    		Log.e( LOG_TAG, "is_default_lib_game_available >> !!!!!!!!!! lib file is null !!!!!!!!!!" );
    		
    		isAvailable = false;
    	}
    	else
    	{
			File file = new File( strLocalLibFile );
			if( !file.exists() )
			{
	    		Log.e( LOG_TAG, "is_default_lib_game_available >> !!!!!!!!!! lib file not exists !!!!!!!!!! " + strLocalLibFile );
	    		
				isAvailable = false;
			}
			else
			{
	    		Log.e( LOG_TAG, "is_default_lib_game_available >> dvc = " + LibGameHelper.get_default_version_code() + ", svc = " + m_nServerLibGameVersionCode );
				
				if( LibGameHelper.get_default_version_code() >= m_nServerLibGameVersionCode )
				{
		    		Log.e( LOG_TAG, "is_default_lib_game_available >> OK by vc check" );
					
					isAvailable = true;
				}
				else
				{
					isAvailable = is_libgame_hash_same_with_server( file );
		    		
		    		Log.e( LOG_TAG, "is_default_lib_game_available > is same? = " + isAvailable );
				}
			}
    	}
    	
    	return isAvailable;
    }
    
    /**
     * 验证本地的 lib 文件是否与服务器的版本一致
     * @return true 需要升级, false 不需要升级
     */
    protected boolean is_lib_game_upgrade_require()
    {
    	boolean isRequired = false;
    	
    	String strLocalLibFile = LibGameHelper.get_full_path_of_local( this );
    	if( strLocalLibFile == null )
    	{
    		Log.e( LOG_TAG, "is_lib_game_upgrade_require >> !!!!!!!!!! lib file is null !!!!!!!!!!" );
    		
    		isRequired = false;
    	}
    	else
    	{
			File file = new File( strLocalLibFile );
			if( !file.exists() )
			{
	    		Log.e( LOG_TAG, "is_lib_game_upgrade_require >> !!!!!!!!!! lib file not exists !!!!!!!!!! " + strLocalLibFile );
	    		
				isRequired = true;
			}
			else
			{
	    		Log.e( LOG_TAG, "is_lib_game_upgrade_require >> lvc = " + m_nLibGameVersionCode + ", svc = " + m_nServerLibGameVersionCode );
				
				// Only a strictly newer server version forces the download without hashing. An
				// equal or older one is still checked by content, so a corrupted or replaced file
				// gets downloaded again.
				if( m_nServerLibGameVersionCode > m_nLibGameVersionCode )
				{
		    		Log.e( LOG_TAG, "is_lib_game_upgrade_require >> NEED by vc check" );
					
					isRequired = true;
				}
				else
				{
					boolean isHashSame = is_libgame_hash_same_with_server( file );
		    		
		    		Log.e( LOG_TAG, "is_lib_game_upgrade_require > is same? = " + isHashSame );
					
					if( !isHashSame )
					{
						isRequired = true;
					}
					else
					{
						isRequired = false;
					}
				}
			}
    	}
    	
    	return isRequired;
    }
    
    /**
     * Used after a library download to verify the file just written to the local path.
     */
    protected boolean is_local_libgame_hash_same_with_server()
    {
    	return is_libgame_hash_same_with_server( LibGameHelper.get_full_path_of_local( this ) );
    }
    
    protected boolean is_libgame_hash_same_with_server( String str_file )
    {
    	boolean isSame = false;
    	
    	if( str_file == null )
    	{
    		Log.e( LOG_TAG, "is_local_libgame_hash_same_with_server > str file is null" );
    	}
    	else
    	{
    		isSame = is_libgame_hash_same_with_server( new File( str_file ) );
    	}
    	
    	return isSame;
    }
    
    /**
     * The comparison is exact and case-sensitive against the hash string sent by the server. A
     * file whose hash can't be computed counts as different.
     */
    protected boolean is_libgame_hash_same_with_server( File file )
    {
    	boolean isSame = false;
    	
		String strLocalHashSHA1 = HashHelper.get_file_hash_sha1( file );
		if( strLocalHashSHA1 == null )
		{
			Log.e( LOG_TAG, "is_libgame_hash_same_with_server > local hash get failed" );
		}
		else
		{
			Log.e( LOG_TAG, "is_libgame_hash_same_with_server > local hash = " + strLocalHashSHA1 );
			Log.e( LOG_TAG, "is_libgame_hash_same_with_server > server hash = " + m_ServerLibGameHashSHA1 );
			
			if( strLocalHashSHA1.equals( m_ServerLibGameHashSHA1 ) )
			{
				isSame = true;
			}
		}
		
		return isSame;
    }
    
    /**
     * m_curDialog is cleared before dismissDialog, which keeps the dialog cached for the next
     * showDialog with the same ID.
     */
    protected int CloseDialog( int nDialogID )
    {
    	int err_Code = 0;
    	
    	m_curDialog = null;
    	
    	dismissDialog( nDialogID );
    	
    	return err_Code;
    }
    
    protected int SetHintText(int id)
    {
    	return SetHintText( getString(id) );
    }
    
    /**
     * Returns 0 when the text was set, -1 when the hint view is not bound yet, and -2 for null
     * text.
     */
    protected int SetHintText( String txtInfor )
    {
    	int err_Code = 0;
    	
    	if( m_TxtHint == null )
    		err_Code = -1;
    	else if( txtInfor == null )
    		err_Code = -2;
    	else
    		m_TxtHint.setText( txtInfor );
    	
    	return err_Code;
    }
    
    protected int SetHintTextColor( int color )
    {
    	int err_Code = 0;
    	
    	if( m_TxtHint == null )
    		err_Code = -1;
    	else
    		m_TxtHint.setTextColor( color );
    	
    	return err_Code;
    }
    
    /**
     * 检测app版本的进度条
     * @return
     */
    protected Dialog CreateDialog_AppCheckProgress()
    {
    	ProgressDialog progressDialog = new ProgressDialog( this );
    	progressDialog.setProgressStyle( ProgressDialog.STYLE_SPINNER );
    	progressDialog.setTitle( getString(R.string.jyzy_app_checking_title) );
    	progressDialog.setMessage( getString(R.string.jyzy_app_checking_msg) );
    	progressDialog.setIndeterminate( false );
    	progressDialog.setCancelable(true);
    	
    	progressDialog.setOnDismissListener(new OnDismissListener() 
    	{
			@Override
			public void onDismiss( DialogInterface dialog )
			{
	    		com.wellefen.android.util.Log.e( LOG_TAG, "App Check Dialog dismiss" );
			}
		});

    	
    	return progressDialog;
    }
    
    /**
     * 下载apk的进度条
     * @return
     */
    protected Dialog CreateDialog_AppDownloadProgress()
    {
    	ProgressDialog progressDialog = new ProgressDialog( this );
    	progressDialog.setProgressStyle( ProgressDialog.STYLE_HORIZONTAL );
    	progressDialog.setTitle( getString(R.string.jyzy_app_downloading_title) );
    	progressDialog.setMessage( getString(R.string.jyzy_app_downloading_msg) );
    	progressDialog.setIndeterminate( false );
    	progressDialog.setCancelable(true);
    	
    	progressDialog.setOnDismissListener(new OnDismissListener() 
    	{
			@Override
			public void onDismiss( DialogInterface dialog )
			{
	    		com.wellefen.android.util.Log.e( LOG_TAG, "App Download Dialog dismiss" );
	    		m_AppDLDTask.isStop = true;
			}
		});

    	
    	return progressDialog;
    }
    
    /**
     * 确认下载apk的预览框
     * @return
     */
    protected Dialog CreateDialog_AppDownloadConfirm()
    {
    	AlertDialog.Builder builder = new AlertDialog.Builder( this );
    	
    	builder.setTitle( getString(R.string.jyzy_app_download_confirm_title) );
    	builder.setMessage( getString(R.string.jyzy_app_download_confirm_msg) );
    	
    	builder.setPositiveButton( R.string.jyzy_ok, new AlertDialog.OnClickListener() 
    	{
			@Override
			public void onClick( DialogInterface dialog, int which )
			{
				VerUPActivity.this.dismissDialog( DIALOG_ID_APP_DOWNLOAD_CONFIRM );
				VerUPActivity.this.AppDownloadStart();
			}
		});
    	
    	builder.setNegativeButton( R.string.jyzy_cancel, new AlertDialog.OnClickListener() 
    	{
			@Override
			public void onClick( DialogInterface dialog, int which )
			{
				VerUPActivity.this.dismissDialog( DIALOG_ID_APP_DOWNLOAD_CONFIRM );
			}
		});
    	
    	AlertDialog pAlertDialog = builder.create();
    	pAlertDialog.setOnDismissListener(new OnDismissListener() 
    	{
			@Override
			public void onDismiss( DialogInterface dialog )
			{
	    		com.wellefen.android.util.Log.e( LOG_TAG, "AppDownloadConfirm Dialog dismiss" );
			}
		});

    	
    	return pAlertDialog;
    }

    protected Dialog CreateDialog_GameLibCheckProgress()
    {
    	ProgressDialog progressDialog = new ProgressDialog( this );
    	progressDialog.setProgressStyle( ProgressDialog.STYLE_SPINNER );
    	progressDialog.setTitle( getString(R.string.jyzy_lib_game_checking_title) );
    	progressDialog.setMessage( getString(R.string.jyzy_lib_game_checking_msg) );
    	progressDialog.setIndeterminate( false );
    	progressDialog.setCancelable(true);
    	
    	progressDialog.setOnDismissListener(new OnDismissListener() 
    	{
			@Override
			public void onDismiss( DialogInterface dialog )
			{
	    		com.wellefen.android.util.Log.e( LOG_TAG, "GameLib Check Dialog dismiss" );
			}
		});

    	
    	return progressDialog;
    }
    
    /**
     * 下载gamelib的进度条
     * @return
     */
    protected Dialog CreateDialog_LibGameDownloadProgress()
    {
    	ProgressDialog progressDialog = new ProgressDialog( this );
    	progressDialog.setProgressStyle( ProgressDialog.STYLE_HORIZONTAL );
    	progressDialog.setTitle( getString(R.string.jyzy_lib_game_downloading_title) );
    	progressDialog.setMessage( getString(R.string.jyzy_lib_game_downloading_msg) );
    	progressDialog.setIndeterminate( false );
    	progressDialog.setCancelable(true);
    	
    	progressDialog.setOnDismissListener(new OnDismissListener() 
    	{
			@Override
			public void onDismiss( DialogInterface dialog )
			{
	    		com.wellefen.android.util.Log.e( LOG_TAG, "LibGame Download Dialog dismiss" );
	    		m_LibGameDLDTask.isStop = true;
			}
		});

    	
    	return progressDialog;
    }
    
    /**
     * Used for the APK download progress. External storage is reported when ExternalStorageHelper
     * says it is available, and the app data area otherwise.
     */
    protected String get_storage_available_size()
    {
    	String str_infor = null;
    	
    	if( ExternalStorageHelper.is_available() )
    	{
    		str_infor = get_external_storage_available_size();
    	}
    	else
    	{
    		str_infor = get_app_data_available_size();
    	}
    	
    	return str_infor;
    }
    
    protected String get_external_storage_available_size()
    {
    	String str_infor = null;
    	
    	// A null size text gives a null result, which onProgressUpdate simply leaves out of the
    	// hint.
    	String str = FileSystemHelper.get_file_size_txt( FileSystemHelper.get_available_size( ExternalStorageHelper.get_root_path() ) );
    	if( str == null )
    	{
    	}
    	else
    	{
        	String str_title = getString(R.string.jyzy_sd_card);
        	if( str_title == null )
        		str_title = "";
        	
        	String str_avaSize = getString(R.string.jyzy_available_size);
        	if( str_avaSize != null )
        		str_title += str_avaSize;
        	
    		// The result reads as the storage title, then the available-size label, then the
    		// formatted size.
    		str_infor = str_title + str;
    	}
    	
    	return str_infor;
    }
    
    protected String get_app_data_available_size()
    {
    	String str_infor = null;
    	
    	String str = FileSystemHelper.get_file_size_txt( FileSystemHelper.get_available_size( AppHelper.get_app_data_root_path( this ) ) );
    	if( str == null )
    	{
    	}
    	else
    	{
        	String str_title = getString(R.string.jyzy_app_data_path);
        	if( str_title == null )
        		str_title = "";
        	
        	String str_avaSize = getString(R.string.jyzy_available_size);
        	if( str_avaSize != null )
        		str_title += str_avaSize;
        	
    		str_infor = str_title + str;
    	}
    	
    	return str_infor;
    }
    
    protected String get_libandroid_and_app_infor()
    {
    	String str_lib_infor = LibInfor.get_version_infor();
    	if( str_lib_infor == null )
    		str_lib_infor = "[ libA ver info unkwn ]";
    	String str_app_infor = AppHelper.get_verion_infor( this );
    	if( str_app_infor == null )
    		str_app_infor = "[ app ver info unkwn ]";
    	
    	String str_infor = "{ libA = " + str_lib_infor + " ~ app = " + str_app_infor + " }";
    	
    	return str_infor;
    }
    
    /**
     * Reads the saved library version code afresh through load_version_code rather than using
     * m_nLibGameVersionCode, so after a download it shows the newly saved value.
     */
    protected String get_libandroid_and_app_and_libgame_infor()
    {
    	String str_lib_infor = LibInfor.get_version_infor();
    	if( str_lib_infor == null )
    		str_lib_infor = "[ libA ver info unkwn ]";
    	String str_app_infor = AppHelper.get_verion_infor( this );
    	if( str_app_infor == null )
    		str_app_infor = "[ app ver info unkwn ]";
    	
    	String str_infor = "{ libA = " + str_lib_infor;
    	str_infor += " ~ app = " + str_app_infor;
    	str_infor += " ~ DlibG = " + LibGameHelper.get_default_version_code();
    	str_infor += " ~ libG = " + LibGameHelper.load_version_code( this ) + " }";
    	
    	return str_infor;
    }

    /**
     * 初始化自定制的UI
     * @return
     */
	protected int InitCustomUI()
	{
		int nErrCode = 0;
		
		try
		{
			LayoutInflater inflater = LayoutInflater.from(this);
	        // Passing m_ViewRootBottom as the root attaches the inflated layout to it, and the
	        // returned view is that root.
	        View main_view = inflater.inflate(R.layout.jyzy_main_default, m_ViewRootBottom);
	        
			ImageView imgBG = (ImageView)main_view.findViewById( R.id.img_bg );
			ImageView imgLogoCharacter = (ImageView)main_view.findViewById( R.id.img_logo_character );
			ImageView logoNameView = (ImageView)main_view.findViewById( R.id.img_logo_name );
			
			//根据屏幕宽度计算logo的缩放比例
			Display display = getWindowManager().getDefaultDisplay();
			// Scales the logo to screen width relative to 800 pixels. For example, a
			// 480-pixel-wide screen gives 0.6 and a 1080-pixel screen gives 1.35.
			float logo_scale = display.getWidth() / 800.0f;
			
			com.wellefen.android.util.Log.e( LOG_TAG, "InitUI Screen[ " + display.getWidth() + ", " + display.getHeight() + " ] " + logo_scale );
			
	        InputStream istr = getAssets().open( "base/texture/base_home_bg.jpg" );
	        Bitmap bmp = BitmapFactory.decodeStream( istr );
	        istr.close();
	        imgBG.setImageBitmap( bmp );

	        istr = getAssets().open( "base/texture/base_logo_character.png" );
	        bmp = BitmapFactory.decodeStream( istr );
	        istr.close();
	        Matrix matrix = new Matrix();
	        matrix.postScale(logo_scale, logo_scale);
	        // The filter flag smooths the scaled bitmap. The scale matrix sets the new size, so a
	        // 200 by 100 image at 0.6 becomes 120 by 60.
	        Bitmap resizedBitmap = Bitmap.createBitmap( bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true );
	        imgLogoCharacter.setImageBitmap( resizedBitmap );
		}
		catch( Exception ex )
		{
			//出现异常说明资源丢失，用文本显示
			SetHintTextColor( Color.WHITE );
		}
		
		return nErrCode;
	}

    //下载任务的工具类
    static class DownloadTask extends AsyncTask< Void, Float, ExeResult >
	{
    	enum TaskType
    	{
    		APP, LIBGAME,
    	}
    	
    	/**
    	 * Each task owns its own DOWNLOAD-mode helper. onProgressUpdate reads its downloaded and
    	 * total sizes on the UI thread.
    	 */
    	DataPullHelper dataPullHelper = new DataPullHelper( DataPullHelper.PullMode.DOWNLOAD );
    	
    	public TaskType eTaskType = TaskType.APP;
    	public String strUrl = null;
    	public String strFile = null;
    	/**
    	 * Set to true by the progress dialogs' dismiss listeners. The read callback then breaks
    	 * the transfer.
    	 */
    	public boolean isStop = false;

		public DownloadTask( TaskType eTaskType )
		{
			super();
			
			this.eTaskType = eTaskType;
			
			dataPullHelper.SetListener(new DataPullHelperListener()
			{
				@Override
				public ExeCBCRead DataPullHelper_Download_Read( DataPullHelper obj, byte[] datas)
				{
					// Checked on every chunk, so a dismissed dialog or a destroyed activity stops
					// the transfer at the next read.
					if( isStop || (main_instance == null) )
					{
						com.wellefen.android.util.Log.e( LOG_TAG, "DataPullHelper_Download_Read > Stop At > " + 
									obj.GetProgress() + " -> " + obj.GetDownloadedSize() + ", " + obj.GetDataSize() );
						return ExeCBCRead.BREAK;
					}
					
		        	//上报进度
		        	DownloadTask.this.publishProgress( obj.GetProgress() );
		        	
					return ExeCBCRead.CONTINUE;
				}
				
				@Override
				public ExeCBCRead DataPullHelper_Version_ReadLine( DataPullHelper obj, String strData )
				{
					return ExeCBCRead.CONTINUE;
				}
			});
		}

		@Override
		protected ExeResult doInBackground( Void... arg0 )
		{
			dataPullHelper.SetUrl( strUrl );
			dataPullHelper.SetDesFile( strFile );
			// The stop flag is cleared again when the background work starts, in addition to the
			// clearing done by the start methods.
			isStop = false;
			ExeResult result = dataPullHelper.Execute();
			
			if( strUrl != null ){
				com.wellefen.android.util.Log.e( LOG_TAG, "DownloadTask FNISH URL >> " + strUrl );
			}
			if( strFile != null ){
				com.wellefen.android.util.Log.e( LOG_TAG, "DownloadTask FNISH FILE >> " + strFile );
			}
			com.wellefen.android.util.Log.e( LOG_TAG, "DownloadTask FNISH RET >> " + result );
			
			return result;
		}

		@Override
		protected void onCancelled()
		{
			super.onCancelled();
		}

		@Override
		protected void onPostExecute( ExeResult result )
		{
			super.onPostExecute(result);
			if( main_instance == null )
				return;
			
			// Only a verified result moves the flow forward. An interrupted or failed download
			// leaves a hint and stops; the failure hint adds version info and the ExeResult.
			if( eTaskType == TaskType.APP )
			{
				Log.e( LOG_TAG, "!!! App DownloadTask [ FINISH ] >> " + result );
				
				if( result == ExeResult.OK )
				{
		        	Message msgEx = new Message();
		        	msgEx.what = VerUPActivity.MSG_VERUP_APP_INSTALL;
		        	// The handler passes this path to AppHelper.install_app and then finishes the
		        	// activity.
		        	msgEx.obj = strFile;
		        	ver_up_handler.sendMessage( msgEx );
					
				}
				else if( result == ExeResult.INTERRUPT_BY_CALLBACK )
				{
					main_instance.SetHintText( R.string.jyzy_app_upgrade_require );
				}
				else
				{
					String infor = main_instance.get_libandroid_and_app_infor();
					String str_err = main_instance.getString( R.string.jyzy_error_app_download );
					if( infor != null )
						str_err += infor;
					str_err += " ExeResult: " + result;
					
					main_instance.SetHintText( str_err );
				}
			}
			else if( eTaskType == TaskType.LIBGAME )
			{
				Log.e( LOG_TAG, "!!! LibGame DownloadTask  [ FINISH ] >> " + result );
				if( result == ExeResult.OK )
				{
					Log.e( LOG_TAG, "!!! LibGame DownloadTask  [ FINISH ] >> verify start" );

					//要求下载结束后验证SHA1是否相同
					if( main_instance.is_local_libgame_hash_same_with_server() )
					{
						//保存版本信息
						LibGameHelper.save_version_code( main_instance, main_instance.m_nServerLibGameVersionCode );
						
						// Makes GameStart load the freshly downloaded file from the local path
						// instead of the bundled library.
						main_instance.m_isLoadDefaultLibGame = false;
						
						//启动游戏
						main_instance.GameStart();
					}
					else
					{
						main_instance.SetHintText( R.string.jyzy_error_lib_game_hash_verify_fail_after_dld );
					}
				}
				else if( result == ExeResult.INTERRUPT_BY_CALLBACK )
				{
					main_instance.SetHintText( R.string.jyzy_lib_game_upgrade_require );
				}
				else
				{
					String infor = main_instance.get_libandroid_and_app_infor();
					String str_err = main_instance.getString( R.string.jyzy_error_lib_game_download );
					if( infor != null )
						str_err += infor;
					str_err += " ExeResult: " + result;
					
					main_instance.SetHintText( str_err );
				}
			}
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			if( main_instance == null )
				return;
			
			if( eTaskType == TaskType.APP )
			{
			}
		}

		@Override
		protected void onProgressUpdate( Float... values )
		{
			super.onProgressUpdate(values);
			if( main_instance == null )
				return;
			
			// Converts the fraction to a whole percent by truncation; for example, 0.4275 becomes
			// 42.
			int nProgress = (int)(values[0] * 100);
			
			String strInfor = null;
			String strStoAvaSize = null;
			
			if( eTaskType == TaskType.APP )
			{
				strInfor = main_instance.getString( R.string.jyzy_app_downloading_msg );
				if( strInfor == null )
					strInfor = "App Download";
				strStoAvaSize = main_instance.get_storage_available_size();
			}
			else if( eTaskType == TaskType.LIBGAME )
			{
				strInfor = main_instance.getString( R.string.jyzy_lib_game_downloading_msg );
				if( strInfor == null )
					strInfor = "LibGame Download";
				// The library download reports the app data area's free space, while the APK
				// download reports whichever storage get_storage_available_size picks.
				strStoAvaSize = main_instance.get_app_data_available_size();
			}
			
			if( strInfor == null )
				strInfor = "Downloading";
			
			strInfor += " [";
			String tmp = FileSystemHelper.get_file_size_txt( dataPullHelper.GetDownloadedSize() );
			if( tmp != null )
				strInfor += tmp;
			tmp = FileSystemHelper.get_file_size_txt( dataPullHelper.GetDataSize() );
			if( tmp != null )
			{
				strInfor += "/";
				strInfor += tmp;
			}
			// The final hint reads as the message, then "[downloaded/total] - 42% ", then the
			// free-space text. A missing size text is simply left out.
			strInfor += "] - " + nProgress + "% ";
			
			if( strStoAvaSize != null )
				strInfor += strStoAvaSize;
			
			main_instance.SetHintText( strInfor );
		}
	}
}
