// Stand-in for the maker's CNAM core library, which can't be had here.
package com.raltafen.clm.cnam.core.impl;

/**
 * Stand-in for the maker's CNAM core library (not available): the teleservice operations, each
 * with the SOAP action of its call.
 */
public enum TLSActions {

	INS_RECHERCHER_AVEC_CV("urn:ins:icir:rechercherInsAvecCarteVitale"),
	INS_RECHERCHER_AVEC_TRAITS("urn:ins:icir:rechercherInsAvecTraitsIdentite"),
	INS_VERIFIER_AVEC_TRAITS("urn:ins:idir:verifierInsAvecTraitsIdentite"),
	INS_VERIFIER_LOT_DEPOT("urn:ins:ivir:verifierInsLotDepot"),
	INS_VERIFIER_LOT_RETRAIT("urn:ins:ivir:verifierInsLotRetrait");

	private final String urn;

	TLSActions(String urn) {
		this.urn = urn;
	}

	public String getUrn() {
		return urn;
	}
}
