package com.raltafen.clm.ins;

import com.raltafen.clm.cnam.core.CNAMParameters;

/**
 * Cette classe définit les paramètres nécessaire à l'initialisation du client INS.
 */
public class INSParameters extends CNAMParameters {

	/**
	 * Paramètre pour l'adresse du service INS.
	 */
	public static final String INS_SERVER_URL = "ins.client.prefixUrl";
	/**
	 * Paramètre pour l'adresse du service pour mutual-auth-by-certificate
	 */
	public static final String MUTUAL_AUTH_BY_CERT_SERVER_URL = "mutual.auth.cert.server.url";

}
