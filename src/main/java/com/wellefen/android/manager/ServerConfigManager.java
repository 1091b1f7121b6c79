/*
 * Probes and downloads a server configuration file on a worker thread, reporting each outcome
 * through a native callback. Either start method stores the URL (and, for the download, the target
 * file path exactly as given) in the shared download settings and sets the state that run() reads
 * to choose the probe or the download; both return 0 at once.
 */
package com.wellefen.android.manager;

import com.wellefen.android.download.Download;
import com.wellefen.android.download.DownloadDefine;

public class ServerConfigManager implements Runnable 
{
	private static Download				s_downLoad = new Download();
	private static DownloadDefine		s_dldDefine = new DownloadDefine();
	
	private static final int STATE_UNKNOWN = 0;
	private static final int STATE_GET_SERVER_CONFIG_INFOR = 1;
	private static final int STATE_DOWNLOAD_SERVER_CONFIG = 2;
	private static int s_n_state = STATE_UNKNOWN;
	
	private static final int RESPONSE_CODE_UNKNOWN = -1;
	private static final int RESPONSE_CODE_SUCCESS = 0;
	private static final int RESPONSE_CODE_FAIL = 1;
	@SuppressWarnings("unused")
	private static final int RESPONSE_CODE_DO_NOTHING = 2;
	
	public static void set_buffer_size(int nBufferSize)
	{
		s_dldDefine.setBufferSize(nBufferSize);
	}
	
	public static long get_downloaded_size()
	{
		return s_dldDefine.m_nDownloadedSize;
	}
	
	public static int start_get_server_config_infor(String strServerConfigUrl)
	{
		s_n_state = STATE_GET_SERVER_CONFIG_INFOR;
		s_dldDefine.m_strUrl = strServerConfigUrl;
		
		new Thread(new ServerConfigManager()).start();
		
		return 0;
	}
	
	public static int start_download_server_config(String strServerConfigUrl, String strServerConfigFile)
	{
		s_n_state = STATE_DOWNLOAD_SERVER_CONFIG;
		s_dldDefine.m_strUrl = strServerConfigUrl;
		// Used as a complete path, unlike DataManager's package path, which is joined from root,
		// cache and file parts.
		s_dldDefine.m_strFile = strServerConfigFile;
		
		new Thread(new ServerConfigManager()).start();
		
		return 0;
	}
	
	@Override
	public void run() 
	{
		// Any other state, including the initial unknown state, ends the thread without a
		// callback.
		switch(s_n_state)
		{
		case STATE_GET_SERVER_CONFIG_INFOR:
			run_get_server_config_infor();
			break;
		case STATE_DOWNLOAD_SERVER_CONFIG:
			run_download_server_config();
			break;
		}
	}

	private int run_get_server_config_infor()
	{
		long nContentLength = s_downLoad.getUrlContentLength(s_dldDefine.m_strUrl);
		int nResponseCode = RESPONSE_CODE_FAIL;
		// Only a positive content length counts as success; 0 or less reports RESPONSE_CODE_FAIL
		// (1), together with the raw length.
		if(nContentLength > 0)
		{
			nResponseCode = RESPONSE_CODE_SUCCESS;
		}
		
		get_server_config_infor_response(nResponseCode, nContentLength);
		
		return nResponseCode;
	}
	
	private int run_download_server_config()
	{
		int nResult = s_downLoad.download(s_dldDefine);
		int nResponseCode = RESPONSE_CODE_FAIL;
		// Any non-zero result from Download maps to RESPONSE_CODE_FAIL (1).
		if(nResult == 0)
		{
			nResponseCode = RESPONSE_CODE_SUCCESS;
		}
		
		download_server_config_response(nResponseCode);
		
		return nResponseCode;
	}
	
	//Native Functions
	public static native int get_server_config_infor_response(int nResponseCode, long nContentLength);
	public static native int download_server_config_response(int nResponseCode);
}
