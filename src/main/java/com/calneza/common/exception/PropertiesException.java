/*
 * Checked BaseException subtype; each constructor passes straight to its parent and it inherits
 * the message-only printStackTrace().
 */
package com.calneza.common.exception;

public class PropertiesException extends BaseException {
	private static final long serialVersionUID = -197317034642408763L;

	public PropertiesException() {
		super();
	}

	public PropertiesException(String msg, Throwable cause) {
		super(msg, cause);
	}

	public PropertiesException(String msg) {
		super(msg);
	}

	public PropertiesException(Throwable cause) {
		super(cause);
	}
}
