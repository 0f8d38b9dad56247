/*
 * Unchecked exception that can be thrown without being declared. It is built from a message, a
 * cause, or both.
 */
package com.melritor.driver;

/**
 * Thrown when the UsbManager is not initialized.
 */
public class UsbManagerNotInitedException extends RuntimeException {
	private static final long serialVersionUID = 10203040506070L;
	public UsbManagerNotInitedException(String message) {
		super(message);
	}

	public UsbManagerNotInitedException(String message, Throwable cause) {
		super(message, cause);
	}

	public UsbManagerNotInitedException(Throwable cause) {
		super(cause);
	}


}
