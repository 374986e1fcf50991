/*
 * JAXB registry that creates the LotDemandes retrieval request.
 */
package fr.ixneria.mra.communlot;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

	public LotDemandes createLotDemandes() {
		return new LotDemandes();
	}
}
