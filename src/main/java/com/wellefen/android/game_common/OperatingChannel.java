/*
 * Holds the current distribution channel as a mutable static and maps each channel to the path
 * segment used in update URLs. The debug and self channels share the same segment.
 */
package com.wellefen.android.game_common;

//
// 游戏运营渠道的标识信息
//
public class OperatingChannel 
{
	public static OperChanlID eOperChanlID	= OperChanlID.OCID_SELF;		// 当前默认的运营渠道
	
	
	//=======================================================================
	// 支持的各运营渠道
	//=======================================================================
	public enum OperChanlID
	{
		OCID_DEBUG, OCID_SELF, OCID_360, OCID_91, OCID_CMCC, OCID_IGG, OCID_MMY, OCID_LJ
	};
	public static String get_url_path(OperChanlID eOCID)
	{
		String	strPath	= null;
		
		// A null channel makes this switch throw NullPointerException, so eOperChanlID must not be
		// set to null.
		switch (eOCID) {
		case OCID_DEBUG:
		case OCID_SELF:	
			strPath	= "self"; 
			break;
		case OCID_360:	strPath	= "360";	break;
		case OCID_91:	strPath	= "91";		break;
		case OCID_CMCC:	strPath	= "cmcc";	break;
		case OCID_IGG:	strPath	= "igg";	break;
		case OCID_MMY:	strPath	= "mmy";	break;
		case OCID_LJ:	strPath	= "lj";		break;
		}
		
		return strPath;
	}
	public static String get_url_path_of_cur_ocid()
	{
		return get_url_path(eOperChanlID);
	}
}
