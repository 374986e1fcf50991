/*
 * JAXB registry that creates the identity traits of a search.
 */
package fr.ixneria.insirecsans;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

	public TraitsDIdentite createTraitsDIdentite() {
		return new TraitsDIdentite();
	}
}
