// Stand-in for the maker's 2D-code library, which can't be had here.
package com.raltafen.sante.code2d.model;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

/**
 * Stand-in for the maker's 2D-code library (not available): the INS identity carried by a
 * datamatrix, read and written by Jackson.
 */
@Getter
@Setter
@EqualsAndHashCode
public class INSData {

	/**
	 * Matricule INS (13 caractères) et sa clé.
	 */
	private String matriculeINS;
	private String cle;
	private String oid;
	private String nomNaissance;
	/**
	 * Prénoms de naissance, séparés par des espaces.
	 */
	private String prenoms;
	private String sexe;
	private String dateNaissance;
	private String lieuNaissance;
}
