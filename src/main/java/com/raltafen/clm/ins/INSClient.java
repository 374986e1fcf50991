package com.raltafen.clm.ins;

import com.raltafen.clm.cnam.core.CNAMException;
import com.raltafen.clm.cnam.core.impl.CNAMFactoryImpl;
import com.raltafen.clm.ins.model.INSLotDepotResult;
import com.raltafen.clm.ins.model.INSLotRetraitResult;
import com.raltafen.clm.ins.model.INSResult;
import com.raltafen.sante.code2d.model.INSData;

import java.util.List;
import java.util.Map;

import org.springframework.context.ApplicationContext;

/**
 * Client contract for INS search, verification, IVIR batch deposit and retrieval, and datamatrix
 * encoding and decoding. Each deprecated overload taking a property map has a one-argument
 * replacement that uses the properties set through init.
 */
public interface INSClient {

	/**
	 * Méthode qui permet de renseigner dynamiquement les propriétés nécessaires à
	 * l'utilisation du client INS.
	 */
	void init(Map<String, String> parameters) throws CNAMException;

	/**
	 * Méthode de recherche de l'INS avec identité unitaire.
	 *
	 * @param insAvecTraitsIdentiteDto les données d'entrée
	 * @return les données de sortie
	 * @deprecated utiliser la signature avec un paramètre
	 */
	@Deprecated
	INSResult rechercherInsAvecTraitsIdentite(Map<String, String> parameters, String insAvecTraitsIdentiteDto)
			throws CNAMException;

	/**
	 * Méthode de recherche de l'INS avec identité unitaire.
	 *
	 * @param insAvecTraitsIdentiteDto les données d'entrée
	 * @return les données de sortie
	 */
	INSResult rechercherInsAvecTraitsIdentite(String insAvecTraitsIdentiteDto) throws CNAMException;

	/**
	 * Méthode de recherche de l'INS avec carte vitale unitaire.
	 *
	 * @param insAvecCarteVitaleDto les données d'entrée
	 * @return les données de sortie
	 *
	 * @deprecated utiliser la signature avec un paramètre
	 */
	@Deprecated
	INSResult rechercherInsAvecCarteVitale(Map<String, String> parameters, String insAvecCarteVitaleDto)
			throws CNAMException;

	/**
	 * Méthode de recherche de l'INS avec carte vitale unitaire.
	 *
	 * @param insAvecCarteVitaleDto les données d'entrée
	 * @return les données de sortie
	 */
	INSResult rechercherInsAvecCarteVitale(String insAvecCarteVitaleDto) throws CNAMException;

	/**
	 * Recherche unitaire d'INS en mode homologation avec traits d'identité
	 *
	 * @param identifiant l'identifiant de la requête
	 * @return les résultats de l'opération
	 */
	INSResult rechercherInsHomologation(String identifiant);

	/**
	 * Vérification d'INS en mode homologation avec traits d'identité
	 *
	 * @param identifiant l'identifiant de la requête
	 * @return les résultats de l'opération
	 */
	INSResult verifierInsHomologation(String identifiant);

	/**
	 * Récupération des noms de fichiers utilisés en mode homologation pour la
	 * recherche d'INS
	 *
	 * @return les noms de fichiers
	 */
	List<String> recupererNomsFichiersInsHomologation();

	/**
	 * Récupération des noms de fichiers utilisés en mode homologation pour la
	 * verification d'INS
	 *
	 * @return les noms de fichiers
	 */
	List<String> recupererNomsFichiersVerifierInsHomologation();

	/**
	 * Methode de verification de l'INS avec traits d'identité
	 *
	 * @param verifierINSAvecTraitsIdentiteDto les données d'entrée
	 * @return les données de sortie
	 */
	INSResult verifierInsAvecTraitsIdentite(String verifierINSAvecTraitsIdentiteDto) throws CNAMException;

	/**
	 * Méthode de dépot d'un fichier lot IVIR.
	 *
	 * @param lot les données d'entrée
	 * @return les données de sortie
	 */
	INSLotDepotResult verifierInsLotDepot(String lot) throws CNAMException;

	/**
	 * Méthode de dépot d'un fichier lot IVIR.
	 *
	 * @param lot les données d'entrée
	 * @return les données de sortie
	 * @deprecated utiliser la signature avec un paramètre
	 */
	@Deprecated
	INSLotDepotResult verifierInsLotDepot(Map<String, String> parameters, String lot) throws CNAMException;

	/**
	 * Méthode de retrait d'un fichier lot IVIR.
	 *
	 * @param lot les données d'entrée
	 * @return les données de sortie
	 */
	INSLotRetraitResult verifierInsLotRetrait(String lot) throws CNAMException;

	/**
	 * Méthode de retrait d'un fichier lot IVIR.
	 *
	 * @param lot les données d'entrée
	 * @return les données de sortie
	 * @deprecated utiliser la signature avec un paramètre
	 */
	@Deprecated
	INSLotRetraitResult verifierInsLotRetrait(Map<String, String> parameters, String lot) throws CNAMException;

	/**
	 * Lists the file names used in homologation mode for batch retrieval checks.
	 */
	List<String> recupererNomsFichiersInsVerifRetraitHomologation();

	/**
	 * Sends the retrieval request of the lot, then builds the result in homologation mode from the
	 * named response file.
	 */
	INSLotRetraitResult verifierInsLotRetraitHomologation(String lot, String nomFichierReponse) throws CNAMException;

	/**
	 * Maps a deposit acknowledgement read from the given XML file.
	 */
	INSLotDepotResult getDepotResultFromXmlFile(String fichierXML);

	/**
	 * Maps a retrieval result read from the given XML file.
	 */
	INSLotRetraitResult getRetraitResultFromXmlFile(String fichierXML);

	/**
	 * Height and width are passed as objects, so a caller may pass null.
	 */
	byte[] createDatamatrix(INSData datamatrixRequest, Integer hauteur, Integer largeur) throws INSException;

	/**
	 * Same as createDatamatrix, but the request is given as JSON.
	 */
	byte[] createDatamatrixFromJSON(String inputJSON, Integer hauteur, Integer largeur) throws INSException;

	INSData decodeDatamatrix(String datamatrix) throws INSException;

	/**
	 * Same as decodeDatamatrix, but the decoded data is returned as JSON.
	 */
	String decodeDatamatrixToJSON(String datamatrix) throws INSException;

	String getCertificateInfos() throws INSException;


	// --- Factory ---

	class Factory {

		/**
		 * Cached client, filled on the first getInstance call.
		 */
		private static INSClient INS_CLIENT = null;

		// Instance récupérée depuis le contexte Spring
		public static INSClient getInstance() {
			// Only the first call reads the Spring context. Later calls return the cached bean,
			// even if the context has changed since. The context held by CNAMFactoryImpl must
			// exist before that first call.
			if (INS_CLIENT == null) {
				ApplicationContext springContext = CNAMFactoryImpl.getApplicationContext();
				// The bean named "ins-client.client" must implement INSClient, or this cast throws
				// ClassCastException.
				INS_CLIENT = (INSClient) springContext.getBean("ins-client.client");
			}
			return INS_CLIENT;
		}
	}

}
