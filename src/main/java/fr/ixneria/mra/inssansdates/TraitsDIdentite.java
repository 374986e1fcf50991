package fr.ixneria.mra.inssansdates;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import lombok.Getter;
import lombok.Setter;

/**
 * Traits d'identité d'une vérification, les prénoms réunis en une liste séparée par des espaces.
 */
@Getter
@Setter
@XmlAccessorType(XmlAccessType.FIELD)
public class TraitsDIdentite {

	private String nomNaissance;
	private String listePrenom;
	private String sexe;
	private String dateNaissance;
	private String lieuNaissance;
}
