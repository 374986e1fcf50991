/*
 * JAXB registry for the ContexteBAM coverage parts. It creates empty COUVERTURE, ASSURE, NIR,
 * BENEFICIAIRE and NIRCertifie instances, each with every field null.
 */
package siram.bam.ctxbam.v2;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

	public ContexteBAM.COUVERTURE createCouverture() {
		return new ContexteBAM.COUVERTURE();
	}

	public ContexteBAM.ASSURE createAssure() {
		return new ContexteBAM.ASSURE();
	}

	public NIR createNIR() {
		return new NIR();
	}

	public ContexteBAM.BENEFICIAIRE createBeneficiaire() {
		return new ContexteBAM.BENEFICIAIRE();
	}

	public NIRCertifie createNIRCertifie() {
		return new NIRCertifie();
	}
}
