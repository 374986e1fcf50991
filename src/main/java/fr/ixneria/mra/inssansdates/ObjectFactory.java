/*
 * JAXB registry for the date-free verification types; it creates empty IdentifiantNationalSante,
 * Matricule and TraitsDIdentite instances.
 */
package fr.ixneria.mra.inssansdates;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

	public IdentifiantNationalSante createIdentifiantNationalSante() {
		return new IdentifiantNationalSante();
	}

	public Matricule createMatricule() {
		return new Matricule();
	}

	public TraitsDIdentite createTraitsDIdentite() {
		return new TraitsDIdentite();
	}
}
