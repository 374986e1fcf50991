/*
 * JAX-WS contract for batch verification in two calls. A deposit sends LotDemandesReq and gets an
 * ArlLot receipt. A retrieval then sends a LotDemandes naming the lot and gets a ResultatGlobal
 * with one unit result per request. Neither call takes a ContexteBAM header, unlike the unit
 * services.
 */
package fr.ixneria.webservice;

import com.raltafen.clm.cnam.core.lps.ContexteLPS;

import fr.ixneria.insilot2.arl.ArlLot;
import fr.ixneria.insilot2.iresultatlot.ResultatGlobal;
import fr.ixneria.insilot2.requetelot.LotDemandesReq;
import fr.ixneria.mra.communlot.LotDemandes;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

/**
 * Vérification d'INS par lots : dépôt d'un lot, puis retrait de ses résultats.
 */
@WebService(name = "IVIRService", targetNamespace = "http://www.ixneria.fr/webservice")
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
public interface IVIRService {

	/**
	 * In the receipt, CrPourArl carries a CR report and estimDelai, and RappelIdLot recalls the
	 * idLot, nbDocReq and horodatageLotReq of the lot.
	 */
	@WebMethod(action = "urn:ins:ivir:verifierInsLotDepot")
	@WebResult(name = "ARL_LOT", targetNamespace = "http://www.ixneria.fr/INSiLot2/ARL")
	ArlLot verifierInsLotDepot(
			@WebParam(name = "LOT_DEMANDES_REQ", targetNamespace = "http://www.ixneria.fr/INSiLot2/RequeteLot") LotDemandesReq lotDemandesReq,
			@WebParam(name = "Securite", targetNamespace = "http://www.ixneria.fr/webservice", header = true) String securite,
			@WebParam(name = "ContexteLPS", targetNamespace = "http://www.ixneria.fr/webservice", header = true) ContexteLPS contexteLPS,
			@WebParam(name = "Facturation", targetNamespace = "http://www.ixneria.fr/webservice", header = true) String facturation)
			throws Erreur;

	/**
	 * Takes only the lot identifier. The reply repeats it in lotReqConcerne, gives CrGlobal for
	 * the whole lot, and lists a unit Resultat per request.
	 */
	@WebMethod(action = "urn:ins:ivir:verifierInsLotRetrait")
	@WebResult(name = "RESULTAT_GLOBAL", targetNamespace = "http://www.ixneria.fr/INSiLot2/IResultatLot")
	ResultatGlobal verifierInsLotRetrait(
			@WebParam(name = "LOT_DEMANDES", targetNamespace = "http://www.ixneria.fr/MRA/CommunLot") LotDemandes lotDemandes,
			@WebParam(name = "Securite", targetNamespace = "http://www.ixneria.fr/webservice", header = true) String securite,
			@WebParam(name = "ContexteLPS", targetNamespace = "http://www.ixneria.fr/webservice", header = true) ContexteLPS contexteLPS,
			@WebParam(name = "Facturation", targetNamespace = "http://www.ixneria.fr/webservice", header = true) String facturation)
			throws Erreur;
}
