/*
 * JAX-WS contract for a single INS verification. The body is one REQUETE carrying the supplied INS
 * and the identity traits, and Securite, ContexteLPS, Facturation and ContexteBAM go as SOAP
 * headers. The reply is one RESULTAT_UNITAIRE, and a fault arrives as Erreur.
 */
package fr.ixneria.webservice;

import com.raltafen.clm.cnam.core.lps.ContexteLPS;

import fr.ixneria.insilot2.repunitaire.Resultat;
import fr.ixneria.insilot2.requeteunitaire.Requete;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

import siram.bam.ctxbam.v2.ContexteBAM;

/**
 * Vérification d'un INS avec les traits d'identité de l'individu.
 */
@WebService(name = "IDIRService", targetNamespace = "http://www.ixneria.fr/webservice")
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
public interface IDIRService {

	/**
	 * Batch verification uses the same unit Requete and Resultat types, so a single request and
	 * reply shape serves both paths.
	 */
	@WebMethod(action = "urn:ins:idir:verifierInsAvecTraitsIdentite")
	@WebResult(name = "RESULTAT_UNITAIRE", targetNamespace = "http://www.ixneria.fr/INSiLot2/RepUnitaire")
	Resultat verifierInsAvecTraitsIdentite(
			@WebParam(name = "REQUETE", targetNamespace = "http://www.ixneria.fr/INSiLot2/RequeteUnitaire") Requete requete,
			@WebParam(name = "Securite", targetNamespace = "http://www.ixneria.fr/webservice", header = true) String securite,
			@WebParam(name = "ContexteLPS", targetNamespace = "http://www.ixneria.fr/webservice", header = true) ContexteLPS contexteLPS,
			@WebParam(name = "Facturation", targetNamespace = "http://www.ixneria.fr/webservice", header = true) String facturation,
			@WebParam(name = "ContexteBAM", targetNamespace = "http://www.ixneria.fr/webservice", header = true) ContexteBAM contexteBAM)
			throws Erreur;
}
