/*
 * JAXB bean holding only an identifier number, used for both matricules of Beneficiaire.
 */
package fr.ixneria.insirecvit;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@XmlAccessorType(XmlAccessType.FIELD)
public class Matricule {

	private String numIdentifiant;
}
