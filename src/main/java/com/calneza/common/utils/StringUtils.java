package com.calneza.common.utils;

/** 
* @ClassName: StringUtils 
* @Description: 字符串工具
*/
public class StringUtils {

	/**
	 * True for null or "".
	 */
	public static boolean isNullorEmptyString(String str){
		return str == null || str.length() == 0;
	}
}
