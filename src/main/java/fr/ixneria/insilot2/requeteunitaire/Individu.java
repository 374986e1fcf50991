package fr.ixneria.insilot2.requeteunitaire;

import fr.ixneria.mra.inssansdates.IdentifiantNationalSante;
import fr.ixneria.mra.inssansdates.TraitsDIdentite;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import lombok.Getter;
import lombok.Setter;

/**
 * L'INS fourni et les traits d'identité de l'individu à vérifier.
 */
@Getter
@Setter
@XmlAccessorType(XmlAccessType.FIELD)
public class Individu {

	private IdentifiantNationalSante INSFourni;
	private TraitsDIdentite traitsIdentiteIndividu;
}
