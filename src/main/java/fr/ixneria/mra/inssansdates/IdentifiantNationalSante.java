package fr.ixneria.mra.inssansdates;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import lombok.Getter;
import lombok.Setter;

/**
 * INS sans dates de validité, tel que fourni pour une vérification.
 */
@Getter
@Setter
@XmlAccessorType(XmlAccessType.FIELD)
public class IdentifiantNationalSante {

	private String OID;
	private Matricule idIndividu;
}
