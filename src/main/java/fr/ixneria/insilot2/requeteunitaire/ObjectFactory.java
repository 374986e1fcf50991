/*
 * JAXB registry that produces empty Requete and Individu instances for the unit request.
 */
package fr.ixneria.insilot2.requeteunitaire;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

	public Requete createRequete() {
		return new Requete();
	}

	public Individu createIndividu() {
		return new Individu();
	}
}
