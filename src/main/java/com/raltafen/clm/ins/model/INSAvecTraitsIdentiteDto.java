/*
 * Receives the identity traits of a search from the input JSON, one property per key, as in the
 * example's nomPatronymique, prenoms, sexe and dateNaissance.
 */
package com.raltafen.clm.ins.model;

import java.util.List;

/**
 * Traits d'identité d'une recherche d'INS, lus du JSON d'entrée.
 */
public class INSAvecTraitsIdentiteDto {

	private String nomPatronymique;
	/**
	 * First names arrive as a JSON array, unlike INSResult, where they are single strings.
	 */
	private List<String> prenoms;
	private String sexe;
	private String dateNaissance;
	/**
	 * Not given in the example input.
	 */
	private String lieuNaissance;

	public String getNomPatronymique() {
		return nomPatronymique;
	}

	public void setNomPatronymique(String nomPatronymique) {
		this.nomPatronymique = nomPatronymique;
	}

	public List<String> getPrenoms() {
		return prenoms;
	}

	public void setPrenoms(List<String> prenoms) {
		this.prenoms = prenoms;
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
