package com.calneza.common.target;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 
* @ClassName: DateFormat 
* @Description: 拼装JSON时日期的格式，没有此注解的日期不拼装
*/
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface DateFormat {
	Type value();

	/** YYYYMMDD writes yyyy-MM-dd, YYYYMMDDHHMMSS yyyy-MM-dd HH:mm:ss. */
	public enum Type{YYYYMMDD,YYYYMMDDHHMMSS};
}
