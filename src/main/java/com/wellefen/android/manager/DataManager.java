/*
 * Checks, downloads and unpacks a zipped data package, and deletes directories, each on its own
 * worker thread with results sent to native callbacks. The start methods store the URL, paths and
 * version in static fields and set a state that run() reads to pick check, download or unzip. The
 * package path is always built as root/cache/file. Unzipping first sums the uncompressed entry
 * sizes, then extracts under root/resource while counting the bytes it writes, then deletes the
 * package, reporting after each of the three steps. The progress getters and stop_unzip share
 * those static fields with the running thread.
 */
package com.wellefen.android.manager;

import com.wellefen.android.download.Download;
import com.wellefen.android.download.DownloadDefine;
import com.wellefen.android.helper.FileSystemHelper;
import com.wellefen.android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DataManager implements Runnable 
{		
	private static Download				s_downLoad = new Download();
	private static DownloadDefine		s_dldDefine = new DownloadDefine();
	
	private static final int STATE_UNKNOWN = 0;
	private static final int STATE_CHECK = 1;
	private static final int STATE_DOWNLOAD = 2;
	private static final int STATE_UNZIP = 3;
	private static int s_n_state = STATE_UNKNOWN;
	
	private static long s_n_current_version = 0;
	private static String s_str_root_path = "";
	private static String s_str_resource_path = "";
	private static String s_str_cache_path = "";
	private static String s_str_cache_file = "";
	/**
	 * Bytes written so far by the current extraction; with s_n_file_size_in_zip as the total, 3 MB
	 * written of 12 MB gives 25% progress.
	 */
	private static long   s_n_unziped_file_size_in_zip = 0;
	private static long   s_n_file_size_in_zip = 0;
	/**
	 * Set by stop_unzip and polled by unzip_file once per entry; start_unzip clears it, so an
	 * earlier stop does not abort the next run.
	 */
	private static boolean s_is_stop_unzip = false;
	private static String s_str_delete_directory = "";
	
	public static final String LOG_TAG = "+++DataManager+++";
	
	private static final int RESPONSE_CODE_UNKNOWN = -1;
	private static final int RESPONSE_CODE_SUCCESS = 0;
	private static final int RESPONSE_CODE_FAIL = 1;
	private static final int RESPONSE_CODE_DO_NOTHING = 2;
	
	private static final int UNZIP_STEP_COMPUTE = 0;
	private static final int UNZIP_STEP_UNZIPED = 1;
	private static final int UNZIP_STEP_DELETE = 2;
	
	/**
	 * Kept apart from the 0 and -1 results, so unzip() can tell a requested stop from success or
	 * failure.
	 */
	private static final int UNZIP_FILE_RESULT_STOP_BY_NATIVE = 10000;
	private static final int UNZIP_BUFFER_SIZE = 8192;
	
	public static void set_buffer_size(int nBufferSize)
	{
		s_dldDefine.setBufferSize(nBufferSize);
	}
	
	public static long get_data_package_downloaded_size()
	{
		return s_dldDefine.m_nDownloadedSize;
	}
	
	public static long get_unziped_file_size_in_zip()
	{
		return s_n_unziped_file_size_in_zip;
	}
	
	public static int start_check(String strUrl, long nCurrentVersion)
	{
		s_n_state = STATE_CHECK;
		s_dldDefine.m_strUrl = strUrl;
		s_n_current_version = nCurrentVersion;
		
		Log.e(LOG_TAG, "start_check >> url = " + strUrl + ", ver = " + nCurrentVersion);
		
		new Thread(new DataManager()).start();
		
		return 0;
	}
	
	public static int start_download(String strUrl, long nCurrentVersion, String strRootPath, String strCachePath, String strCacheFile)
	{
		s_n_state = STATE_DOWNLOAD;
		s_dldDefine.m_strUrl = strUrl;
		s_n_current_version = nCurrentVersion;
		s_str_root_path = strRootPath;
		s_str_cache_path = strCachePath;
		s_str_cache_file = strCacheFile;
		
		// Both counters are zeroed, so the progress getters don't report figures from a previous
		// extraction.
		s_n_file_size_in_zip = 0;
		s_n_unziped_file_size_in_zip = 0;
		
		Log.e(LOG_TAG, "start_download >> url = " + strUrl + ", ver = " + nCurrentVersion);
		
		new Thread(new DataManager()).start();
		
		return 0;
	}
	
	public static int start_unzip(String strRootPath, String strCachePath, String strCacheFile, String strResourcePath)
	{
		s_n_state = STATE_UNZIP;
		s_str_root_path = strRootPath;
		s_str_cache_path = strCachePath;
		s_str_cache_file = strCacheFile;
		s_str_resource_path = strResourcePath;
		
		s_n_file_size_in_zip = 0;
		s_n_unziped_file_size_in_zip = 0;
		
		s_is_stop_unzip = false;
		
		new Thread(new DataManager()).start();
		
		return 0;
	}
	
	/**
	 * Only raises the flag; extraction finishes the entry it is writing, stops before the next
	 * one, and then reports through unzip_response.
	 */
	public static int stop_unzip()
	{
		s_is_stop_unzip = true;
		return 0;
	}
	
	
	
	@Override
	public void run() 
	{
		switch(s_n_state)
		{
		case STATE_CHECK:
			check();
			break;
		case STATE_DOWNLOAD:
			download();
			break;
		case STATE_UNZIP:
			unzip();
			break;
		}
	}

	private int check()
	{
		long nContentLength = s_downLoad.getUrlContentLength(s_dldDefine.m_strUrl);
		int nResponseCode = RESPONSE_CODE_FAIL;
		if(nContentLength > 0)
		{
			nResponseCode = RESPONSE_CODE_SUCCESS;
		}
		
		check_response(nResponseCode, nContentLength);
		
		return nResponseCode;
	}
	
	private int download()
	{
		// Root "/sdcard/app", cache "tmp" and file "pkg.zip" give "/sdcard/app/tmp/pkg.zip", the
		// same path unzip() reads and later deletes.
		s_dldDefine.m_strFile = s_str_root_path + File.separator + s_str_cache_path + File.separator + s_str_cache_file;
		
		int nResult = s_downLoad.download(s_dldDefine);
		int nResponseCode = RESPONSE_CODE_FAIL;
		if(nResult == 0)
		{
			nResponseCode = RESPONSE_CODE_SUCCESS;
		}
		
		download_response(nResponseCode);
		
		return nResponseCode;
	}
	
	private int unzip()
	{
		String strCacheFile = s_str_root_path + File.separator + s_str_cache_path + File.separator + s_str_cache_file;
		
		// The size pass's result only feeds the step 0 report; the extraction below runs whether
		// it succeeded or not.
		int nResult = compute_zip_file_size(strCacheFile);
		int nResponseCode = RESPONSE_CODE_FAIL;
		if(nResult == 0)
		{
			nResponseCode = RESPONSE_CODE_SUCCESS;
		}
		
		unzip_response(nResponseCode, UNZIP_STEP_COMPUTE, s_n_file_size_in_zip, s_n_unziped_file_size_in_zip);
		
		boolean is_stop_by_native = false;
		nResult = unzip_file(strCacheFile, s_str_root_path + File.separator + s_str_resource_path);
		nResponseCode = RESPONSE_CODE_FAIL;
		// A stop leaves nResponseCode at RESPONSE_CODE_FAIL for the step 1 report; the flag set
		// below changes the step 2 report instead.
		if(nResult == 0)
		{
			nResponseCode = RESPONSE_CODE_SUCCESS;
		}
		else if(nResult == UNZIP_FILE_RESULT_STOP_BY_NATIVE)
		{
			is_stop_by_native = true;
		}
		
		unzip_response(nResponseCode, UNZIP_STEP_UNZIPED, s_n_file_size_in_zip, s_n_unziped_file_size_in_zip);
		
		{
			// After a stop the package is kept and step 2 reports RESPONSE_CODE_DO_NOTHING (2);
			// otherwise the package is deleted and step 2 reports the deletion result.
			if(is_stop_by_native)
			{
				Log.d(LOG_TAG, "UNZIP >> STOP BY NATIVE");
				nResponseCode = RESPONSE_CODE_DO_NOTHING;
			}
			else
			{
				if(delete_zip_file(strCacheFile) == 0)
				{
					nResponseCode = RESPONSE_CODE_SUCCESS;
				}
				else
				{
					nResponseCode = RESPONSE_CODE_FAIL;
				}
			}
		}
		unzip_response(nResponseCode, UNZIP_STEP_DELETE, s_n_file_size_in_zip, s_n_unziped_file_size_in_zip);
		
		// Always 0; the caller learns the outcome only from the three unzip_response calls.
		return 0;
	}
	
	private static int compute_zip_file_size(String zipFile)
	{
		Log.d(LOG_TAG, "compute zip >> " + zipFile);
		// Reset so the sum covers only this archive; on an exception the partial sum stays and -1
		// is returned.
		s_n_file_size_in_zip = 0;
		int nResult = 0;
		
		FileInputStream fis = null;
		ZipInputStream zis = null;
	    try 
	    {
	    	fis = new FileInputStream(zipFile);
	        zis = new ZipInputStream(fis);
	        ZipEntry ze = null;
	        
            while ((ze = zis.getNextEntry()) != null)
            {
                // read through the entry first: a size stored after the data is known only then
                zis.closeEntry();
                // Adds the uncompressed size, the same measure that unzip_file counts as it writes
                // bytes.
                s_n_file_size_in_zip += ze.getSize();
            } 
        }
        catch(Exception e)
        {
        	nResult = -1;
        }
        finally
        {
        	try
        	{
        		if(zis != null)
        		{
        			zis.close();
        		}
        		if(fis != null)
        		{
        			fis.close();
        		}
        	}
        	catch(IOException ex)
        	{
        		
        	}
        }
	    
	    return nResult;
	} 
	
	private static int unzip_file(String zipFile, String outputDirectory)
	{
		Log.d(LOG_TAG, "unzip " + zipFile + " >> " + outputDirectory);
		
		int nResult = 0;
		s_n_unziped_file_size_in_zip = 0;
		File file = new File(outputDirectory);
		// mkdir creates only the last path level; the per-entry mkdirs call below creates any
		// missing parent directories.
		file.mkdir();

		FileInputStream fis = null;
		ZipInputStream zis = null;
		BufferedOutputStream dest = null;
	    try 
	    {
	    	fis = new FileInputStream(zipFile);
	        zis = new ZipInputStream(fis);
	        ZipEntry ze = null;
	        // The trailing separator makes the prefix test match whole directory names: with
	        // output "/data/res", the entry "../res2/a" resolves to "/data/res2/a", which does not
	        // start with "/data/res/" and is skipped.
	        String outputRoot = file.getCanonicalPath() + File.separator;
	        
            while ((ze = zis.getNextEntry()) != null) 
            {
            	// Checked before each entry is written, so an entry already being copied is always
            	// finished first.
            	if(s_is_stop_unzip)
            	{
            		nResult = UNZIP_FILE_RESULT_STOP_BY_NATIVE;
            		break;
            	}
            	
            	// skip entries that would resolve outside the output directory
            	if(!new File(outputDirectory + File.separator + ze.getName()).getCanonicalPath().startsWith(outputRoot))
            	{
            		continue;
            	}
            	
            	// entry names ending in '/' are directories; otherwise the last segment is the file name
            	boolean is_file = true;
            	String str_name = ze.getName();
            	if(str_name.charAt(str_name.length() - 1) == '/')
            	{
            		is_file = false;
            	}
            	
            	String[] entryPathParts = ze.getName().split("/");
            	if(entryPathParts != null)
            	{
            		StringBuffer path = new StringBuffer(outputDirectory);
            		// For the file "a/b/c.txt" the parts are [a, b, c.txt] and only a/b is
            		// created; for the directory "a/b/" split drops the trailing empty part,
            		// leaving [a, b], and both are created.
            		for(int i = 0; i < (is_file ? (entryPathParts.length - 1) : entryPathParts.length); i++)
            		{
            			path.append(File.separator + entryPathParts[i]);
            		}
            		
            		File entryDir = new File(path.toString());
					if(!entryDir.exists())
            		{
            			entryDir.mkdirs();
            		}
            	}
            	
                if(!ze.isDirectory())
                {
                    String fileName = outputDirectory + File.separator + ze.getName();
                    File entryFile = new File(fileName);
                    // An existing file is left in place here and then truncated by the
                    // FileOutputStream, so extraction overwrites its earlier content.
                    entryFile.createNewFile();
                    
                    FileOutputStream fos = new FileOutputStream(entryFile);
                    dest = new BufferedOutputStream(fos, UNZIP_BUFFER_SIZE);
                    byte data[] = new byte[UNZIP_BUFFER_SIZE];
                    int count = 0;
                    
                    while ((count = zis.read(data, 0, UNZIP_BUFFER_SIZE)) != -1) 
                    {
                        dest.write(data, 0, count);
                        // Updated per chunk, so get_unziped_file_size_in_zip can be polled for
                        // progress from another thread.
                        s_n_unziped_file_size_in_zip += count;
                    }
                    // Closed per file so the next entry can replace dest; the finally block only
                    // has to close a stream that an exception left open.
                    dest.close();
                }
            }
        }
        catch(Exception e)
        {
        	// Any exception, such as a missing package or a write error, ends extraction with -1,
        	// and the entries already written stay on disk.
        	nResult = -1;
        }
        finally
        {
        	try
        	{
        		if(dest != null)
        		{
        			dest.close();
        		}
        		if(zis != null)
        		{
        			zis.close();
        		}
        		if(fis != null)
        		{
        			fis.close();
        		}
        	}
        	catch(IOException ex)
        	{
        		
        	}
        }
	    
	    return nResult;
	} 
	
	private static int delete_zip_file(String strFileName)
	{
		Log.d(LOG_TAG, "delete " + strFileName);
		int nResult = 0;
		
		// Returns 0 for any non-empty name, whether or not the file existed or delete() succeeded;
		// only a null or empty name gives -1.
		if((strFileName != null) && (strFileName.length() > 0))
		{
			File zipFile = new File(strFileName);
			if(zipFile.exists())
			{
				zipFile.delete();
			}
			
			nResult = 0;
		}
		else
		{
			nResult = -1;
		}
		
		return nResult;
	}
	
	public static int delete_directory(String fullPath)
	{
		// The thread reads the path from this static field; the call returns 0 at once, and the
		// helper's result goes to delete_directory_response.
		s_str_delete_directory = fullPath;
		new Thread(new Runnable()
		{
			@Override
			public void run() 
			{
				int nResult = FileSystemHelper.delete_directory(s_str_delete_directory);
				delete_directory_response(nResult);
			}
		}).start();
		return 0;
	}
	
	//////////native functions///////////////////////////////////////////////////////
	public static native int check_response(int nResponseCode, long nContentLength);
	public static native int download_response(int nResponseCode);
	public static native int unzip_response(int nResponseCode, int nRunStep, long nFileSizeInZip, long nUnzipedFileSizeInZip);
	public static native int delete_directory_response(int nResponseCode);
}
