// Stand-in for the maker's tools library, which can't be had here.
package com.raltafen.acrs.tools.i18n;

/**
 * Stand-in for the maker's tools library (not available): a runtime failure with its code.
 */
public class ACRSRuntimeException extends RuntimeException {

	private final String code;

	public ACRSRuntimeException(String code, String message) {
		super(message);
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
