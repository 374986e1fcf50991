/*
 * JAXB bean for one verification request wrapping the individual to check; IDIRService sends one,
 * and LotDemandesReq lists several.
 */
package fr.ixneria.insilot2.requeteunitaire;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import lombok.Getter;
import lombok.Setter;

/**
 * Demande unitaire de vérification d'un INS.
 */
@Getter
@Setter
@XmlAccessorType(XmlAccessType.FIELD)
public class Requete {

	private Individu individuVerifie;
}
