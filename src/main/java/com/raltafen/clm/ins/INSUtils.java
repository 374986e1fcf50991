/*
 * Static helpers that normalize identity text, format dates and structure identifiers, and map a
 * sector code to a SecteurActivite.
 */
package com.raltafen.clm.ins;

import com.raltafen.clm.ins.constant.IdentifiantStructureType;
import com.raltafen.clm.ins.model.SecteurActivite;

import java.text.DateFormat;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Optional;

import javax.xml.datatype.XMLGregorianCalendar;

import org.apache.commons.lang3.StringUtils;

public class INSUtils {

	/**
	 * NFD splits accented letters into a base letter and combining marks, which the regex then
	 * drops, so "é" becomes "E". Œ and Æ do not decompose under NFD, so they are replaced after
	 * uppercasing, which also turns œ and æ into those capitals first.
	 */
	public static String normalize(String toNormalize) {
		// remplacer les accents
		toNormalize = Normalizer.normalize(toNormalize, Normalizer.Form.NFD).replaceAll("[\\p{InCombiningDiacriticalMarks}]",
				"");
		// mettre en majuscule
		toNormalize = toNormalize.toUpperCase();
		// remplacer les Œ par OE
		toNormalize = toNormalize.replaceAll("\u0152", "OE");
		// remplacer les Æ par AE
		toNormalize = toNormalize.replaceAll("\u00c6", "AE");
		return toNormalize;
	}

	/**
	 * Lowercase letters are dropped rather than converted, so input should already be uppercase,
	 * for example from normalize. The loop repeats until no pattern is left: " DE  L 'ORME"
	 * becomes "DE L'ORME", and "A---B" becomes "A--B". Leading spaces and hyphens are removed, but
	 * trailing ones are kept.
	 */
	public static String formatLastName(String lastName) {
		// enlèvement des espaces
		String name = lastName.trim();
		// on supprime les caractères non autorisés (et les minuscules)
		name = name.replaceAll("[^A-Z\\s-']", "");

		// on supprime les espaces, apostrophes et tirets en trop
		while (name.contains("  ") || name.contains("''") || name.contains(" '") || name.contains("' ")
				|| name.contains("---")) {
			name = name.replaceAll(" {2}", " ");
			name = name.replaceAll("''", "'");
			name = name.replaceAll(" '", "'");
			name = name.replaceAll("' ", "'");
			name = name.replaceAll("---", "--");
		}
		// on enlève les espaces et tirets en début de chaîne
		while (name.startsWith(" ") || name.startsWith("-")) {
			name = name.substring(1);
		}

		return name;
	}

	/**
	 * Only double spaces and double apostrophes are collapsed. At most one trailing hyphen or
	 * apostrophe is removed.
	 */
	public static String formatFirstName(String firstName) {
		String name = firstName.trim();

		name = name.replaceAll("[^A-Z\\s-']", "");
		while (name.contains("  ") || name.contains("''")) {
			name = name.replaceAll(" {2}", " ");
			name = name.replaceAll("''", "'");
		}

		while (name.startsWith(" ") || name.startsWith("-")) {
			name = name.substring(1);
		}

		// Caractère interdit en fin de chaîne
		if (name.endsWith("-") || name.endsWith("'")) {
			name = name.substring(0, name.length() - 1);
		}

		return name;
	}

	public static String convertXmlGregorianToString(XMLGregorianCalendar xc) {
		// The date is formatted in the JVM's default time zone. A new SimpleDateFormat is built
		// per call because that class is not thread-safe.
		final DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		final GregorianCalendar gCalendar = xc.toGregorianCalendar();
		final Date date = gCalendar.getTime();
		return df.format(date);
	}

	public static String formatIdentifiantStructure(String identifiant) {
		// Only the first character is removed, whatever the matched prefix's length.
		if (StringUtils.startsWithAny(identifiant, IdentifiantStructureType.getPrefixes())) {
			identifiant = identifiant.substring(1);
		}
		// One trailing zero is dropped only when the identifier is longer than 14 characters, so a
		// 15-character value ending in 0 is cut to 14.
		if (identifiant.length() > 14 && identifiant.endsWith("0")) {
			identifiant = identifiant.substring(0, identifiant.length() - 1);
		}
		return identifiant;
	}

	/**
	 * Returns the first enum constant whose transcoding equals the input, or empty if none
	 * matches.
	 */
	public static Optional<SecteurActivite> transcodeSecteurActivite(String secteurAdeli) {
		return Arrays.stream(SecteurActivite.values())
				.filter(sa -> sa.getTranscodage().equals(secteurAdeli))
				.findFirst();
	}

}
