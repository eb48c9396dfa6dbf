/*
 * Checked exception base whose four constructors pass straight to Exception, with a stack-trace
 * override below.
 */
package com.calneza.common.exception;

import com.calneza.common.utils.LoggerUtils;

/** 
* @ClassName: BaseException 
* @Description: 基本异常类
*/
public class BaseException extends Exception {
	private static final long serialVersionUID = -8427950974238790452L;

	public BaseException() {
		super();
	}

	public BaseException(String msg, Throwable cause) {
		super(msg, cause);
	}
	public BaseException(String msg) {
		super(msg);
	}

	public BaseException(Throwable cause) {
		super(cause);
	}

	/**
	 * Replaces the stack dump: only getMessage() is passed to LoggerUtils.Console, so this call
	 * writes no frames or cause.
	 */
	public void printStackTrace() {
		LoggerUtils.Console("BaseException",getMessage());
	}
}
