/*
 * JAX-WS contract for INS search, where one operation takes the Vitale-card beneficiary and the
 * other takes the identity traits, and both return the same Resultat. BARE style makes each
 * request body the parameter element itself. Securite, ContexteLPS, Facturation and ContexteBAM
 * travel as SOAP headers. A service fault arrives as Erreur, whose ErreurInfo carries a code and a
 * label.
 */
package fr.ixneria.webservice;

import com.raltafen.clm.cnam.core.lps.ContexteLPS;

import fr.ixneria.insirecsans.TraitsDIdentite;
import fr.ixneria.insirecvit.Beneficiaire;
import fr.ixneria.insiresultat.Resultat;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

import siram.bam.ctxbam.v2.ContexteBAM;

/**
 * Recherche de l'INS d'un individu, avec les données de sa carte Vitale ou avec ses traits
 * d'identité.
 */
@WebService(name = "ICIRService", targetNamespace = "http://www.ixneria.fr/webservice")
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
public interface ICIRService {

	/**
	 * The SOAPAction selects the Vitale search; the RECVITALE body is a Beneficiaire, and the
	 * reply is the RESULTAT element.
	 */
	@WebMethod(action = "urn:ins:icir:rechercherInsAvecCarteVitale")
	@WebResult(name = "RESULTAT", targetNamespace = "http://www.ixneria.fr/INSiResultat")
	Resultat rechercherInsAvecCarteVitale(
			@WebParam(name = "RECVITALE", targetNamespace = "http://www.ixneria.fr/INSiRecVit") Beneficiaire beneficiaire,
			@WebParam(name = "Securite", targetNamespace = "http://www.ixneria.fr/webservice", header = true) String securite,
			@WebParam(name = "ContexteLPS", targetNamespace = "http://www.ixneria.fr/webservice", header = true) ContexteLPS contexteLPS,
			@WebParam(name = "Facturation", targetNamespace = "http://www.ixneria.fr/webservice", header = true) String facturation,
			@WebParam(name = "ContexteBAM", targetNamespace = "http://www.ixneria.fr/webservice", header = true) ContexteBAM contexteBAM)
			throws Erreur;

	/**
	 * Takes the same headers and returns the same reply as the Vitale search; only the action and
	 * the RECSANSVITALE body differ, so a result from either call has the same shape.
	 */
	@WebMethod(action = "urn:ins:icir:rechercherInsAvecTraitsIdentite")
	@WebResult(name = "RESULTAT", targetNamespace = "http://www.ixneria.fr/INSiResultat")
	Resultat rechercherInsAvecTraitsIdentite(
			@WebParam(name = "RECSANSVITALE", targetNamespace = "http://www.ixneria.fr/INSiRecSans") TraitsDIdentite traitsDIdentite,
			@WebParam(name = "Securite", targetNamespace = "http://www.ixneria.fr/webservice", header = true) String securite,
			@WebParam(name = "ContexteLPS", targetNamespace = "http://www.ixneria.fr/webservice", header = true) ContexteLPS contexteLPS,
			@WebParam(name = "Facturation", targetNamespace = "http://www.ixneria.fr/webservice", header = true) String facturation,
			@WebParam(name = "ContexteBAM", targetNamespace = "http://www.ixneria.fr/webservice", header = true) ContexteBAM contexteBAM)
			throws Erreur;
}
