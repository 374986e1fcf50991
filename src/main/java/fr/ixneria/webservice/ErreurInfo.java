package fr.ixneria.webservice;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlValue;

import lombok.Getter;
import lombok.Setter;

/**
 * Détail d'une faute {@link Erreur} : le code et son libellé.
 */
@Getter
@Setter
@XmlAccessorType(XmlAccessType.FIELD)
public class ErreurInfo {

	@XmlAttribute
	private String code;

	@XmlValue
	private String value;
}
