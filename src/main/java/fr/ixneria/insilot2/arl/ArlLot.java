/*
 * JAXB bean for the receipt of a batch deposit. FIELD access binds the fields directly, and Lombok
 * supplies the accessors.
 */
package fr.ixneria.insilot2.arl;

import fr.ixneria.insilot2.repunitaire.Resultat;

import java.math.BigInteger;

import javax.xml.datatype.XMLGregorianCalendar;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import lombok.Getter;
import lombok.Setter;

/**
 * Accusé de réception d'un dépôt de lot.
 */
@Getter
@Setter
@XmlAccessorType(XmlAccessType.FIELD)
public class ArlLot {

	private CrPourArl crPourArl;
	private RappelIdLot rappelIdLot;

	@Getter
	@Setter
	@XmlAccessorType(XmlAccessType.FIELD)
	public static class CrPourArl {
		private XMLGregorianCalendar estimDelai;
		/**
		 * Uses the CR type of the unit response, so receipts and results share one code-and-label
		 * shape.
		 */
		private Resultat.CR CR;
	}

	@Getter
	@Setter
	@XmlAccessorType(XmlAccessType.FIELD)
	public static class RappelIdLot {
		/**
		 * The batch retrieval call names a lot by an idLot string of the same name in LotDemandes.
		 */
		private String idLot;
		private BigInteger nbDocReq;
		private XMLGregorianCalendar horodatageLotReq;
	}
}
