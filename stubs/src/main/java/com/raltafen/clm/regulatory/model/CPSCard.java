// Stand-in for the maker's regulatory library, which can't be had here.
package com.raltafen.clm.regulatory.model;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * Stand-in for the maker's regulatory library (not available): the content of a CPS card, its
 * type and the holder's situations.
 */
@Getter
@Setter
public class CPSCard {

	private List<Situation> situations = new ArrayList<>();

	private InfosPS infosPS;

	@Getter
	@Setter
	public static class InfosPS {
		/**
		 * 00 : CPS, 01 : CPF.
		 */
		private String typeCartePS;
	}
}
