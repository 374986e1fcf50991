// Stand-in for the maker's CNAM core library, which can't be had here.
package com.raltafen.clm.cnam.core;

import java.util.ResourceBundle;

/**
 * Stand-in for the maker's CNAM core library (not available): an error of the core itself, whose
 * message comes from the stand-in's own bundle and whose error code is the given code.
 */
public class CNAMCoreException extends CNAMException {

	private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("com.raltafen.clm.cnam.core.i18n.core");

	public CNAMCoreException(String code, String... params) {
		super(getErrorLabel(BUNDLE, code, params));
		setErrorCode(code);
	}
}
