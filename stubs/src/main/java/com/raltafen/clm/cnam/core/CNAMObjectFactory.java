// Stand-in for the maker's CNAM core library, which can't be had here.
package com.raltafen.clm.cnam.core;

import com.raltafen.clm.cnam.core.lps.ContexteLPS;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Stand-in for the maker's CNAM core library (not available): builds the SOAP header values from
 * the parameters of the current context.
 */
public final class CNAMObjectFactory {

	public static final CNAMObjectFactory INSTANCE = new CNAMObjectFactory();

	private CNAMObjectFactory() {
	}

	/**
	 * En-tête ContexteLPS rempli des paramètres contexteLPS.LPS.* recopiés par init.
	 */
	public ContexteLPS createContextLPSv2() {
		Map<String, String> parameters = CNAMContextHolder.currentContext().getParameters();
		ContexteLPS.LPS lps = new ContexteLPS.LPS();
		lps.setId(parameters.get("contexteLPS.LPS.id"));
		lps.setNom(parameters.get("contexteLPS.LPS.nom"));
		lps.setVersion(parameters.get("contexteLPS.LPS.version"));
		lps.setInstance(parameters.get("contexteLPS.LPS.instance"));
		String idam = parameters.get("contexteLPS.LPS.IDAM.value");
		if (idam != null) {
			lps.setIDAM(new ContexteLPS.IDAM());
			lps.getIDAM().setValue(idam);
		}
		ContexteLPS contexteLPS = new ContexteLPS();
		contexteLPS.setLPS(lps);
		return contexteLPS;
	}

	/**
	 * Émetteur des en-têtes : l'OU du certificat logiciel quand il est connu, sinon l'identifiant
	 * de la structure.
	 */
	public static String getContextEmetteur(Map<String, String> parameters) {
		String ou = parameters.get("ins.ou.cert.attribute");
		return StringUtils.isNotBlank(ou) ? ou : parameters.get("identifiant.structure");
	}
}
