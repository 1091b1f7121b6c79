/*
 * Fetches an application package from a URL and hands it to the system installer, reporting each
 * result back through native callbacks. A start method stores the URL (and, for a download, the
 * target file) in the shared static download settings, sets the static state, then launches a
 * worker thread whose run() reads that state to choose a size probe or a download. Install
 * requests are posted to a static Handler, so the installer activity is started on the handler's
 * thread with the context given earlier through set_context.
 */
package com.wellefen.android.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.wellefen.android.download.Download;
import com.wellefen.android.download.DownloadDefine;
import com.wellefen.android.util.Log;

import java.io.File;

public class AppManager implements Runnable 
{	
	public static final int MSG_INSTALL_APP = -9999;
	public static final int MSG_DOWNLOAD_APP = -10000;
	
	private static Download		s_downLoad = new Download();
	private static DownloadDefine	s_dldDefine = new DownloadDefine();
	/**
	 * Needed to launch the install or browse intent; while it is null, the handler drops those
	 * requests without any error.
	 */
	private static Context   		s_context = null;
	
	private static final int STATE_UNKNOWN = 0;
	private static final int STATE_CHECK = 1;
	private static final int STATE_DOWNLOAD = 2;
	private static int s_n_state = STATE_UNKNOWN;
	
	public static final String LOG_TAG = "+++AppManager+++";
	
	private static final int RESPONSE_CODE_UNKNOWN = -1;
	private static final int RESPONSE_CODE_SUCCESS = 0;
	private static final int RESPONSE_CODE_FAIL = 1;
	
	public  static void set_context(Context context)
	{
		s_context = context;
	}
	
	public static void set_buffer_size(int nBufferSize)
	{
		s_dldDefine.setBufferSize(nBufferSize);
	}
	
	public static long get_app_file_downloaded_size()
	{
		return s_dldDefine.m_nDownloadedSize;
	}
	
	/**
	 * Always returns 0 at once; the outcome arrives later through check_response, called from the
	 * worker thread.
	 */
	public static int start_check(String strAppUrl)
	{
		Log.e(LOG_TAG, "start_check >> " + strAppUrl);
		s_n_state = STATE_CHECK;
		
		s_dldDefine.m_strUrl = strAppUrl;
		
		new Thread(new AppManager()).start();
		
		return 0;
	}
	
	public static int start_download(String strAppUrl, String strFilePath, String strFileName)
	{
		Log.e(LOG_TAG, "start_download >> " + strAppUrl + ", " + 
				strFilePath + ", " +
				strFileName);
		s_n_state = STATE_DOWNLOAD;
		
		s_dldDefine.m_strUrl = strAppUrl;
		s_dldDefine.m_strFile = strFilePath + File.separator + strFileName;
		
		new Thread(new AppManager()).start();
		
		return 0;
	}
	
	@Override
	public void run() 
	{
		// Any state other than check or download, such as the initial unknown state, ends the
		// thread without a callback.
		switch(s_n_state)
		{
		case STATE_CHECK:
			check();
			break;
		case STATE_DOWNLOAD:
			download();
			break;
		}
	}

	private int check()
	{
		long nContentLength = s_downLoad.getUrlContentLength(s_dldDefine.m_strUrl);
		int nResponseCode = RESPONSE_CODE_FAIL;
		// A length of 0 or less is reported as RESPONSE_CODE_FAIL (1); the raw length goes to the
		// callback in both cases.
		if(nContentLength > 0)
		{
			nResponseCode = RESPONSE_CODE_SUCCESS;
		}
		
		check_response(nResponseCode, nContentLength);
		
		return nResponseCode;
	}
	
	private int download()
	{
		int nResult = s_downLoad.download(s_dldDefine);
		int nResponseCode = RESPONSE_CODE_FAIL;
		// Only a zero result from Download counts as success; any other value maps to
		// RESPONSE_CODE_FAIL (1).
		if(nResult == 0)
		{
			nResponseCode = RESPONSE_CODE_SUCCESS;
		}
		
		download_response(nResponseCode);
		
		return nResponseCode;
	}
	
	public static int notify_to_install_app(String strAppFile)
	{
		if(s_handler == null)
		{
			return -1;
		}
		
		Log.e(LOG_TAG, "notify_to_install_app >> " + strAppFile);
		// Posting a message instead of starting the activity here moves the startActivity call
		// onto the handler's thread.
		Message msg = new Message();
		msg.what = MSG_INSTALL_APP;
		msg.obj = strAppFile;
		s_handler.sendMessage(msg);
		return 0;
	}
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that first loads this class, so
	 * that thread must have a Looper.
	 */
	private static Handler s_handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			case MSG_INSTALL_APP:
				{
					String strAppFile = (String)msg.obj;
					
					Log.e(LOG_TAG, "handleMessage install >> " + strAppFile);
		            Intent intent = new Intent(Intent.ACTION_VIEW);  
		            // Required because startActivity is called through a context that need not be
		            // an Activity.
		            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);   
		            intent.setDataAndType(Uri.parse("file://" + strAppFile), "application/vnd.android.package-archive");
		            if(s_context != null)
		            {
		            	s_context.startActivity(intent);
		            }
			}
				break;
			case MSG_DOWNLOAD_APP:
				{
					// Opens the URL carried in obj with ACTION_VIEW, so the system picks an app to
					// show it.
					String strAppUrl = (String)msg.obj;
					
					Uri url = Uri.parse( strAppUrl );  
					Intent intent = new Intent(Intent.ACTION_VIEW, url);  
		            if(s_context != null)
		            {
		            	s_context.startActivity(intent);
		            }
				}
				break;
			default:
				break;
			}
			
			super.handleMessage(msg);
		}
	};
	
	//////////native functions///////////////////////////////////////////////////////
	public static native int check_response(int nResponseCode, long nContentLength);
	public static native int download_response(int nResponseCode);
}
