/*
 * Wraps DataPullHelper for plain file downloads and probes a URL's size. download configures a
 * DOWNLOAD-mode helper from a DownloadDefine and runs it on the calling thread. After each chunk
 * it copies the helper's byte count into the define, so another thread can poll progress.
 */
package com.wellefen.android.download;

import com.wellefen.android.helper.DataPullHelper;
import com.wellefen.android.helper.DataPullHelper.ExeCBCRead;
import com.wellefen.android.helper.DataPullHelper.ExeResult;
import com.wellefen.android.helper.DataPullHelperListener;
import com.wellefen.android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;

//
// 管理器(AppManager, DataManager, ServerConfigManager)所用的下载
//
public class Download 
{
	public static final String	LOG_TAG	= "+++ Download +++";
	
	//=======================================================================
	// 地址内容的大小(字节), 失败或未知时返回 -1
	//=======================================================================
	public long getUrlContentLength(String strUrl)
	{
		HttpURLConnection	conn	= null;
		try {
			conn	= (HttpURLConnection)new URL(strUrl).openConnection();
			// A status other than 200 also yields -1, as does a server that sends no length
			// header.
			return conn.getResponseCode() == HttpURLConnection.HTTP_OK ? conn.getContentLengthLong() : -1;
		}
		catch (Exception ex) {
			Log.e(LOG_TAG, "getUrlContentLength >> " + strUrl + " >> " + ex.toString());
			return -1;
		}
		finally {
			if (conn != null)
				conn.disconnect();
		}
	}
	
	//=======================================================================
	// 下载 m_strUrl 到 m_strFile, 下载中更新 m_nDownloadedSize; 成功时返回 0
	//=======================================================================
	public int download(final DownloadDefine dldDefine)
	{
		DataPullHelper	helper	= new DataPullHelper(DataPullHelper.PullMode.DOWNLOAD);
		helper.SetUrl(dldDefine.m_strUrl);
		helper.SetDesFile(dldDefine.m_strFile);
		helper.SetBufferSize(dldDefine.m_nBufferSize);
		helper.SetListener(new DataPullHelperListener()
		{
			@Override
			public ExeCBCRead DataPullHelper_Download_Read(DataPullHelper obj, byte[] datas)
			{
				// Runs once per chunk on the downloading thread, and the volatile field lets a UI
				// thread read the running total.
				dldDefine.m_nDownloadedSize	= obj.GetDownloadedSize();
				return ExeCBCRead.CONTINUE;
			}
			
			@Override
			public ExeCBCRead DataPullHelper_Version_ReadLine(DataPullHelper obj, String strData)
			{
				return ExeCBCRead.CONTINUE;
			}
		});
		
		// Reset before Execute so a reused define doesn't show the previous run's total while the
		// connection is opening.
		dldDefine.m_nDownloadedSize	= 0;
		ExeResult	result	= helper.Execute();
		Log.e(LOG_TAG, "download >> " + dldDefine.m_strUrl + " >> " + result);
		// Every result other than OK collapses to -1.
		return result == ExeResult.OK ? 0 : -1;
	}
}
