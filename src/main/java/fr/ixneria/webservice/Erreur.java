package fr.ixneria.webservice;

import javax.xml.ws.WebFault;

/**
 * Faute SOAP des téléservices INS ; son détail porte un code et un libellé.
 */
@WebFault(name = "erreur", targetNamespace = "http://www.ixneria.fr/webservice")
public class Erreur extends Exception {

	private final ErreurInfo faultInfo;

	public Erreur(String message, ErreurInfo faultInfo) {
		super(message);
		this.faultInfo = faultInfo;
	}

	public ErreurInfo getFaultInfo() {
		return faultInfo;
	}
}
