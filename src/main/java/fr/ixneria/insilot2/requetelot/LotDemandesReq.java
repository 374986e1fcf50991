/*
 * JAXB bean listing the unit verification requests of one batch, as sent by the deposit call.
 */
package fr.ixneria.insilot2.requetelot;

import fr.ixneria.insilot2.requeteunitaire.Requete;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import lombok.Getter;
import lombok.Setter;

/**
 * Lot de demandes unitaires de vérification.
 */
@Getter
@Setter
@XmlAccessorType(XmlAccessType.FIELD)
public class LotDemandesReq {

	/**
	 * Initialised empty, so requests can be added at once; the Lombok getter returns this same
	 * list.
	 */
	private List<Requete> reqUnitaire = new ArrayList<>();
}
