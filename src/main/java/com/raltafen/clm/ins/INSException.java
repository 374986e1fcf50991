/*
 * Builds exception messages by looking up an error code and its parameters in one French resource
 * bundle, loaded once when the class loads; the constructor also records that code.
 */
package com.raltafen.clm.ins;

import com.raltafen.clm.cnam.core.CNAMException;

import java.util.Locale;
import java.util.ResourceBundle;

public class INSException extends CNAMException {

	private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("com.raltafen.clm.ins.i18n.exception",
			Locale.FRENCH);

	public INSException(String code, String... params) {
		super(getErrorLabel(BUNDLE, code, params));
		setErrorCode(code);
	}

	public static String getError(String code, String... params) {
		return getErrorLabel(BUNDLE, code, params);
	}

}
