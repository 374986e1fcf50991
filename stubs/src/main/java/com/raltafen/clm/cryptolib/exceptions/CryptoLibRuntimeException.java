// Stand-in for the maker's crypto library, which can't be had here.
package com.raltafen.clm.cryptolib.exceptions;

/**
 * Stand-in for the maker's crypto library (not available): a failure of a key store or TLS step.
 */
public class CryptoLibRuntimeException extends RuntimeException {

	public CryptoLibRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}
}
