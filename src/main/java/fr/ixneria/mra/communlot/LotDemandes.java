/*
 * JAXB bean naming a deposited lot by idLot. It is sent to retrieve results and echoed in
 * ResultatGlobal.
 */
package fr.ixneria.mra.communlot;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import lombok.Getter;
import lombok.Setter;

/**
 * Identifiant d'un lot déposé.
 */
@Getter
@Setter
@XmlAccessorType(XmlAccessType.FIELD)
public class LotDemandes {

	private String idLot;
}
