/*
 * JAXB bean for the traits sent to a search without the Vitale card.
 */
package fr.ixneria.insirecsans;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import lombok.Getter;
import lombok.Setter;

/**
 * Traits d'identité d'une recherche d'INS sans carte Vitale.
 */
@Getter
@Setter
@XmlAccessorType(XmlAccessType.FIELD)
public class TraitsDIdentite {

	private String nomNaissance;
	/**
	 * One element per first name, initialised empty; the verification TraitsDIdentite instead
	 * joins them in listePrenom.
	 */
	private List<String> prenom = new ArrayList<>();
	private String sexe;
	private String dateNaissance;
	private String lieuNaissance;
}
