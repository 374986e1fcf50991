/*
 * JAXB registry that produces empty Beneficiaire and Matricule instances for the Vitale search
 * request.
 */
package fr.ixneria.insirecvit;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

	public Beneficiaire createBeneficiaire() {
		return new Beneficiaire();
	}

	public Matricule createMatricule() {
		return new Matricule();
	}
}
