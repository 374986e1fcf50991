/*
 * JAXB registry that creates the batch request root, LotDemandesReq.
 */
package fr.ixneria.insilot2.requetelot;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

	public LotDemandesReq createLotDemandesReq() {
		return new LotDemandesReq();
	}
}
