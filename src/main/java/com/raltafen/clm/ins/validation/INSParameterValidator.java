package com.raltafen.clm.ins.validation;

import com.raltafen.clm.ins.INSException;
import com.raltafen.clm.ins.model.INSAvecCarteVitaleDto;
import com.raltafen.clm.ins.model.INSAvecTraitsIdentiteDto;
import com.raltafen.clm.ins.model.VerifierINSAvecTraitsIdentiteDto;
import com.raltafen.clm.ins.model.VerifierINSLotDepotDto;
import com.raltafen.clm.ins.model.VerifierINSLotRetraitDto;

import java.util.Map;

/**
 * Contract for checking API input before a call is built. Each method returns normally when its
 * rules hold and otherwise throws an INSException. The implementation stops at the first rule that
 * fails and puts an error code in the exception, so the order of the checks decides which code a
 * caller sees. Some checks also change the DTO they receive, setting empty optional fields to
 * null, so a DTO passed in may come back altered. Every DTO argument is dereferenced, so it must
 * be non-null. checkIfCertAuth is the only method that returns a value: it checks the certificate
 * parameters and also reports whether certificate authentication applies.
 */
public interface INSParameterValidator {

	/**
	 * Validate that all mandatory parameters for authentication via CPS have been
	 * initialized.
	 * 
	 * @param parameters map containing the parameters.
	 * 
	 * @throws INSException if a parameter is missing.
	 */
	void checkMandatoryParametersForCPSAuth(Map<String, String> parameters) throws INSException;

	/**
	 * Validate that all mandatory parameters that must be present in the parameter
	 * map to perform any call have been initialized.
	 * 
	 * @param parameters map containing the parameters.
	 * 
	 * @throws INSException if a parameter is missing.
	 */
	void checkMandatoryParameters(Map<String, String> parameters) throws INSException;

	/**
	 * Validate that all parameters required to retrieve the INS number of a person
	 * whose information is on a vitale card have been provided.
	 * 
	 * @param donneesEntrantes the entry data including the information on the
	 *                         vitale card and the indicator for using the virtual
	 *                         vitale card.
	 * 
	 * @throws INSException if a parameter is missing.
	 */
	void checkMandatoryParametersForVitaleCard(INSAvecCarteVitaleDto donneesEntrantes) throws INSException;

	/**
	 * Validate that all parameters that must be present to perform a consultation
	 * with identity traits or to verify an INS-NIR provided are present.
	 * 
	 * @param donneesIdentite the entry data.
	 * @throws INSException if a parameter is missing or invalid.
	 */
	void checkMandatoryParametersAboutIdentity(INSAvecTraitsIdentiteDto donneesIdentite) throws INSException;

	/**
	 * Validate that all parameters have been provided to perform the consultation
	 * of a person's INS number using identity traits.
	 * 
	 * @param donneesIdentite the entry data including the identity of the person.
	 * 
	 * @throws INSException if a parameter is missing.
	 */
	void checkMandatoryParametersForIdentityTraits(INSAvecTraitsIdentiteDto donneesIdentite) throws INSException;

	/**
	 * Validate that all parameters have been provided to perform a NIR verification
	 * using identity traits.
	 * 
	 * @param donneesIdentite the entry data including the information to identify
	 *                        the person (personal information and INS) and the
	 *                        verification request data.
	 * 
	 * @throws INSException if a parameter is missing.
	 */
	void checkMandatoryParametersForCheckingWithIdentityTraits(VerifierINSAvecTraitsIdentiteDto donneesIdentite)
			throws INSException;

	/**
	 * Validate that all parameters have been provided to submit a batch.
	 * 
	 * @param donneesLot the parameters for submitting the batch.
	 * 
	 * @throws INSException if a parameter is missing or a limit is exceeded.
	 */
	void checkMandatoryParametersForLotSubmission(VerifierINSLotDepotDto donneesLot) throws INSException;

	/**
	 * Validate that all mandatory parameters have been provided to retrieve the
	 * result of a batch processing.
	 * 
	 * @param donneesLot the parameters for retrieving the batch.
	 * 
	 * @throws INSException if a parameter is missing.
	 */
	void checkMandatoryParametersForLotRecuperation(VerifierINSLotRetraitDto donneesLot) throws INSException;

	/**
	 * Determine whether authentication by client certificate is requested.
	 * 
	 * @param autoFileContent content of the auto certificate file
	 * @param manuFileContent content of the manu certificate file
	 * @param authByCertServiceUrl address of the service for authentication by certificate
	 * @return true if one certificate content is provided with the service address.
	 * @throws INSException if the given combination of parameters is invalid.
	 */
	boolean checkIfCertAuth(String autoFileContent, String manuFileContent, String authByCertServiceUrl) throws INSException;

}
