/*
 * Reads and writes whole text files, named by the key plus ".dat", in the application cache path.
 * readText returns the full content, or null when the file is missing or reading fails. writeText
 * creates the directory if needed and replaces the file's content.
 */
package com.dalnovex.app.prefs;

import android.util.Log;

import com.dalnovex.app.BaseApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;

/**
 * 文件存储
 */
public class FileStorage {

	public static String readText(String file ) {  
	    FileInputStream inputStream = null;  
	    InputStreamReader inputReader = null;  
	    BufferedReader reader = null;  
	    String tContent = null; 
	    // For file "a" the path is the cache path followed by "/a.dat".
	    String filePath=BaseApplication.getInstance().getCachePath();
	    filePath+="/"+file+".dat";
	    File f =new File(filePath);
	    if(!f.exists()){
	    	return null;
	    }
	    try {  
	        inputStream = new FileInputStream(f);  
	        // Decodes as UTF-8, reading up to 1024 chars per pass until read returns -1.
	        inputReader = new InputStreamReader(inputStream, "UTF-8");  
	        reader = new BufferedReader(inputReader);  
	        StringBuilder sb = new StringBuilder();
	        char[] buf = new char[1024];
	        for (int n; (n = reader.read(buf)) != -1; ) {
	        	sb.append(buf, 0, n);
	        }
	        tContent = sb.toString();
	    } catch (FileNotFoundException e) {  
	        e.printStackTrace();  
	    } catch (UnsupportedEncodingException e) {  
	        e.printStackTrace();  
	    } catch (IOException e) {  
	        e.printStackTrace();  
	    } finally {  
	    	// Close errors are ignored, so they never discard content already read.
	    	try {
				if (inputStream != null){
					inputStream.close();  
				}
				if (inputReader != null) {  
					inputReader.close();  
				}  
				if (reader != null) {  
					reader.close();  
				}    
			} catch (Exception e) {
			}
	    }  
	    return tContent;  
	}
	  public static void writeText(String file,String text ) 
	    {  
	        FileOutputStream fileOutputStream = null;  
	        PrintStream printStream = null;  
	        String filePath=BaseApplication.getInstance().getCachePath();
		    File f =new File(filePath);
		    if(!f.exists()){
		    	// Creates the cache directory and any missing parent directories before the first
		    	// write.
		    	f.mkdirs();
		    }
	        File target = new File(f+"/"+file+".dat");  
	        Log.e("333333333333333","ddddd"+target);
	        try {  
	            // FileOutputStream truncates an existing file, so each call replaces the earlier
	            // text.
	            fileOutputStream = new FileOutputStream(target);  
	            printStream = new PrintStream(fileOutputStream);  
	            printStream.print(text);  
	        } catch (FileNotFoundException e) {  
	            e.printStackTrace();  
	        } finally {  
	        	try {
					if (fileOutputStream != null)  
					    fileOutputStream.close();           
					if (printStream != null)  
					    printStream.close();  
				} catch (Exception e) {
				}
	        }  
	    }
}
