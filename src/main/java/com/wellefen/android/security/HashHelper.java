/*
 * Computes a file's SHA-1 by streaming it through MessageDigest in 8 KB chunks, so a large file is
 * never loaded whole, and returns 40 lowercase hex characters.
 */
package com.wellefen.android.security;

import com.wellefen.android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

//
// 文件摘要辅助类
//
public class HashHelper 
{
	public static final String	LOG_TAG	= "+++ HashHelper +++";
	
	//=======================================================================
	// 文件的 SHA-1 摘要, 小写十六进制文本; 失败时返回 null
	//=======================================================================
	public static String get_file_hash_sha1(File file)
	{
		try (InputStream in = new FileInputStream(file)) {
			MessageDigest	digest	= MessageDigest.getInstance("SHA-1");
			byte[]			buffer	= new byte[8192];
			int				nRead;
			while ((nRead = in.read(buffer)) != -1)
				digest.update(buffer, 0, nRead);
			
			StringBuilder	builder	= new StringBuilder();
			for (byte b : digest.digest())
				builder.append(String.format("%02x", b));
			return builder.toString();
		}
		catch (Exception ex) {
			Log.e(LOG_TAG, "get_file_hash_sha1 >> " + ex.toString());
			// A missing or unreadable file returns null instead of throwing.
			return null;
		}
	}
}
