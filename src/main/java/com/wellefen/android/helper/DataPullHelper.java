/*
 * Fetches one http URL with HttpURLConnection and feeds the body to a listener. In VERSION mode
 * the body arrives as UTF-8 lines; in DOWNLOAD mode it arrives as byte chunks that are also
 * written to a file. Callers set the URL, the listener and, for DOWNLOAD, the target file before
 * calling Execute. The size fields are volatile, so other threads may poll GetProgress while
 * Execute blocks its caller.
 */
package com.wellefen.android.helper;

import com.wellefen.android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

//
// 从 http 地址拉取数据: 版本文本逐行交给监听者, 或下载保存到文件
//
public class DataPullHelper 
{
	public static final String	LOG_TAG				= "+++ DataPullHelper +++";
	public static final int		DEFAULT_BUFFER_SIZE	= 8 * 1024;
	
	public enum PullMode
	{
		VERSION, DOWNLOAD
	};
	
	public enum ExeCBCRead
	{
		CONTINUE, BREAK
	};
	
	public enum ExeResult
	{
		/**
		 * OK ends a completed pass and INTERRUPT_BY_CALLBACK a pass the listener stopped; each of
		 * the rest names the stage that failed.
		 */
		OK, INTERRUPT_BY_CALLBACK, ERROR_PARAM, ERROR_CONNECT, ERROR_HTTP_STATUS, ERROR_IO
	};
	
	private PullMode				m_eMode;
	private DataPullHelperListener	m_Listener		= null;
	private String					m_strUrl		= null;
	private String					m_strDesFile	= null;
	private int						m_nBufferSize	= DEFAULT_BUFFER_SIZE;
	/**
	 * Stays -1 when the server sends no length.
	 */
	private volatile long			m_nDataSize		= -1;
	private volatile long			m_nDownloadedSize	= 0;
	
	public DataPullHelper(PullMode eMode)
	{
		m_eMode	= eMode;
	}
	
	public void SetListener(DataPullHelperListener listener)
	{
		m_Listener	= listener;
	}
	
	public void SetUrl(String strUrl)
	{
		m_strUrl	= strUrl;
	}
	
	public void SetDesFile(String strFile)
	{
		m_strDesFile	= strFile;
	}
	
	public void SetBufferSize(int nBufferSize)
	{
		m_nBufferSize	= nBufferSize;
	}
	
	// 数据总大小(字节), 未知时为 -1
	public long GetDataSize()
	{
		return m_nDataSize;
	}
	
	public long GetDownloadedSize()
	{
		return m_nDownloadedSize;
	}
	
	// 下载进度 0 ~ 1
	public float GetProgress()
	{
		// A length of -1 or 0 gives 0 instead of a division; for example, 4096 of 8192 bytes gives
		// 0.5.
		return m_nDataSize > 0 ? (float)m_nDownloadedSize / m_nDataSize : 0;
	}
	
	//=======================================================================
	// 执行一次拉取
	//=======================================================================
	public ExeResult Execute()
	{
		// Reset before the parameter check so a failed run never reports the previous run's sizes.
		m_nDataSize			= -1;
		m_nDownloadedSize	= 0;
		if (m_strUrl == null || m_Listener == null || (m_eMode == PullMode.DOWNLOAD && m_strDesFile == null))
			return ExeResult.ERROR_PARAM;
		
		HttpURLConnection	conn	= null;
		try {
			conn	= (HttpURLConnection)new URL(m_strUrl).openConnection();
			// getResponseCode throws when the connection fails, which lands in the catch as
			// ERROR_CONNECT.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return ExeResult.ERROR_HTTP_STATUS;
			
			m_nDataSize	= conn.getContentLengthLong();
			InputStream	in	= conn.getInputStream();
			// read_lines 和 download 自己处理读写错误, 这里只剩连接错误
			return m_eMode == PullMode.VERSION ? read_lines(in) : download(in);
		}
		catch (IOException ex) {
			Log.e(LOG_TAG, "Execute >> " + m_strUrl + " >> " + ex.toString());
			return ExeResult.ERROR_CONNECT;
		}
		finally {
			// disconnect runs only after read_lines or download has returned, so the stream has
			// already been consumed or closed.
			if (conn != null)
				conn.disconnect();
		}
	}
	
	private ExeResult read_lines(InputStream in)
	{
		// Closing the reader also closes the connection's input stream.
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
			String	strLine;
			while ((strLine = reader.readLine()) != null) {
				if (m_Listener.DataPullHelper_Version_ReadLine(this, strLine) == ExeCBCRead.BREAK)
					return ExeResult.INTERRUPT_BY_CALLBACK;
			}
			return ExeResult.OK;
		}
		catch (IOException ex) {
			Log.e(LOG_TAG, "read_lines >> " + ex.toString());
			return ExeResult.ERROR_IO;
		}
	}
	
	private ExeResult download(InputStream in)
	{
		File	file	= new File(m_strDesFile);
		File	parent	= file.getParentFile();
		// mkdirs creates any missing parent folders. Its result is not checked, so a failure here
		// shows up as ERROR_IO when the file is opened.
		if (parent != null)
			parent.mkdirs();
		
		try (InputStream input = in; OutputStream output = new FileOutputStream(file)) {
			byte[]	buffer	= new byte[m_nBufferSize];
			int		nRead;
			while ((nRead = input.read(buffer)) != -1) {
				output.write(buffer, 0, nRead);
				m_nDownloadedSize	+= nRead;
				// The listener gets a copy of only the bytes read, so it can keep that array while
				// the buffer is reused. The count is raised first, so GetDownloadedSize already
				// includes this chunk.
				if (m_Listener.DataPullHelper_Download_Read(this, Arrays.copyOf(buffer, nRead)) == ExeCBCRead.BREAK)
					return ExeResult.INTERRUPT_BY_CALLBACK;
			}
			return ExeResult.OK;
		}
		catch (IOException ex) {
			Log.e(LOG_TAG, "download >> " + ex.toString());
			return ExeResult.ERROR_IO;
		}
	}
}
