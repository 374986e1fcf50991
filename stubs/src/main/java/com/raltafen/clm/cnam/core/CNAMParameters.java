// Stand-in for the maker's CNAM core library, which can't be had here.
package com.raltafen.clm.cnam.core;

/**
 * Stand-in for the maker's CNAM core library (not available): the parameters read by the core.
 */
public class CNAMParameters {

	/**
	 * Délai d'attente des appels, en millisecondes (15000 par défaut).
	 */
	public static final String TIMEOUT = "cnam.timeout.value";
	/**
	 * Mode d'accès à la carte CPS : STANDARD, DAEMON ou INDIRECT.
	 */
	public static final String CPS_ACCESS_MODE = "cps.access.mode";
	/**
	 * Fichier JSON tenant lieu de la carte CPS lue par le lecteur (modes STANDARD et DAEMON).
	 */
	public static final String CPS_CARD_FILE = "cps.card.file";
	/**
	 * Magasin de confiance (et son mot de passe) des connexions TLS ; à défaut, celui de la JVM.
	 */
	public static final String TLS_TRUSTSTORE_FILE = "cps.tls.truststore.file";
	public static final String TLS_TRUSTSTORE_PASSWORD = "cps.tls.truststore.password";
}
