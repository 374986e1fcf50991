// Stand-in for the maker's CNAM core library, which can't be had here.
package com.raltafen.clm.cnam.core.util;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.GregorianCalendar;

import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Stand-in for the maker's CNAM core library (not available): XML dates.
 */
public enum DateUtils {

	INSTANCE;

	/**
	 * Date XML d'une date au format yyyy-MM-dd.
	 */
	public XMLGregorianCalendar parseToXMLDate(String date) {
		return DatatypeFactory.newDefaultInstance().newXMLGregorianCalendar(LocalDate.parse(date).toString());
	}

	/**
	 * Date et heure courantes, en UTC.
	 */
	public XMLGregorianCalendar currentXMLDateUTC() {
		return DatatypeFactory.newDefaultInstance()
				.newXMLGregorianCalendar(GregorianCalendar.from(ZonedDateTime.now(ZoneOffset.UTC)));
	}
}
