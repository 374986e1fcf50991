// Stand-in for the maker's 2D-code library, which can't be had here.
package com.raltafen.sante.code2d.exception;

/**
 * Stand-in for the maker's 2D-code library (not available): a datamatrix that can't be made or
 * read, with its error code.
 */
public class Code2DException extends Exception {

	private final String errorCode;

	public Code2DException(String errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public String getErrorCode() {
		return errorCode;
	}
}
