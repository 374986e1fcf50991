// Stand-in for the maker's CNAM core library, which can't be had here.
package com.raltafen.clm.cnam.core.lps;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlValue;

import lombok.Getter;
import lombok.Setter;

/**
 * Stand-in for the maker's CNAM core library (not available): the ContexteLPS SOAP header, which
 * names the software (LPS) that calls the teleservice.
 */
@Getter
@Setter
@XmlAccessorType(XmlAccessType.FIELD)
public class ContexteLPS {

	private LPS LPS;

	@Getter
	@Setter
	@XmlAccessorType(XmlAccessType.FIELD)
	public static class LPS {
		private String id;
		private String nom;
		private String version;
		private String instance;
		private IDAM IDAM;
	}

	@Getter
	@Setter
	@XmlAccessorType(XmlAccessType.FIELD)
	public static class IDAM {
		@XmlValue
		private String value;
	}
}
