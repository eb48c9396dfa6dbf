package com.calneza.common.utils.refl;

import com.calneza.common.utils.LoggerUtils;

/** 
* @ClassName: ReflectUtils 
* @Description: 反射工具
*/
public class ReflectUtils {

	/**
	 * A new instance through the public no-arg constructor; null, with the error logged, when
	 * none can be made.
	 */
	public static <T> T createObject(Class<T> cls){
		try{
			return cls.getConstructor().newInstance();
		}catch(Exception e){
			LoggerUtils.Console("ReflectUtils-createObject",cls.toString() + "实例化出错:" + e);
			return null;
		}
	}
}
