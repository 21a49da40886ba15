/*
 * Reports whether a path exists, giving false also when building or checking the File throws.
 */
package com.calnotix.xinling.model.base;

import java.io.File;

public class FileUtil {

	public static boolean	fileIsExists(String strFile){
	    try{
	            File f=new File(strFile);
	            if(!f.exists())
	            {
	                return false;
	            }

	        }catch (Exception e) {
	            return false;
	        }

	     return true;
	}
}
