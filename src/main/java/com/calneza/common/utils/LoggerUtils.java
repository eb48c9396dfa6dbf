package com.calneza.common.utils;

/** 
* @ClassName: LoggerUtils 
* @Description: 日志输出
*/
public class LoggerUtils {

	/**
	 * Writes one line, the tag and then the message, to standard output.
	 */
	public static void Console(String tag,String msg){
		System.out.println(tag + ": " + msg);
	}
}
