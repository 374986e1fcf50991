package fr.ixneria.insirecvit;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import lombok.Getter;
import lombok.Setter;

/**
 * Bénéficiaire d'une recherche d'INS avec les données de la carte Vitale.
 */
@Getter
@Setter
@XmlAccessorType(XmlAccessType.FIELD)
public class Beneficiaire {

	private String nomNaissance;
	private String dateNaissance;
	private String rangNaissance;
	private Matricule matriculeIndividu;
	private Matricule matriculeOD;
}
