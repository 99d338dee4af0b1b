/*
 * File helpers for the config annotation processor. They write a string or a list of lines to a
 * file, read a file back as lines or as one UTF-8 string, take the package part of a qualified
 * class name, and split an "a=b&c=d" line into a map. I/O errors are caught and printed instead of
 * being passed to the caller.
 */
package com.taobao.android.moduleconfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ConfigUtil {

	/**
	 * Puts a newline after every line, including the last one, so the file ends with a newline; an
	 * empty list writes an empty string.
	 */
	public static boolean saveData(List<String> dataList, String filePath, boolean append){
		StringBuilder sb = new StringBuilder();
		for (String d : dataList) {
			sb.append(d);
			sb.append("\n");
		}
		return saveData(sb.toString(),filePath, append);
	}

	/**
	 * Returns true only after the whole string has been written and flushed; a null data or path
	 * returns false without touching the disk. append chooses between adding to the end and
	 * truncating the file.
	 */
	public static boolean saveData(String data, String filePath, boolean append) {
		boolean result = false;
		if (data == null || filePath == null) {
			return false;
		}
		FileOutputStream fileOutputStream = null;
		File file = new File(filePath);
		String fPath = file.getParent();
		// getParent is null for a bare name such as "moduleConfig.config", so no directory is
		// created and the name resolves against the working directory.
		if (fPath != null) {
			//如果目录文件夹不存在则创建该文件夹
			System.out.println("saveData filePath:" + fPath);
			File f = new File(fPath);
			if (!f.exists()) {
				System.out.println("saveData mkdirs");
				f.mkdirs();
			}
		}
		try {
			fileOutputStream = new FileOutputStream(file, append);
			OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);
			outputStreamWriter.append(data);
			// The flush is needed because the finally block closes only the byte stream; without
			// it, characters still buffered in the writer would be lost.
			outputStreamWriter.flush();
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}


	/**
	 * Returns null when the file is missing but an empty list for an empty file; on a read error
	 * it returns the lines read so far. Line terminators are stripped, and the list is mutable
	 * because callers add and remove entries.
	 */
	public static List<String> readFile2List(String filePath) {
		File file = new File(filePath);
		if (!file.exists()) {
			return null;
		}
		List<String> retList = new LinkedList<String>();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(file));
			String tempString;
			while ((tempString = reader.readLine()) != null) {
				retList.add(tempString);
			}
		} catch (IOException e) {
			System.out.println("readFile2InitMap error: " + e.toString());
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		return retList;
	}

	/**
	 * Reads the file in a single read call into a buffer sized by available() and decodes it as
	 * UTF-8; any exception gives null.
	 */
	public static String readFile(String fileName) {
		File file = new File(fileName);
		if (!file.exists()) {
			System.out.println("readFile config file not exists");
			return null;
		}
		String ret = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			int leng = fis.available();
			byte[] buffer = new byte[leng];
			fis.read(buffer);
			ret = new String(buffer, "utf-8");
		} catch (Exception e) {

		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e2) {

				}
			}
		}
		return ret;
	}



	/**
	 * Example: "com.a.B" gives "com.a", while a name with no dot, or a null name, gives null.
	 */
	public static String getGeneratePackageName(String clsName){
		String packageName = null;
		if(clsName != null){
			int m = clsName.lastIndexOf(".");
			if(m >= 0) {
				packageName = clsName.substring(0, m);
			}
		}
		return packageName;
	}


	/**
	 * 拼成map
	 */
	public static Map<String,String > getConfigMap(String line){
		// Example: "id=3&cls=a.B&x" gives {id=3, cls=a.B}. A part without '=' is dropped, and so
		// is "k=", because split removes the trailing empty piece. For "k=a=b" only "a" is kept,
		// and a repeated key keeps its last value. An empty string gives an empty map.
		if(line == null)return  null;
		Map<String,String > map = new HashMap<String, String>();
		String[] arr = line.split("&");
		for(String str : arr){
			String [] arr2 = str.split("=");
			if(arr2.length > 1){
				String k = arr2[0];
				String v = arr2[1];
				map.put(k,v);
			}
		}
		return  map;
	}
}
