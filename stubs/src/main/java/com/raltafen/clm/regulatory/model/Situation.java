// Stand-in for the maker's regulatory library, which can't be had here.
package com.raltafen.clm.regulatory.model;

import lombok.Getter;
import lombok.Setter;

/**
 * Stand-in for the maker's regulatory library (not available): one situation of a CPS card
 * holder, its structure and its activity sector.
 */
@Getter
@Setter
public class Situation {

	private String identifiant;

	private String secteurActivite;
}
