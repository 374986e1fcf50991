/*
 * Per-request entry of a batch result: the code and label for that request and the INS it
 * concerned, held without logic.
 */
package com.raltafen.clm.ins.model;

/**
 * Résultat d'une demande d'un lot : le compte rendu et l'INS demandé.
 */
public class LotResultatUnitaire {

	private String codeResultat;
	private String libelleResultat;
	/**
	 * Null until set.
	 */
	private INS ins;

	public String getCodeResultat() {
		return codeResultat;
	}

	public void setCodeResultat(String codeResultat) {
		this.codeResultat = codeResultat;
	}

	public String getLibelleResultat() {
		return libelleResultat;
	}

	public void setLibelleResultat(String libelleResultat) {
		this.libelleResultat = libelleResultat;
	}

	public INS getIns() {
		return ins;
	}

	public void setIns(INS ins) {
		this.ins = ins;
	}
}
