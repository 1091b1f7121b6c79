/*
 * Holds one download's URL, target file and buffer size, plus a progress count that Download
 * updates while another thread reads it.
 */
package com.wellefen.android.download;

import com.wellefen.android.helper.DataPullHelper;

//
// 一次下载的参数与进度: 地址, 保存文件, 已下载大小
//
public class DownloadDefine 
{
	public String			m_strUrl			= null;
	public String			m_strFile			= null;
	public volatile long	m_nDownloadedSize	= 0;
	int						m_nBufferSize		= DataPullHelper.DEFAULT_BUFFER_SIZE;
	
	public void setBufferSize(int nBufferSize)
	{
		m_nBufferSize	= nBufferSize;
	}
}
