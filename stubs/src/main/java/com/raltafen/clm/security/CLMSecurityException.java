// Stand-in for the maker's security library, which can't be had here.
package com.raltafen.clm.security;

/**
 * Stand-in for the maker's security library (not available): a security failure with its code.
 */
public class CLMSecurityException extends Exception {

	private final String code;

	public CLMSecurityException(String code, String message) {
		super(message);
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
