// Stand-in for the maker's CNAM core library, which can't be had here.
package com.raltafen.clm.cnam.core.adapter;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Stand-in for the maker's CNAM core library (not available): the XML adapter of the contract's
 * strings, which trims them both ways.
 */
public class StringAdapter extends XmlAdapter<String, String> {

	@Override
	public String unmarshal(String value) {
		return value == null ? null : value.trim();
	}

	@Override
	public String marshal(String value) {
		return value == null ? null : value.trim();
	}
}
