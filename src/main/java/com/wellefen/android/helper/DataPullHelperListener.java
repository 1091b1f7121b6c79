package com.wellefen.android.helper;

import com.wellefen.android.helper.DataPullHelper.ExeCBCRead;

//
// DataPullHelper 读到数据时的回调, 返回 BREAK 时中止本次拉取
//
public interface DataPullHelperListener 
{
	// VERSION 模式: 每读到一行文本回调一次
	ExeCBCRead DataPullHelper_Version_ReadLine(DataPullHelper obj, String strData);
	
	// DOWNLOAD 模式: 每读到一块数据回调一次
	ExeCBCRead DataPullHelper_Download_Read(DataPullHelper obj, byte[] datas);
}
