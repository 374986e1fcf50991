/*
 * JAXB bean for an INS returned by a search, with its validity start and end as XML dates.
 */
package fr.ixneria.insiresultat;

import javax.xml.datatype.XMLGregorianCalendar;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import lombok.Getter;
import lombok.Setter;

/**
 * INS d'un individu, avec ses dates de validité.
 */
@Getter
@Setter
@XmlAccessorType(XmlAccessType.FIELD)
public class IdentifiantNationalSante {

	/**
	 * Matricule number, key and matricule type; the date-free MRA variant has no type.
	 */
	private IdIndividu idIndividu;
	private String OID;
	private XMLGregorianCalendar dateDeb;
	private XMLGregorianCalendar dateFin;

	@Getter
	@Setter
	@XmlAccessorType(XmlAccessType.FIELD)
	public static class IdIndividu {
		private String numIdentifiant;
		private String cle;
		private String typeMatricule;
	}
}
