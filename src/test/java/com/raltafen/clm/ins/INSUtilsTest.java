package com.raltafen.clm.ins;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.xml.datatype.DatatypeFactory;

import org.junit.jupiter.api.Test;

/**
 * Checks the INSUtils string helpers on worked inputs: upper-casing with accents removed and
 * ligatures expanded, last and first name formatting, trimming of structure identifiers, and
 * turning an XML date into an ISO string.
 */
class INSUtilsTest {

	@Test
	void normalizeRemovesAccentsAndExpandsLigatures() {
		assertEquals("ELOISE COEUR AEGIR", INSUtils.normalize("Éloïse cœur Ægir"));
	}

	@Test
	void formatLastNameFoldsSpacesApostrophesAndHyphenRunsAndDropsLeadingCharacters() {
		assertEquals("DUPONT D'ARC--X", INSUtils.formatLastName("  - DUPONT  D' ARC----X"));
		assertEquals("DUPONT'", INSUtils.formatLastName("DUPONT''n"));
	}

	@Test
	void formatFirstNameDropsTrailingHyphenOrApostrophe() {
		assertEquals("JEAN-PAUL", INSUtils.formatFirstName(" -JEAN-PAUL-"));
		assertEquals("ANNE D", INSUtils.formatFirstName("ANNE  D''"));
	}

	@Test
	void formatIdentifiantStructureDropsKnownPrefixAndTrailingZeroPastFourteen() {
		assertEquals("0B0000001", INSUtils.formatIdentifiantStructure("10B0000001"));
		assertEquals("12345678901234", INSUtils.formatIdentifiantStructure("3123456789012340"));
		assertEquals("12345678901230", INSUtils.formatIdentifiantStructure("312345678901230"));
		assertEquals("A1230", INSUtils.formatIdentifiantStructure("A1230"));
	}

	@Test
	void convertXmlGregorianToStringKeepsTheDate() throws Exception {
		assertEquals("2020-03-15",
				INSUtils.convertXmlGregorianToString(DatatypeFactory.newInstance().newXMLGregorianCalendar("2020-03-15")));
	}
}
