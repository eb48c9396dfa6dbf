package com.calneza.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/** 
* @ClassName: DateUtils 
* @Description: 日期工具
*/
public class DateUtils {

	/**
	 * The date as yyyy-MM-dd HH:mm:ss, a shape that BaseResult.formatDate reads back. A new
	 * formatter is made per call because SimpleDateFormat is not thread-safe.
	 */
	public static String showDateTime(Date date){
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}
}
