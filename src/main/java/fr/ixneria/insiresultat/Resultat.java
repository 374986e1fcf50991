package fr.ixneria.insiresultat;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import lombok.Getter;
import lombok.Setter;

/**
 * Réponse d'une recherche d'INS : le compte rendu et, pour un individu trouvé, son INS actif, ses
 * INS antérieurs et ses traits d'identité qualifiés.
 */
@Getter
@Setter
@XmlAccessorType(XmlAccessType.FIELD)
public class Resultat {

	private CR CR;
	private INDIVIDU INDIVIDU;

	@Getter
	@Setter
	@XmlAccessorType(XmlAccessType.FIELD)
	public static class CR {
		private String codeCR;
		private String libelleCR;
	}

	@Getter
	@Setter
	@XmlAccessorType(XmlAccessType.FIELD)
	public static class INDIVIDU {
		private IdentifiantNationalSante INSACTIF;
		private List<IdentifiantNationalSante> INSHISTO = new ArrayList<>();
		private TIQ TIQ;
	}

	@Getter
	@Setter
	@XmlAccessorType(XmlAccessType.FIELD)
	public static class TIQ {
		private String nomNaissance;
		private String listePrenom;
		private String prenom;
		private String sexe;
		private String dateNaissance;
		private String lieuNaissance;
	}
}
