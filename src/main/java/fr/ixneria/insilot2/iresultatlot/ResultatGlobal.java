package fr.ixneria.insilot2.iresultatlot;

import fr.ixneria.insilot2.repunitaire.Resultat;
import fr.ixneria.mra.communlot.LotDemandes;

import java.util.ArrayList;
import java.util.List;

import javax.xml.datatype.XMLGregorianCalendar;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import lombok.Getter;
import lombok.Setter;

/**
 * Résultat du traitement d'un lot : le lot concerné, le compte rendu global et un résultat par
 * demande.
 */
@Getter
@Setter
@XmlAccessorType(XmlAccessType.FIELD)
public class ResultatGlobal {

	private LotDemandes lotReqConcerne;
	private CrGlobal crGlobal;
	private List<Resultat> chaqueResultatUnitaire = new ArrayList<>();

	@Getter
	@Setter
	@XmlAccessorType(XmlAccessType.FIELD)
	public static class CrGlobal {
		private XMLGregorianCalendar estimDelai;
		private Resultat.CR CR;
	}
}
