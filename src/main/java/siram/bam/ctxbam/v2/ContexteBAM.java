package siram.bam.ctxbam.v2;

import java.math.BigInteger;

import javax.xml.datatype.XMLGregorianCalendar;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import lombok.Getter;
import lombok.Setter;

/**
 * En-tête ContexteBAM : l'émetteur de la demande et, pour une recherche avec la carte Vitale, la
 * couverture de l'assuré et du bénéficiaire.
 */
@Getter
@Setter
@XmlAccessorType(XmlAccessType.FIELD)
public class ContexteBAM {

	private String id;
	private String nature;
	private String version;
	private String emetteur;
	private XMLGregorianCalendar temps;
	private COUVERTURE COUVERTURE;

	@Getter
	@Setter
	@XmlAccessorType(XmlAccessType.FIELD)
	public static class COUVERTURE {
		private ASSURE ASSURE;
		private BENEFICIAIRE BENEFICIAIRE;
	}

	@Getter
	@Setter
	@XmlAccessorType(XmlAccessType.FIELD)
	public static class ASSURE {
		private NIR id;
	}

	@Getter
	@Setter
	@XmlAccessorType(XmlAccessType.FIELD)
	public static class BENEFICIAIRE {
		private String dateNai;
		private BigInteger rang;
		private NIRCertifie nir;
	}
}
