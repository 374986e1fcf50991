// Stand-in for the maker's CNAM core library, which can't be had here.
package com.raltafen.clm.cnam.core;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Stand-in for the maker's CNAM core library (not available): the checked exception of the
 * CNAM clients, carrying an error code and an optional detail code and label.
 */
public class CNAMException extends Exception {

	private String errorCode;

	private String detailCode;

	private String detailLabel;

	public CNAMException(String message) {
		super(message);
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getDetailCode() {
		return detailCode;
	}

	public String getDetailLabel() {
		return detailLabel;
	}

	/**
	 * Message du bundle pour ce code, formaté avec les paramètres ; le code lui-même quand le
	 * bundle n'en a pas.
	 */
	public static String getErrorLabel(ResourceBundle bundle, String code, String... params) {
		if (code == null || !bundle.containsKey(code)) {
			return code;
		}
		return MessageFormat.format(bundle.getString(code), (Object[]) params);
	}
}
