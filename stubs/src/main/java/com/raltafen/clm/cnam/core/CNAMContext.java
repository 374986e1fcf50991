// Stand-in for the maker's CNAM core library, which can't be had here.
package com.raltafen.clm.cnam.core;

import com.raltafen.clm.regulatory.model.CPSCard;

import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;

import lombok.Getter;
import lombok.Setter;

/**
 * Stand-in for the maker's CNAM core library (not available): the state of a client on the
 * current thread, its parameters, the CPS card read and the TLS context.
 */
@Getter
@Setter
public class CNAMContext {

	private final Map<String, String> parameters = new HashMap<>();

	private String errorCode;

	private boolean readFacturation;

	private CPSCard cpsSessionInfo;

	private SSLContext sslContext;

	/**
	 * Vrai quand init a préparé les services sur ce contexte.
	 */
	private boolean initialized;

	public void clear() {
		parameters.clear();
		errorCode = null;
		readFacturation = false;
		cpsSessionInfo = null;
		sslContext = null;
		initialized = false;
	}
}
