/*
 * JAXB bean for one verification reply: a report that wraps a CR code and label, and the requested
 * INS without dates. Its CR class is also used by ArlLot and ResultatGlobal.
 */
package fr.ixneria.insilot2.repunitaire;

import fr.ixneria.mra.inssansdates.IdentifiantNationalSante;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import lombok.Getter;
import lombok.Setter;

/**
 * Réponse d'une vérification unitaire : le compte rendu et l'INS demandé.
 */
@Getter
@Setter
@XmlAccessorType(XmlAccessType.FIELD)
public class Resultat {

	private CrUnitaire crUnitaire;
	/**
	 * INS as sent in the request, in the date-free MRA type.
	 */
	private IdentifiantNationalSante individuReq;

	@Getter
	@Setter
	@XmlAccessorType(XmlAccessType.FIELD)
	public static class CrUnitaire {
		private CR CR;
	}

	@Getter
	@Setter
	@XmlAccessorType(XmlAccessType.FIELD)
	public static class CR {
		private String code;
		private String libelle;
	}
}
