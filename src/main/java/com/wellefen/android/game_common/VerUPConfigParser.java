/*
 * Reads the ip elements of an asset XML file into an ordered list and walks it with a cursor, so
 * callers can try each update server in turn. Call LoadConfig first, then use CurrentIPConfig,
 * NextIndex and IsCurrentIndexEnd.
 */
package com.wellefen.android.game_common;

import android.content.Context;

import com.wellefen.android.util.Log;

import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

//
// 游戏版本升级配置文件(assets 中的 xml)的读取: 按顺序逐个提供升级服务器地址
// <config><ip>地址:端口</ip>...</config>
//
public class VerUPConfigParser 
{
	public static final String	LOG_TAG	= "+++ VerUPConfigParser +++";
	
	private ArrayList<String>	m_IPList	= new ArrayList<String>();
	private int					m_nIndex	= 0;
	
	//=======================================================================
	// 加载配置文件, 成功时返回 0
	//=======================================================================
	public int LoadConfig(Context context, String strFile)
	{
		// Clearing first means a reload never keeps entries from an earlier file, even when this
		// load fails.
		m_IPList.clear();
		m_nIndex	= 0;
		
		try (InputStream in = context.getAssets().open(strFile)) {
			NodeList	nodes	= DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("ip");
			for (int i = 0; i < nodes.getLength(); i++)
				m_IPList.add(nodes.item(i).getTextContent().trim());
		}
		catch (Exception ex) {
			Log.e(LOG_TAG, "LoadConfig >> " + strFile + " >> " + ex.toString());
			return -1;
		}
		
		Log.e(LOG_TAG, "LoadConfig >> " + m_IPList.toString());
		return 0;
	}
	
	public void ResetIndex()
	{
		m_nIndex	= 0;
	}
	
	public void NextIndex()
	{
		m_nIndex++;
	}
	
	public boolean IsCurrentIndexEnd()
	{
		// True at the last entry, not only past it. An empty list gives 0 >= -1, so it is true at
		// once.
		return m_nIndex >= m_IPList.size() - 1;
	}
	
	// 当前服务器地址, 该项为空或不存在时返回 null
	public String CurrentIPConfig()
	{
		// The first test also guards against NextIndex having moved past the end of the list.
		if (m_nIndex >= m_IPList.size() || m_IPList.get(m_nIndex).length() <= 0)
			return null;
		return m_IPList.get(m_nIndex);
	}
}
