/*
 * Formats sizes as text, looks up free space and deletes directories recursively on local paths.
 */
package com.wellefen.android.helper;

import java.io.File;
import java.util.Locale;

//
// 文件系统辅助类
//
public class FileSystemHelper 
{
	private static final String[]	SIZE_UNITS	= { "B", "KB", "MB", "GB", "TB" };
	
	//=======================================================================
	// 文件大小的显示文本, 如 "512B", "1.50MB"; 小于 0 时返回 null
	//=======================================================================
	public static String get_file_size_txt(long nSize)
	{
		if (nSize < 0)
			return null;
		
		double	dSize	= nSize;
		int		nUnit	= 0;
		// Divides by 1024 until the value is below 1024 or the unit reaches TB. For example,
		// 1572864 bytes takes two steps to 1.5 and formats as "1.50MB".
		while (dSize >= 1024 && nUnit < SIZE_UNITS.length - 1) {
			dSize	/= 1024;
			nUnit++;
		}
		
		// Whole bytes print without decimals, so 512 gives "512B".
		if (nUnit == 0)
			return nSize + SIZE_UNITS[0];
		// Locale.US keeps a dot as the decimal separator whatever the device language is.
		return String.format(Locale.US, "%.2f%s", dSize, SIZE_UNITS[nUnit]);
	}
	
	//=======================================================================
	// 路径所在分区的可用空间(字节)
	//=======================================================================
	public static long get_available_size(String strPath)
	{
		return new File(strPath).getUsableSpace();
	}
	
	//=======================================================================
	// 删除目录及其下所有文件, 成功时返回 0
	//=======================================================================
	public static int delete_directory(String strPath)
	{
		File	dir	= new File(strPath);
		if (!dir.exists())
			return -1;
		
		// -1 means the path did not exist, and -10 means some deletion failed.
		return delete_file(dir) ? 0 : -10;
	}
	
	private static boolean delete_file(File file)
	{
		// listFiles returns null for plain files, so they go straight to delete. Directories are
		// emptied first because delete fails on a directory that isn't empty. The walk stops at
		// the first failure and leaves the rest in place.
		File[]	children	= file.listFiles();
		if (children != null) {
			for (File child : children) {
				if (!delete_file(child))
					return false;
			}
		}
		
		return file.delete();
	}
}
