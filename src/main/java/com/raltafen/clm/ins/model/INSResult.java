/*
 * Output bean of a search or verification, with accessors only and nothing derived. codeResultat
 * and libelleResultat report the outcome, insActif and insHistorique give the current and earlier
 * INS, and the remaining strings are the identity traits returned.
 */
package com.raltafen.clm.ins.model;

import java.util.List;

/**
 * Résultat d'une recherche ou d'une vérification d'INS : le compte rendu, l'INS actif, les INS
 * antérieurs et les traits d'identité renvoyés ; les champs d'erreur viennent d'ErreurResult.
 */
public class INSResult extends ErreurResult {

	/**
	 * Outcome code; the mutual-TLS test treats "00" as a successful search.
	 */
	private String codeResultat;
	private String libelleResultat;
	private INS insActif;
	/**
	 * Has no default list, so it is null rather than empty until set, and callers that iterate it
	 * must check for null.
	 */
	private List<INS> insHistorique;
	private String nomNaissance;
	/**
	 * Birth first names as one string, unlike the list that INSAvecTraitsIdentiteDto takes.
	 */
	private String prenomsNaissance;
	/**
	 * First name in use, kept apart from the birth first names.
	 */
	private String prenomsUsage;
	private String sexe;
	private String dateNaissance;
	private String lieuNaissance;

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

	public INS getInsActif() {
		return insActif;
	}

	public void setInsActif(INS insActif) {
		this.insActif = insActif;
	}

	public List<INS> getInsHistorique() {
		return insHistorique;
	}

	public void setInsHistorique(List<INS> insHistorique) {
		this.insHistorique = insHistorique;
	}

	public String getNomNaissance() {
		return nomNaissance;
	}

	public void setNomNaissance(String nomNaissance) {
		this.nomNaissance = nomNaissance;
	}

	public String getPrenomsNaissance() {
		return prenomsNaissance;
	}

	public void setPrenomsNaissance(String prenomsNaissance) {
		this.prenomsNaissance = prenomsNaissance;
	}

	public String getPrenomsUsage() {
		return prenomsUsage;
	}

	public void setPrenomsUsage(String prenomsUsage) {
		this.prenomsUsage = prenomsUsage;
	}

	public String getSexe() {
		return sexe;
	}

	public void setSexe(String sexe) {
		this.sexe = sexe;
	}

	public String getDateNaissance() {
		return dateNaissance;
	}

	public void setDateNaissance(String dateNaissance) {
		this.dateNaissance = dateNaissance;
	}

	public String getLieuNaissance() {
		return lieuNaissance;
	}

	public void setLieuNaissance(String lieuNaissance) {
		this.lieuNaissance = lieuNaissance;
	}
}
