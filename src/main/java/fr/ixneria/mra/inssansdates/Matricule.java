/*
 * JAXB bean for an INS matricule number and its key, with no type and no validity dates.
 */
package fr.ixneria.mra.inssansdates;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@XmlAccessorType(XmlAccessType.FIELD)
public class Matricule {

	private String numIdentifiant;
	private String cle;
}
