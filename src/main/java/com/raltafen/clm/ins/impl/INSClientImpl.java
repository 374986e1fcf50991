/*
 * Client for the INS identity lookup and verification SOAP services, with replay of recorded XML
 * responses from local files and pass-through to a datamatrix encoder. init must run first: it
 * validates and normalizes the configuration, loads it into the current CNAMContext, chooses
 * certificate or CPS authentication, and builds the three proxies used by the lookup and
 * verification methods. Each of those methods parses a JSON string into a DTO, normalizes names,
 * maps the DTO to the service request type, sets the SOAP action on the proxy and maps the reply
 * into a result object. Exceptions thrown inside their try blocks are turned by handleException
 * into an error result rather than rethrown. Parameters passed to the map-taking overloads are
 * merged into the shared context, so later calls still see them.
 */
package com.raltafen.clm.ins.impl;

import com.raltafen.acrs.tools.i18n.ACRSRuntimeException;
import com.raltafen.clm.beans.BeanConverter;
import com.raltafen.clm.cnam.core.CNAMContext;
import com.raltafen.clm.cnam.core.CNAMContextHolder;
import com.raltafen.clm.cnam.core.CNAMCoreException;
import com.raltafen.clm.cnam.core.CNAMException;
import com.raltafen.clm.cnam.core.CNAMObjectFactory;
import com.raltafen.clm.cnam.core.impl.AbstractCNAMService;
import com.raltafen.clm.cnam.core.impl.TLSActions;
import com.raltafen.clm.cnam.core.util.DateUtils;
import com.raltafen.clm.ins.INSClient;
import com.raltafen.clm.ins.INSException;
import com.raltafen.clm.ins.INSObjectMapper;
import com.raltafen.clm.ins.INSUtils;
import com.raltafen.clm.ins.auth.cert.CertificateInfos;
import com.raltafen.clm.ins.auth.ssl.SSLContextManager;
import com.raltafen.clm.ins.helper.ActivitySectorHelper;
import com.raltafen.clm.ins.model.ErreurResult;
import com.raltafen.clm.ins.model.INSAvecCarteVitaleDto;
import com.raltafen.clm.ins.model.INSAvecTraitsIdentiteDto;
import com.raltafen.clm.ins.model.INSHomologationFiles;
import com.raltafen.clm.ins.model.INSLotDepotResult;
import com.raltafen.clm.ins.model.INSLotRetraitResult;
import com.raltafen.clm.ins.model.INSResult;
import com.raltafen.clm.ins.model.INSRetraitHomologationFiles;
import com.raltafen.clm.ins.model.SecteurActivite;
import com.raltafen.clm.ins.model.VerifierINSAvecTraitsIdentiteDto;
import com.raltafen.clm.ins.model.VerifierINSHomologationFiles;
import com.raltafen.clm.ins.model.VerifierINSLotDepotDto;
import com.raltafen.clm.ins.model.VerifierINSLotRetraitDto;
import com.raltafen.clm.ins.validation.INSParameterValidator;
import com.raltafen.clm.ins.validation.impl.INSParameterValidatorImpl;
import com.raltafen.clm.regulatory.model.CPSCard;
import com.raltafen.clm.regulatory.model.Situation;
import com.raltafen.clm.security.CLMSecurityException;
import com.raltafen.clm.security.CPSAccessMode;
import com.raltafen.sante.code2d.impl.DatamatrixClientImpl;
import com.raltafen.sante.code2d.model.INSData;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import fr.ixneria.insilot2.arl.ArlLot;
import fr.ixneria.insilot2.iresultatlot.ResultatGlobal;
import fr.ixneria.insilot2.requetelot.LotDemandesReq;
import fr.ixneria.insilot2.requeteunitaire.Requete;
import fr.ixneria.insirecsans.ObjectFactory;
import fr.ixneria.insirecsans.TraitsDIdentite;
import fr.ixneria.insirecvit.Beneficiaire;
import fr.ixneria.insiresultat.Resultat;
import fr.ixneria.mra.communlot.LotDemandes;
import fr.ixneria.webservice.Erreur;
import fr.ixneria.webservice.ICIRService;
import fr.ixneria.webservice.IDIRService;
import fr.ixneria.webservice.IVIRService;

import java.beans.PropertyEditorSupport;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.Unmarshaller;
import javax.xml.datatype.DatatypeConstants;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.soap.SOAPFaultException;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.cxf.binding.soap.SoapFault;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import siram.bam.ctxbam.v2.ContexteBAM;

/**
 * INSClient service implementation.
 * Several functions are available from this service:
 * <ul>
 * <li>rechercher INS with Social security card</li>
 * <li>rechercher INS with Identity traits</li>
 * <li>rechercher INS in homologation mode (based on a local file)</li>
 * <li>verifier INS with Identity traits</li>
 * <li>verifier INS lots submission (deposit)</li>
 * <li>verifier INS lots recuperation (withdrawal)</li>
 * <li>verifier INS in homologation mode for withdrawal always (based on a local
 * file)</li>
 * </ul>
 */
public class INSClientImpl extends AbstractCNAMService implements INSClient {

	private static final Logger LOGGER = LogManager.getLogger(INSClientImpl.class);
	/**
	 * Fallback error code for technical failures: handleException uses it for unrecognised
	 * exceptions and for CNAM exceptions without a usable code, and the datamatrix wrappers use it
	 * when JSON handling fails.
	 */
	public static final String INS_CLIENT_001 = "INS_CLIENT_001";

	/**
	 * Service proxy interface (SOAP web service).
	 */
	private ICIRService icirService;

	/**
	 * Service proxy interface (SOAP web service).
	 */
	private IDIRService idirService;

	/**
	 * Service proxy interface (SOAP web service).
	 */
	private IVIRService ivirService;

	/**
	 * Bean converter instance.
	 */
	private BeanConverter beanConverter;
	
	/**
	 * Parameter validator instance.
	 */
	private INSParameterValidator insParameterValidator = new INSParameterValidatorImpl();
	/**
	 * Object mapper instance.
	 */
	private INSObjectMapper insObjectMapper = new INSObjectMapper();
	/**
	 * TLS Manager instance.
	 */
	@Autowired
	private SSLContextManager sslContextManager;
	/**
	 * Code result unique.
	 */
	private static final String RESULTAT_UNIQUE = "00";
	/**
	 * datamatrix service instance.
	 */
	private DatamatrixClientImpl datamatrixClient = new DatamatrixClientImpl();

	/**
	 * Default constructor.
	 */
	public INSClientImpl() {

		// The converter is used here only to render verification replies as a debug tree; the two
		// editors below control how its XML date and decimal fields are turned to and from text.
		beanConverter = new BeanConverter();
		beanConverter.setPolicy(BeanConverter.Policy.COOL);
		// Dates are parsed through DateUtils and printed with toXMLFormat, so a value keeps the
		// XML Schema lexical form in both directions.
		beanConverter.registerCustomEditor(XMLGregorianCalendar.class, new PropertyEditorSupport() {
			@Override
			public void setAsText(String s) {
				this.setValue(DateUtils.INSTANCE.parseToXMLDate(s));
			}

			@Override
			public String getAsText() {
				XMLGregorianCalendar date = (XMLGregorianCalendar) getValue();
				return date.toXMLFormat();
			}
		});

		// Text goes through Long.parseLong, so only whole numbers are accepted: "42" becomes
		// BigDecimal 42, while "12.5" throws NumberFormatException.
		beanConverter.registerCustomEditor(BigDecimal.class, new PropertyEditorSupport() {
			@Override
			public void setAsText(String s) {
				long l = Long.parseLong(s);
				this.setValue(BigDecimal.valueOf(l));
			}

			@Override
			public String getAsText() {
				BigDecimal value = (BigDecimal) getValue();
				// toPlainString keeps the value out of exponent notation, so a value created from
				// 1000 prints as "1000".
				return value.toPlainString();
			}
		});
	}

	/**
	 * @see com.raltafen.clm.cnam.core.CNAMService#init(java.util.Map)
	 */
	@Override
	public void init(Map<String, String> parameters) throws CNAMException {
		// Parameters are logged in anonymized form before any check, so the logged values are the
		// raw ones, not the cleaned ones.
		LOGGER.info("init parameters : " + anonymizeLogsForParameters(parameters));

		// Mandatory keys are checked on the caller's raw map, before empty entries are removed or
		// values reformatted.
		insParameterValidator.checkMandatoryParameters(parameters);

		// add ins authentication parameters

		String serviceUrl = parameters.get("ins.client.prefixUrl");
		// The mutual-authentication URL and the two certificate contents decide the authentication
		// mode below; the CPS prefix URL read just above is used only when certificate
		// authentication is off.
		String authByCertServiceUrl = parameters.get("mutual.auth.cert.server.url");
		String autoFileContent = parameters.get("ins.auto.cert.file.content");
		String manuFileContent = parameters.get("ins.manu.cert.file.content");

		// The flag is stored as "true" or "false" in the map, which is then copied into the
		// context, so later code such as retrieveSecteurActiviteParameter can read it from there.
		boolean isCertAuth = insParameterValidator.checkIfCertAuth(autoFileContent, 
				manuFileContent, authByCertServiceUrl);
		parameters.put("ins.is.cert.auth", Boolean.toString(isCertAuth));

		// Cleaning and formatting run after the flag is added, so the flag goes through the same
		// normalization as the caller's entries.
		cleanEmptyParameters(parameters);
		formatParameters(parameters);
		validateVersionCommercialeParameter(parameters);

		// The extra mandatory parameters for CPS authentication are checked only when certificates
		// are not used.
		if(!isCertAuth) {
			insParameterValidator.checkMandatoryParametersForCPSAuth(parameters);
		}
		
		// The lower-case lps keys are copied under upper-case LPS keys. When a source key is
		// absent, the target key gets the null that get returns.
		parameters.put("contexteLPS.LPS.version", parameters.get("contexteLPS.lps.version"));
		parameters.put("contexteLPS.LPS.IDAM.value", parameters.get("contexteLPS.lps.idam.value"));
		parameters.put("contexteLPS.LPS.id", parameters.get("contexteLPS.lps.id"));
		parameters.put("contexteLPS.LPS.nom", parameters.get("contexteLPS.lps.nom"));
		parameters.put("contexteLPS.LPS.instance",  parameters.get("contexteLPS.lps.instance"));
		
		// The context is cleared before loading, so entries from an earlier init on the same
		// context do not survive into the new configuration.
		CNAMContext cnamContext = CNAMContextHolder.currentContext();
		cnamContext.clear();
		cnamContext.getParameters().putAll(parameters);

		
		// With certificates, the proxies point at the mutual-authentication URL instead of the
		// prefix URL, the SSL context is built from both certificate contents, and the CPS access
		// mode is forced to INDIRECT in the context.
		if(isCertAuth) {
			LOGGER.info("Mutual authentification by certificate will be carry out");
			serviceUrl = authByCertServiceUrl;
			sslContextManager.initSSLContextCertAuth(cnamContext, autoFileContent, manuFileContent);

			cnamContext.getParameters().put("cps.access.mode", CPSAccessMode.INDIRECT.name());
		
		} else {
			// Without certificates, a blank prefix URL leaves no endpoint, so init stops with
			// INS_CLIENT_039 before any proxy is created.
			if(StringUtils.isBlank(serviceUrl)) {
				throw new INSException("INS_CLIENT_039");
				
			}
		}
	
		LOGGER.debug("Service Url value: " + serviceUrl);
		
		// All three proxies share the chosen URL, and each is passed to initService with the same
		// context. The fields are replaced on every init call.
		icirService = (ICIRService) getServiceFactory(ICIRService.class, serviceUrl).create();
		initService(icirService, cnamContext, serviceUrl);
		
		idirService = (IDIRService) getServiceFactory(IDIRService.class, serviceUrl).create();
		initService(idirService, cnamContext, serviceUrl);

		ivirService = (IVIRService) getServiceFactory(IVIRService.class, serviceUrl).create();
		initService(ivirService, cnamContext, serviceUrl);
	}

	/**
	 * @see com.raltafen.clm.ins.INSClient#rechercherInsAvecTraitsIdentite(java.lang.String)
	 */
	@Override
	public INSResult rechercherInsAvecTraitsIdentite(String sINSTraitsIdentiteDto)
			throws CNAMException {
		// Delegates with an empty parameter map, so only the values already in the current context
		// apply.
		Map<String, String> parameters = new HashMap<>();
		return rechercherInsAvecTraitsIdentite(parameters, sINSTraitsIdentiteDto);
	}

	/**
	 * @see com.raltafen.clm.ins.INSClient#rechercherInsAvecTraitsIdentite(Map, java.lang.String)
	 */
	@Deprecated
	@Override
	public INSResult rechercherInsAvecTraitsIdentite(Map<String, String> parameters,
			String sINSTraitsIdentiteDto){

		CNAMContext cnamContext = CNAMContextHolder.currentContext();
		// The caller's map is cleaned and formatted here, but it is merged into the context only
		// after the DTO has been parsed and validated.
		cleanEmptyParameters(parameters);
		formatParameters(parameters);
		
		LOGGER.info("recupererInsSansCarteVitale parameters : " + anonymizeLogsForParameters(parameters));
		
		try {
			// Any JSON parsing error falls into the catch at the end and is returned as an error
			// INSResult.
			INSAvecTraitsIdentiteDto insAvecTraitsIdentiteDto = new ObjectMapper().readValue(sINSTraitsIdentiteDto, 
					INSAvecTraitsIdentiteDto.class);
			
			insParameterValidator.checkMandatoryParametersForIdentityTraits(insAvecTraitsIdentiteDto);

			ObjectFactory factory = new ObjectFactory();
			TraitsDIdentite traitsDIdentite = factory.createTraitsDIdentite();
			// copyProperties copies only the properties whose names match. The birth name and
			// first name come from differently named DTO properties, so they are set explicitly
			// after the copy.
			BeanUtils.copyProperties(insAvecTraitsIdentiteDto, traitsDIdentite);
			traitsDIdentite.setNomNaissance(insAvecTraitsIdentiteDto.getNomPatronymique());
			// Only the first given name is sent on the first attempt. An empty list would throw
			// IndexOutOfBoundsException here, which handleException reports under INS_CLIENT_001.
			traitsDIdentite.getPrenom().add(insAvecTraitsIdentiteDto.getPrenoms().get(0));
			// The sex is upper-cased before sending, so "m" is sent as "M".
			traitsDIdentite.setSexe(insAvecTraitsIdentiteDto.getSexe().toUpperCase());

			Map<String, String> contextParams = cnamContext.getParameters();
			contextParams.putAll(parameters);

			ActivitySectorHelper.retrieveFromContextParameters(cnamContext);

			// A result carrying an error code or message ends the search at once, with no retry on
			// the other first names.
			INSResult insResult = this.callINSAvecTraitsIdentite(traitsDIdentite, cnamContext);
			if (StringUtils.isNotBlank(insResult.getErreurMessage()) || 
					StringUtils.isNotBlank(insResult.getErreurCode())) {
				return insResult;
			}

			// manage the loop on firstNames
			int loopIndex;
			// Each further first name is tried on its own until the result code is "00" or the
			// list runs out. With [A, B, C] where B gives "00", the loop ends with loopIndex 2. If
			// none gives "00", loopIndex ends at 3.
			for (loopIndex = 1; (insResult.getCodeResultat() == null || !insResult.getCodeResultat()
					.equals(RESULTAT_UNIQUE)) && loopIndex < insAvecTraitsIdentiteDto.getPrenoms()
					.size(); loopIndex++) {
				// clean previous data
				traitsDIdentite.getPrenom().clear();
				// set the first name and find the result
				traitsDIdentite.getPrenom()
						.add(insAvecTraitsIdentiteDto.getPrenoms().get(loopIndex));
				// A service error on any retry is returned at once, so later first names are never
				// tried.
				insResult = this.callINSAvecTraitsIdentite(traitsDIdentite, cnamContext);
				if (StringUtils.isNotBlank(insResult.getErreurMessage()) || StringUtils
						.isNotBlank(insResult.getErreurCode())) {
					return insResult;
				}
			}
			// if still no unique INS, try with all the first names concatenated
			if(insAvecTraitsIdentiteDto.getPrenoms().size() == loopIndex && insAvecTraitsIdentiteDto.getPrenoms().size()
					> 1 && (insResult.getCodeResultat() == null || !insResult.getCodeResultat()
					.equals(RESULTAT_UNIQUE))){
				traitsDIdentite.getPrenom().clear();
				// The first names are joined with single spaces, so [A, B, C] is sent as one first
				// name "A B C". The result of that call is returned whatever its code.
				String prenoms = String.join(" ", insAvecTraitsIdentiteDto.getPrenoms());
				traitsDIdentite.getPrenom().add(prenoms);
				insResult = this.callINSAvecTraitsIdentite(traitsDIdentite, cnamContext);
			}
			return insResult;
			
		} catch (Exception e) {
			// Any failure in this method, including validation and JSON errors, is returned as an
			// error INSResult rather than thrown.
			return insObjectMapper.createINSResult(handleException(e, cnamContext));
		}
	}

	/**
	 * @see com.raltafen.clm.ins.INSClient#rechercherInsAvecCarteVitale(java.lang.String)
	 */
	@Override
	public INSResult rechercherInsAvecCarteVitale(String sINSAvecCarteVitaleDto)
			throws CNAMException {
		// Delegates with an empty parameter map, so the card serial number must already be in the
		// context.
		Map<String, String> parameters = new HashMap<>();
		return rechercherInsAvecCarteVitale(parameters, sINSAvecCarteVitaleDto);
	}

	/**
	 * @see com.raltafen.clm.ins.INSClient#rechercherInsAvecCarteVitale(java.util.Map, java.lang.String)
	 */
	@Deprecated
	@Override
	public INSResult rechercherInsAvecCarteVitale(Map<String, String> parameters,
			String sINSAvecCarteVitaleDto){

		CNAMContext cnamContext = CNAMContextHolder.currentContext();
		cleanEmptyParameters(parameters);
		formatParameters(parameters);
		
		LOGGER.info("recupererInsAvecCarteVitale parameters : " + anonymizeLogsForParameters(parameters));

		try {
			INSAvecCarteVitaleDto insAvecCarteVitaleDto = new ObjectMapper()
					.readValue(sINSAvecCarteVitaleDto, INSAvecCarteVitaleDto.class);

			insParameterValidator.checkMandatoryParametersForVitaleCard(insAvecCarteVitaleDto);

			fr.ixneria.insirecvit.ObjectFactory factory = new fr.ixneria.insirecvit.ObjectFactory();
			Beneficiaire beneficiaire = factory.createBeneficiaire();
			// Only properties with matching names and types are copied. The two matricules and the
			// birth name are set by hand below.
			BeanUtils.copyProperties(insAvecCarteVitaleDto, beneficiaire);
			// Identifiers longer than 13 characters are cut to their first 13, so
			// "123456789012345" is sent as "1234567890123".
			if (StringUtils.isNotBlank(insAvecCarteVitaleDto.getMatriculeIndividu())) {
				String matricule = insAvecCarteVitaleDto.getMatriculeIndividu();
				beneficiaire.setMatriculeIndividu(factory.createMatricule());
				beneficiaire.getMatriculeIndividu().setNumIdentifiant(
						matricule.length() > 13 ? matricule.substring(0, 13) : matricule);
			}

			// The OD matricule gets the same 13-character cut. When it is blank, the field is left
			// as the copy above left it.
			String matriculeOd = insAvecCarteVitaleDto.getMatriculeOD();
			if (StringUtils.isNotBlank(matriculeOd)) {
				beneficiaire.setMatriculeOD(factory.createMatricule());
				beneficiaire.getMatriculeOD().setNumIdentifiant(
						matriculeOd.length() > 13 ? matriculeOd.substring(0, 13) : matriculeOd);
			}

			beneficiaire.setNomNaissance(insAvecCarteVitaleDto.getNomPatronymique());
			// A rank with a leading zero keeps only its second character: "01" becomes "1", and
			// "012" also becomes "1", because substring(1, 2) takes a single character.
			if (beneficiaire.getRangNaissance().length() > 1
					&& beneficiaire.getRangNaissance().startsWith("0")) {
				beneficiaire.setRangNaissance(
						beneficiaire.getRangNaissance().substring(1, 2));
			}

			// identificationExterne is mandatory -> throw exception
			Map<String, String> contextParams = cnamContext.getParameters();
			// The caller's parameters are merged into the context before the check, so a serial
			// number passed in the map is enough to satisfy it.
			contextParams.putAll(parameters);
			if (StringUtils.isBlank(contextParams.get("carte.identificationExterne.numSerie"))) {
				throw new INSException("INS_CLIENT_012");
			}

			ActivitySectorHelper.retrieveFromContextParameters(cnamContext);

			// The first attempt uses the birth name. An error result or a unique result ("00") is
			// returned as is.
			INSResult insResult = callINSAvecCarteVitale(beneficiaire, cnamContext);
			if (StringUtils.isNotBlank(insResult.getErreurMessage()) || StringUtils.isNotBlank(
					insResult.getErreurCode())) {
				return insResult;
			}

			if (RESULTAT_UNIQUE.equals(insResult.getCodeResultat())) {
				return insResult;
			}

			// A second attempt happens only when a usage name is given and, after normalization,
			// differs from the birth name ignoring case. With birth name "DUPONT" and usage name
			// "Dupont", there is no retry.
			if (StringUtils.isBlank(insAvecCarteVitaleDto.getNomUsuel()) || (StringUtils.isNotBlank(
					insAvecCarteVitaleDto.getNomPatronymique()) && INSUtils.normalize(
					insAvecCarteVitaleDto.getNomPatronymique()).equalsIgnoreCase(
					INSUtils.normalize(insAvecCarteVitaleDto.getNomUsuel())))) {
				return insResult;
			}
			// The retry reuses the same beneficiary with only the name swapped, and its result
			// replaces the first one even if it is not unique.
			beneficiaire.setNomNaissance(insAvecCarteVitaleDto.getNomUsuel());
			return callINSAvecCarteVitale(beneficiaire, cnamContext);

		} catch (Exception e) {
			return insObjectMapper.createINSResult(handleException(e, cnamContext));
		}
	}

	/**
	 * Private method to call ICIR service INS with social security card.
	 *
	 * @param beneficiaire  the social security card information.
	 * @param cnamContext   the internal context
	 * @return SUCCESS or FAILURE object with data or error.
	 */
	private INSResult callINSAvecCarteVitale(Beneficiaire beneficiaire, CNAMContext cnamContext) {
		// Passing a null identity-traits object makes callINS take the card branch.
		return this.callINS(beneficiaire, null, cnamContext);
	}

	/**
	 * Private method to call ICIR service INS with identity traits.
	 *
	 * @param traitsDIdentite   le Traits d'Identite
	 * @param cnamContext       the internal context
	 * @return SUCCESS or FAILURE object with data or error.
	 */
	private INSResult callINSAvecTraitsIdentite(TraitsDIdentite traitsDIdentite, CNAMContext cnamContext) {
		// Passing a null beneficiary makes callINS take the identity-traits branch.
		return this.callINS(null, traitsDIdentite, cnamContext);
	}

	/**
	 * Private method to call ICIR service based on one parameter.
	 *
	 * @param beneficiaire        the social security card information.
	 * @param traitsDIdentite     le Traits d'Identite
	 * @param cnamContext         the internal context
	 * @return SUCCESS or FAILURE object with data or error.
	 */
	private INSResult callINS(Beneficiaire beneficiaire, TraitsDIdentite traitsDIdentite,
			CNAMContext cnamContext) {

		try {
			// Needing at least one input; INS_CLIENT_003 is caught below and returned as an error
			// result.
			if (beneficiaire == null && traitsDIdentite == null) {
				throw new INSException("INS_CLIENT_003");
			}
			
			// The birth name is normalized and formatted in place on the caller's object, so a
			// later retry sees the already formatted value.
			if(beneficiaire != null && StringUtils.isNotBlank(beneficiaire.getNomNaissance())) {
				String normalizedLastName = INSUtils.normalize(beneficiaire.getNomNaissance());
				beneficiaire.setNomNaissance(INSUtils.formatLastName(normalizedLastName));
			}
			
			// Only the first entry of the first-name list is kept after formatting; any further
			// entries are dropped before sending.
			if(traitsDIdentite != null) {
				String normalizedFirstName = INSUtils.normalize(traitsDIdentite.getPrenom().get(0));
				traitsDIdentite.getPrenom().clear();
				traitsDIdentite.getPrenom().add(INSUtils.formatFirstName(normalizedFirstName));
				String normalizedLastName = INSUtils.normalize(traitsDIdentite.getNomNaissance());
				traitsDIdentite.setNomNaissance(INSUtils.formatLastName(normalizedLastName));
			}
			
			// The context check receives whether a card is involved and the TLS action matching
			// the kind of lookup: card when the traits object is null, traits otherwise.
			check(cnamContext, beneficiaire != null, traitsDIdentite == null ? TLSActions.INS_RECHERCHER_AVEC_CV:TLSActions.INS_RECHERCHER_AVEC_TRAITS);
			
			Resultat resultat;	
			// The SOAP action is written into the shared proxy's request context on every call.
			// The value stays there until the next call overwrites it.
			final BindingProvider provider = ((BindingProvider) icirService);
			if (beneficiaire != null) {
				provider.getRequestContext().put("javax.xml.ws.soap.http.soapaction.uri", TLSActions.INS_RECHERCHER_AVEC_CV.getUrn());
                // The card lookup sends a BAM context filled from the beneficiary; the other
                // optional arguments are null.
                resultat = icirService.rechercherInsAvecCarteVitale(beneficiaire, null, CNAMObjectFactory.INSTANCE.createContextLPSv2(),
                        null, createContexteBAM(beneficiaire));
			} else {
				provider.getRequestContext().put("javax.xml.ws.soap.http.soapaction.uri", TLSActions.INS_RECHERCHER_AVEC_TRAITS.getUrn());
                // The beneficiary is null in this branch, so the BAM context carries only an empty
                // coverage.
                resultat = icirService.rechercherInsAvecTraitsIdentite(traitsDIdentite, null, CNAMObjectFactory.INSTANCE.createContextLPSv2(), 
                		null, createContexteBAM(beneficiaire));
			}
			return insObjectMapper.createINSResult(resultat);
			
		} catch (Exception e) {
			return insObjectMapper.createINSResult(handleException(e, cnamContext));
		}
	}
	
	/**
	 * Private method to create an instance of ContexteBAM object.
	 *
	 * @param beneficiaire the social security card information, or null
	 * @return contexteBAM
	 */
	private ContexteBAM createContexteBAM(Beneficiaire beneficiaire) {
		// The emitter is read from the current context's parameters, not from an argument, so it
		// follows whatever init or the overloads last loaded.
		Map<String, String> parameters = CNAMContextHolder.currentContext().getParameters();
		ContexteBAM contexteBAM = new ContexteBAM();
	    // A fresh random UUID is used as the identifier on each call, with a fixed nature and
	    // version and the current UTC time.
	    contexteBAM.setId(UUID.randomUUID().toString());
	    contexteBAM.setNature("CTXBAM");
	    contexteBAM.setVersion("01_02");
	    String emetteur = CNAMObjectFactory.getContextEmetteur(parameters);
	    contexteBAM.setEmetteur(emetteur);
	    contexteBAM.setTemps(DateUtils.INSTANCE.currentXMLDateUTC());
	    siram.bam.ctxbam.v2.ObjectFactory factory = new siram.bam.ctxbam.v2.ObjectFactory();
	    // With a beneficiary, the insured identifier comes from the OD matricule and the birth
	    // date and rank are copied. The certified NIR is added only when an individual matricule
	    // was set.
	    if(beneficiaire != null) {
	    	contexteBAM.setCOUVERTURE(factory.createCouverture());	    	
	    	contexteBAM.getCOUVERTURE().setASSURE(factory.createAssure());
	    	contexteBAM.getCOUVERTURE().getASSURE().setId(factory.createNIR());
	    	contexteBAM.getCOUVERTURE().getASSURE().getId().setNum(beneficiaire.getMatriculeOD().getNumIdentifiant());	    	
	    	contexteBAM.getCOUVERTURE().setBENEFICIAIRE(factory.createBeneficiaire());
	    	contexteBAM.getCOUVERTURE().getBENEFICIAIRE().setDateNai(beneficiaire.getDateNaissance());
	    	// The rank must be a decimal integer string. After the trimming done by the caller,
	    	// "01" has become "1" and gives 1.
	    	contexteBAM.getCOUVERTURE().getBENEFICIAIRE().setRang(new BigInteger(beneficiaire.getRangNaissance()));
	    	if(beneficiaire.getMatriculeIndividu() != null) {
		    	contexteBAM.getCOUVERTURE().getBENEFICIAIRE().setNir(factory.createNIRCertifie());
		    	contexteBAM.getCOUVERTURE().getBENEFICIAIRE().getNir().setNum(beneficiaire.getMatriculeIndividu().getNumIdentifiant());	    		
	    	}
	    } else {
	    	// Lookups without a card still send a coverage element, just an empty one.
	    	contexteBAM.setCOUVERTURE(factory.createCouverture());
	    }
	    return contexteBAM;
	}
	
	/**
	 * Private method to retrieve the CPS secteur activité.
	 * 
	 * @param cnamContext the internal context
	 * @throws INSException if missing value.
	 */
	private void retrieveSecteurActiviteParameter(CNAMContext cnamContext) throws INSException {
		
		// Under certificate authentication the method returns at once and leaves the sector
		// unchecked and untranscoded.
		Map<String, String> contextParams = cnamContext.getParameters();

		if (Boolean.parseBoolean(contextParams.get("ins.is.cert.auth"))) {
			return;
		}

		// A value not starting with "SA" is transcoded. If transcoding fails, the sector found on
		// the CPS card replaces it only when one is found; otherwise the value stays and fails the
		// prefix check below.
		if (StringUtils.isNotEmpty(contextParams.get("secteurActivite")) && !contextParams
				.get("secteurActivite").startsWith("SA")) {
			Optional<SecteurActivite> optional = INSUtils.transcodeSecteurActivite(contextParams
					.get("secteurActivite"));

			if (optional.isPresent()) {
				contextParams.put("secteurActivite", optional.get().toString());
			} else {
				// otherwise look for it on the CPS card
				String secteurActiviteFromCps = getSecteurActiviteOnCpsCard(contextParams, cnamContext);
				// erase the parameter with data from the CPS
				if (secteurActiviteFromCps != null) {
					contextParams.put("secteurActivite", secteurActiviteFromCps);
				}
			}
		}
		// An empty or missing value is replaced by the card's sector, which may be null.
		if (StringUtils.isEmpty(contextParams.get("secteurActivite"))) {
			String secteurActiviteFromCps = getSecteurActiviteOnCpsCard(contextParams, cnamContext);
			// erase the parameter with data from the CPS
			contextParams.put("secteurActivite", secteurActiviteFromCps);
		} 
		// The final value must be present, non-blank and start with "SA": a missing or blank value
		// fails with INS_CLIENT_006, any other value with INS_CLIENT_019 carrying the value.
		if(!contextParams.containsKey("secteurActivite") ||
				StringUtils.isBlank(contextParams.get("secteurActivite"))) {
			throw new INSException("INS_CLIENT_006");
		} else if (!contextParams.get("secteurActivite").startsWith("SA")) {
			throw new INSException("INS_CLIENT_019", contextParams.get("secteurActivite"));
		}
		
	}

	/**
	 * Returns null when there is no CPS card, when no situation matches, or when the chosen
	 * situation has a blank sector.
	 */
	private String getSecteurActiviteOnCpsCard(Map<String, String> contextParams, CNAMContext cnamContext) {
		String secteurActivite = null;
		CPSCard cpsCard = cnamContext.getCpsSessionInfo();
		if (cpsCard != null) {
			// A card with exactly one situation uses its sector directly, without looking at the
			// structure identifier.
			if (CollectionUtils.size(cpsCard.getSituations()) == 1) {
				Situation situation = cpsCard.getSituations().get(0);
				if (situation != null && StringUtils.isNotBlank(situation.getSecteurActivite())) {
					secteurActivite = situation.getSecteurActivite();
				}
			} else if (CollectionUtils.isNotEmpty(cpsCard.getSituations()) && StringUtils.isNotBlank(contextParams.get("identifiant.structure"))) {
				Predicate<Situation> isSituationNotNull = s -> s != null && s.getIdentifiant() != null;
				Predicate<Situation> isIdMatching = s -> INSUtils.formatIdentifiantStructure(contextParams.get("identifiant.structure")).contains(INSUtils.formatIdentifiantStructure(s.getIdentifiant())); 

				Optional<Situation> situation = cpsCard.getSituations().stream().filter(isSituationNotNull.and(isIdMatching)).findFirst();
				if (situation.isPresent() && StringUtils.isNotBlank(situation.get().getSecteurActivite())) {
					secteurActivite = situation.get().getSecteurActivite();
				}
			}
		}

		// A sector without the "SA" prefix is transcoded when possible. Otherwise the raw value is
		// returned, and the caller rejects it.
		if (secteurActivite != null) {
			if (!secteurActivite.startsWith("SA")) {
				Optional<SecteurActivite> optional = INSUtils.transcodeSecteurActivite(secteurActivite);
				if (optional.isPresent()) {
					secteurActivite = optional.get().toString();
				}
			}
		}
		return secteurActivite;
	}

	/**
	 * @see com.raltafen.clm.ins.INSClient#rechercherInsHomologation(java.lang.String)
	 */
	@Override
	public INSResult rechercherInsHomologation(final String responseFile) {

		// The response name is used both to build a classpath or file path and as a fallback path:
		// for "foo", "examples/foo.xml" is tried first, then "foo".
		LOGGER.info("Rechercher INS homologation pour le fichier: " + responseFile);

		final CNAMContext cnamContext = CNAMContextHolder.currentContext();
		final String filePath = String.join("", "examples/", responseFile, ".xml");
		try {
			XMLStreamReader xsr = getXmlStreamReader(filePath, responseFile);

			// The reader is already positioned on the payload element, so the unmarshaller binds
			// it directly to the lookup result type.
			JAXBContext jc = JAXBContext.newInstance(Resultat.class);
			Unmarshaller unmarshaller = jc.createUnmarshaller();
			JAXBElement<Resultat> je = unmarshaller.unmarshal(xsr, Resultat.class);
			Resultat resultat = je.getValue();

			return insObjectMapper.createINSResult(resultat);

		} catch (Exception e) {
			// The message is logged here, and handleException logs the full stack trace again.
			LOGGER.error("Une erreur est survenue: " + e.getMessage());
			return insObjectMapper.createINSResult(handleException(e, cnamContext));
		}
	}

	/**
	 * @see com.raltafen.clm.ins.INSClient#verifierInsHomologation(java.lang.String)
	 */
	@Override
	public INSResult verifierInsHomologation(final String responseFile) {
		LOGGER.info("Vérifier INS homologation pour le fichier: " + responseFile);

		// Verification samples sit under their own "examples/verifier/" folder, so for "foo" the
		// path is "examples/verifier/foo.xml", with "foo" as the fallback.
		final String filePath = String.join("", "examples/verifier/", responseFile, ".xml");
		try {
			XMLStreamReader xsr = getXmlStreamReader(filePath, responseFile);

			// The payload is bound to the unit verification result type, not to the lookup result
			// type.
			JAXBContext jc = JAXBContext.newInstance(fr.ixneria.insilot2.repunitaire.Resultat.class);
			Unmarshaller unmarshaller = jc.createUnmarshaller();
			JAXBElement<fr.ixneria.insilot2.repunitaire.Resultat> je = unmarshaller
					.unmarshal(xsr, fr.ixneria.insilot2.repunitaire.Resultat.class);
			fr.ixneria.insilot2.repunitaire.Resultat resultat = je.getValue();

			return insObjectMapper.createINSResult(resultat);

		} catch (Exception e) {
			LOGGER.error("Une erreur est survenue: " + e.getMessage());
			// The context is fetched at error time, since this method has not fetched it before
			// the try.
			return insObjectMapper.createINSResult(
					handleException(e, CNAMContextHolder.currentContext()));
		}
	}

	/**
	 * @see com.raltafen.clm.ins.INSClient#recupererNomsFichiersInsHomologation()
	 */
	@Override
	public List<String> recupererNomsFichiersInsHomologation() {
		// Names are listed in the enum's declaration order.
		return Stream.of(INSHomologationFiles.values()).map(INSHomologationFiles::getFileName)
				.collect(Collectors.toList());
	}

	@Override
	public List<String> recupererNomsFichiersVerifierInsHomologation() {
		// Same listing for the verification samples, in the enum's declaration order.
		return Stream.of(VerifierINSHomologationFiles.values()).map(VerifierINSHomologationFiles::getFileName)
				.collect(Collectors.toList());
	}

	/**
	 * @see com.raltafen.clm.ins.INSClient#getDepotResultFromXmlFile(java.lang.String)
	 */
	@Override
	public INSLotDepotResult getDepotResultFromXmlFile(String responseFile) {

		final CNAMContext cnamContext = CNAMContextHolder.currentContext();
		// Deposit samples share the "examples/" folder with lookup samples; the payload is bound
		// to ArlLot.
		final String filePath = String.join("", "examples/", responseFile, ".xml");
		try {
			XMLStreamReader xsr = getXmlStreamReader(filePath, responseFile);

			JAXBContext jc = JAXBContext.newInstance(ArlLot.class);
			Unmarshaller unmarshaller = jc.createUnmarshaller();
			JAXBElement<ArlLot> je = unmarshaller.unmarshal(xsr, ArlLot.class);
			ArlLot arlLot = je.getValue();
			return insObjectMapper.createINSLotDepotResult(arlLot);

		} catch (Exception e) {
			return insObjectMapper.createINSLotDepotResult(handleException(e, cnamContext));
		}
	}

	/**
	 * @see com.raltafen.clm.ins.INSClient#getRetraitResultFromXmlFile(java.lang.String)
	 */
	@Override
	public INSLotRetraitResult getRetraitResultFromXmlFile(String responseFile) {

		final CNAMContext cnamContext = CNAMContextHolder.currentContext();
		// Withdrawal samples are read the same way and bound to ResultatGlobal.
		final String filePath = String.join("", "examples/", responseFile, ".xml");
		try {
			XMLStreamReader xsr = getXmlStreamReader(filePath, responseFile);

			JAXBContext jc = JAXBContext.newInstance(ResultatGlobal.class);
			Unmarshaller unmarshaller = jc.createUnmarshaller();
			JAXBElement<ResultatGlobal> je = unmarshaller.unmarshal(xsr, ResultatGlobal.class);
			ResultatGlobal resultatGlobal = je.getValue();

			return insObjectMapper.createINSLotRetraitResult(resultatGlobal);

		} catch (Exception e) {
			return insObjectMapper.createINSLotRetraitResult(handleException(e, cnamContext));
		}
	}

	/**
	 * Private method to open a Xml file for JAXB unmarshalling. If the file path is not
	 * found, try with the file name alone.
	 *
	 * @param filePath filePath
	 * @param fileName fileName
	 * @return the stream reader positioned on the payload element
	 * @throws XMLStreamException Exception
	 * @throws INSException       Exception
	 * @throws IOException        Exception
	 */
	private XMLStreamReader getXmlStreamReader(String filePath, String fileName)
			throws XMLStreamException, INSException, IOException {

		// The full path is tried first, then the bare name. Each attempt checks the classpath
		// before the file system.
		InputStream stream;
		try {
			stream = getStream(filePath);

		} catch (FileNotFoundException e) {
			try {
				stream = getStream(fileName);
			} catch (FileNotFoundException ex) {
				// Only when both lookups fail is INS_CLIENT_007 raised, carrying the bare name.
				throw new INSException("INS_CLIENT_007", fileName);
			}
		}

		XMLInputFactory xif = XMLInputFactory.newFactory();
		// DTDs and external entities are turned off, so the sample files are parsed without
		// resolving any outside references.
		xif.setProperty(XMLInputFactory.SUPPORT_DTD, false);
		xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
		XMLStreamReader xsr;
		// The whole file is read into memory and the original stream is closed at once, so the
		// returned reader holds no open file handle.
		try (InputStream in = stream) {
			xsr = xif.createXMLStreamReader(new ByteArrayInputStream(in.readAllBytes()));
		}

		// skip the envelope elements down to the payload
		xsr.nextTag();
		xsr.nextTag();
		xsr.nextTag();

		return xsr;
	}

	/**
	 * @see com.raltafen.clm.ins.INSClient#verifierInsAvecTraitsIdentite(java.lang.String)
	 */
	@Override
	public INSResult verifierInsAvecTraitsIdentite(String sVerifierInsAvecTraitsIdentiteDto)
			throws CNAMException {
		LOGGER.info("verifierInsAvecTraitsIdentite");

		final CNAMContext cnamContext = CNAMContextHolder.currentContext();

		// These two steps run outside the try, so anything they throw reaches the caller instead
		// of becoming an error result.
		ActivitySectorHelper.retrieveFromContextParameters(cnamContext);
		check(cnamContext, false, TLSActions.INS_VERIFIER_AVEC_TRAITS);
		try {

			VerifierINSAvecTraitsIdentiteDto verifierINSAvecTraitsIdentiteDto = new ObjectMapper().readValue(sVerifierInsAvecTraitsIdentiteDto, VerifierINSAvecTraitsIdentiteDto.class);
						
			// Validation runs on the parsed DTO before any name is normalized.
			insParameterValidator.checkMandatoryParametersForCheckingWithIdentityTraits(verifierINSAvecTraitsIdentiteDto);

			String normalizedLastName = INSUtils.normalize(verifierINSAvecTraitsIdentiteDto.getNomPatronymique());
			verifierINSAvecTraitsIdentiteDto.setNomPatronymique(INSUtils.formatLastName(normalizedLastName));
			
			List<String> listPrenomsNormalized = new ArrayList<>();
			// Blank first names are dropped. The others are normalized and formatted, then written
			// back into the same list, so [" ", "jean"] becomes a single formatted entry.
			verifierINSAvecTraitsIdentiteDto.getPrenoms().stream().filter(prenom -> StringUtils.isNotBlank(prenom))
					.forEach(prenom -> listPrenomsNormalized.add(INSUtils.formatFirstName(INSUtils.normalize(prenom))));
			verifierINSAvecTraitsIdentiteDto.getPrenoms().clear();
			verifierINSAvecTraitsIdentiteDto.getPrenoms().addAll(listPrenomsNormalized);

			Requete requete = insObjectMapper.createRequeteIdir(verifierINSAvecTraitsIdentiteDto);
			
			BindingProvider provider = ((BindingProvider) idirService);
            CNAMContextHolder.currentContext().setReadFacturation(true);
			// disable schema validation
			provider.getRequestContext().put("schema-validation-enabled", false);
			provider.getRequestContext().put("javax.xml.ws.soap.http.soapaction.uri", TLSActions.INS_VERIFIER_AVEC_TRAITS.getUrn());
			// The verification sends a BAM context without a card, so its coverage is empty.
			fr.ixneria.insilot2.repunitaire.Resultat resultat = idirService.verifierInsAvecTraitsIdentite(requete, null, 
                                                                                                                    CNAMObjectFactory.INSTANCE.createContextLPSv2(),
                        null, createContexteBAM(null));
			
			// The whole reply is dumped as a tree at debug level through the converter configured
			// in the constructor.
			LOGGER.debug(beanConverter.getMetadataAsTree(resultat));

			return insObjectMapper.createINSResult(resultat);

		} catch (Exception e) {
			return insObjectMapper.createINSResult(handleException(e, cnamContext));
		}
	}

	/**
	 * @see com.raltafen.clm.ins.INSClient#verifierInsLotDepot(java.lang.String)
	 */
	@Override
	public INSLotDepotResult verifierInsLotDepot(String sVerifierInsLotDepot) throws CNAMException {

		LOGGER.info("verifierInsLotDepot");

		final CNAMContext cnamContext = CNAMContextHolder.currentContext();

		// As in the unit verification, these run outside the try, so their exceptions propagate to
		// the caller.
		ActivitySectorHelper.retrieveFromContextParameters(cnamContext);
		check(cnamContext, false, TLSActions.INS_VERIFIER_LOT_DEPOT);
		try {
			
			VerifierINSLotDepotDto verifierINSLotDepotDto = new ObjectMapper().readValue(sVerifierInsLotDepot, VerifierINSLotDepotDto.class);

			// Each entry's birth name is normalized before validation, unlike the unit
			// verification, which validates first.
			verifierINSLotDepotDto.getLotInsADeposer().stream()
					.forEach(ins -> ins.setNomPatronymique(INSUtils.formatLastName(INSUtils.normalize(ins.getNomPatronymique()))));

			// Blank first names are removed from each entry and the rest are formatted in place,
			// as in the unit verification.
			verifierINSLotDepotDto.getLotInsADeposer().stream()
					.forEach(ins -> {
						List<String> listPrenomsFormat = new ArrayList<>();
						ins.getPrenoms().stream().filter(prenom -> StringUtils.isNotBlank(prenom))
							.forEach(prenom -> listPrenomsFormat.add(INSUtils.formatFirstName(INSUtils.normalize(prenom))));
						ins.getPrenoms().clear();
						ins.getPrenoms().addAll(listPrenomsFormat);
					});

			insParameterValidator.checkMandatoryParametersForLotSubmission(verifierINSLotDepotDto);
			LotDemandesReq lotDemandesReq = insObjectMapper.createRequeteDepotIvir(verifierINSLotDepotDto);

			BindingProvider provider = ((BindingProvider) ivirService);
            CNAMContextHolder.currentContext().setReadFacturation(true);
			// disable schema validation
			provider.getRequestContext().put("schema-validation-enabled", false);
			provider.getRequestContext().put("javax.xml.ws.soap.http.soapaction.uri", TLSActions.INS_VERIFIER_LOT_DEPOT.getUrn());
			// The deposit call takes no BAM context, only the LPS context.
			ArlLot resultat = ivirService.verifierInsLotDepot(lotDemandesReq, null, 
	                                    CNAMObjectFactory.INSTANCE.createContextLPSv2(), null);
			INSLotDepotResult insLotDepotResult = insObjectMapper.createINSLotDepotResult(resultat);
            // The estimated delay's timezone is cleared, so it carries no zone offset. A reply
            // without a delay would throw here and be returned as an error result.
            insLotDepotResult.getDelaiEstime().setTimezone(DatatypeConstants.FIELD_UNDEFINED);
			return insLotDepotResult;

		} catch (Exception e) {
			return insObjectMapper.createINSLotDepotResult(handleException(e, cnamContext));
		}
	}

	/**
	 * @see com.raltafen.clm.ins.INSClient#verifierInsLotDepot(java.util.Map, java.lang.String)
	 */
	@Override
	public INSLotDepotResult verifierInsLotDepot(Map<String, String> parameters, String sVerifierInsLotDepot)
			throws CNAMException {
		// The cleaned parameters stay in the shared context after the call and affect later
		// operations that read it.
		cleanEmptyParameters(parameters);
		formatParameters(parameters);
		CNAMContextHolder.currentContext().getParameters().putAll(parameters);
		return verifierInsLotDepot(sVerifierInsLotDepot);
	}

	/**
	 * @see com.raltafen.clm.ins.INSClient#verifierInsLotRetrait(java.lang.String)
	 */
	@Override
	public INSLotRetraitResult verifierInsLotRetrait(String sVerifierInsLotRetrait)
			throws CNAMException {

		LOGGER.info("verifierInsLotRetrait ");

		final CNAMContext cnamContext = CNAMContextHolder.currentContext();

		ActivitySectorHelper.retrieveFromContextParameters(cnamContext);
		check(cnamContext, false, TLSActions.INS_VERIFIER_LOT_RETRAIT);
		try {
			// The withdrawal request is validated and mapped without any name normalization,
			// because it carries no identity traits.
			VerifierINSLotRetraitDto verifierINSLotRetraitDto = new ObjectMapper().readValue(sVerifierInsLotRetrait, VerifierINSLotRetraitDto.class);
			
			insParameterValidator.checkMandatoryParametersForLotRecuperation(verifierINSLotRetraitDto);
			LotDemandes lotDemandes = insObjectMapper.createRequeteRetraitIvir(verifierINSLotRetraitDto);

			BindingProvider provider = ((BindingProvider) ivirService);
            CNAMContextHolder.currentContext().setReadFacturation(true);
			// disable schema validation
			provider.getRequestContext().put("schema-validation-enabled", false);
			provider.getRequestContext().put("javax.xml.ws.soap.http.soapaction.uri", TLSActions.INS_VERIFIER_LOT_RETRAIT.getUrn());
			// Like the deposit, the withdrawal call takes no BAM context.
			ResultatGlobal resultat = ivirService.verifierInsLotRetrait(lotDemandes, null, CNAMObjectFactory.INSTANCE.createContextLPSv2(), null);
			return insObjectMapper.createINSLotRetraitResult(resultat);

		} catch (Exception e) {
			return insObjectMapper.createINSLotRetraitResult(handleException(e, cnamContext));
		}
	}

	/**
	 * @see com.raltafen.clm.ins.INSClient#verifierInsLotRetrait(java.util.Map, java.lang.String)
	 */
	@Override
	public INSLotRetraitResult verifierInsLotRetrait(Map<String, String> parameters,
			String sVerifierInsLotRetrait) throws CNAMException {
		// Same merge as the deposit overload; the parameters remain in the context afterwards.
		cleanEmptyParameters(parameters);
		formatParameters(parameters);
		CNAMContextHolder.currentContext().getParameters().putAll(parameters);
		return verifierInsLotRetrait(sVerifierInsLotRetrait);
	}

	/**
	 * @see com.raltafen.clm.ins.INSClient#recupererNomsFichiersInsVerifRetraitHomologation()
	 */
	@Override
	public List<String> recupererNomsFichiersInsVerifRetraitHomologation() {
		// Names are listed in the enum's declaration order.
		return Stream.of(INSRetraitHomologationFiles.values()).map(INSRetraitHomologationFiles::getFileName)
				.collect(Collectors.toList());
	}

	/**
	 * @see com.raltafen.clm.ins.INSClient#verifierInsLotRetraitHomologation(java.lang.String, java.lang.String)
	 */
	@Override
	public INSLotRetraitResult verifierInsLotRetraitHomologation(String sVerifierInsLotRetrait,
			String nomFichierXml) throws CNAMException {

		// The live withdrawal still runs, but its result is discarded and the result parsed from
		// the named XML file is returned. Only exceptions from the steps before its try block
		// would stop this method.
		verifierInsLotRetrait(sVerifierInsLotRetrait);
		return this.getRetraitResultFromXmlFile(nomFichierXml);
	}

	/**
	 * Private method to find a file in classpath or elsewhere.
	 *
	 * @param filePath the file path
	 * @return the InputStream
	 * @throws FileNotFoundException if file not found
	 */
	private InputStream getStream(String filePath) throws FileNotFoundException {
		// The classpath is searched first. Only when nothing is found there is the path opened on
		// the file system, where a missing file raises FileNotFoundException.
		InputStream stream = getClass().getClassLoader().getResourceAsStream(filePath);
		if (stream == null) {
			stream = new FileInputStream(new File(filePath));
		}
		return stream;
	}

	/**
	 * Private method to manage exceptions and errors.
	 *
	 * @param e the exception.
	 * @param cnamContext the context.
	 * @return the error object.
	 */
	private ErreurResult handleException(Exception e, CNAMContext cnamContext) {

		// Branches are tested in order. SOAPFaultException is a WebServiceException subtype, so
		// its branch must stay before the generic WebServiceException one or SOAP faults would be
		// treated as transport errors.
		LOGGER.error(e.getMessage(), e);

		ErreurResult erreurResult = new ErreurResult();

		if (e instanceof CNAMException) {
			CNAMException cne = (CNAMException) e;
			erreurResult.setErreurCode(cne.getErrorCode());
			erreurResult.setErreurMessage(cne.getMessage());
			erreurResult.setErreurDetailCode(cne.getDetailCode());
			erreurResult.setErreurDetailLabel(cne.getDetailLabel());
			// try to get the root cause
			if (StringUtils.isBlank(cne.getErrorCode()) || cne.getErrorCode().equals(
					cne.getMessage())) {
				erreurResult.setErreurCode(INS_CLIENT_001);
			}
			Throwable cause = cne.getCause();
			if(cause != null){
				// The cause's message is used only when the exception itself has none.
				if(cne.getMessage() == null && cause.getMessage() != null) {
					erreurResult.setErreurMessage(cause.getMessage());
				}
				// A security cause can replace the fallback code with its own, but only when the
				// code is INS_CLIENT_001 and the cause's code is not null.
				if((erreurResult.getErreurCode().equals(INS_CLIENT_001)) && cause instanceof CLMSecurityException) {
					CLMSecurityException clmSecurityException = (CLMSecurityException) cne.getCause();
					if(clmSecurityException.getCode() != null) {
						erreurResult.setErreurCode(clmSecurityException.getCode());
					}
				}
			}
		} else if (e instanceof Erreur) {
			// The service fault code is read from the context and then cleared, so it cannot be
			// reported again by a later, unrelated error.
			erreurResult.setErreurCode(cnamContext.getErrorCode());
			cnamContext.setErrorCode(null);
			erreurResult.setErreurMessage(e.getMessage());
			erreurResult.setErreurDetailCode(((Erreur) e).getFaultInfo().getCode());
			erreurResult.setErreurDetailLabel(((Erreur) e).getFaultInfo().getValue());

			// for insi_101 and insi_102 errors, return the homologation data instead
			if (erreurResult.getErreurDetailCode() != null && (erreurResult.getErreurDetailCode()
					.equals("insi_101") || erreurResult.getErreurDetailCode().equals("insi_102"))) {
				return rechercherInsHomologation(INSHomologationFiles.REP_CR01.getFileName());
			}

		} else if(e instanceof SOAPFaultException){
			// The code starts as INS_CLIENT_001, is replaced by a context code when one is set
			// (the context code is then cleared), and finally by the SOAP fault subcode when
			// present.
			String errorCode = INS_CLIENT_001;
			String detailCode = null;
			String detailLabel = null;
			if(cnamContext.getErrorCode() != null) {
				errorCode = cnamContext.getErrorCode();
				cnamContext.setErrorCode(null);
			}
			// get the detail error from the exception
			if (e.getCause() instanceof SoapFault) {
				SoapFault soapFault = ((SoapFault) e.getCause());
				if(soapFault.getSubCode() != null) {
					errorCode = soapFault.getSubCode().getLocalPart();
				}
				if(soapFault.getDetail() != null) {
					try {
						// The detail is read from the first child of the fault detail, one level
						// deeper when that child has children. Its code and severite attributes
						// and its text are taken from there.
						Element detail = soapFault.getDetail();
						Node detailNode = detail.getFirstChild();
						if (detailNode.hasChildNodes()) {
							detailNode = detailNode.getFirstChild();
						}
						detailCode = detailNode.getAttributes().getNamedItem("code").getNodeValue();
						String detailSeverite = detailNode.getAttributes().getNamedItem("severite").getNodeValue();
						detailLabel = detailNode.getTextContent();

						// Any failure while reading the detail is swallowed. If the code attribute
						// is read but severite is missing, detailCode keeps its value while
						// detailLabel stays null.
						LOGGER.error(errorCode + " - " + detailCode + " - " + detailSeverite + " - " + detailLabel);
					} catch (Exception ex) {
						// nothing to do
					}
				}
			} else if(e.getCause() != null) {
				// For other causes, the cause's message becomes the detail label, with no detail
				// code.
				detailLabel = e.getCause().getMessage();
			}

			// for insi_101 and insi_102 errors, return the homologation data instead
			if (detailCode != null && (detailCode.equals("insi_101") || detailCode.equals("insi_102"))) {
				return rechercherInsHomologation(INSHomologationFiles.REP_CR01.getFileName());
			}
			erreurResult.setErreurCode(errorCode);
			erreurResult.setErreurMessage(e.getMessage());
			erreurResult.setErreurDetailCode(detailCode);
			erreurResult.setErreurDetailLabel(detailLabel);
			
		} else if (e instanceof WebServiceException) {
			// A socket timeout two causes deep is reported as CNAM_CORE_TIMEOUT with the
			// configured timeout, or "15000" when none is set.
			if (e.getCause() != null && e.getCause().getCause() instanceof SocketTimeoutException) {

				// get the timeout from the context
				String timeout = cnamContext.getParameters().getOrDefault("cnam.timeout.value",
						"15000");
				CNAMException cnamException = new CNAMCoreException("CNAM_CORE_TIMEOUT", timeout);
				erreurResult.setErreurMessage(cnamException.getMessage());
				erreurResult.setErreurCode(cnamException.getErrorCode());
			}else {
				// if is unknown -> handle as a technical error
				Throwable rootCause = ExceptionUtils.getRootCause(e);
				// Other transport errors report the root cause's message when there is one,
				// otherwise the exception's own message, under INS_CLIENT_001.
				String cause = rootCause != null ? rootCause.getMessage() : e.getMessage();
				INSException insException = new INSException(INS_CLIENT_001, cause);
				erreurResult.setErreurMessage(insException.getMessage());
				erreurResult.setErreurCode(insException.getErrorCode());
			}

		} else if (e instanceof ACRSRuntimeException) {
			// it should not be -> handle as technical error
			erreurResult.setErreurMessage(e.getMessage());
			// The code comes from the exception itself, together with its raw message.
			erreurResult.setErreurCode(((ACRSRuntimeException) e).getCode());
		} else {
			// if is unknown -> handle as a technical error
			INSException insException = new INSException(INS_CLIENT_001, e.getMessage());
			// The message is the original exception's, while the code comes from an INSException
			// built with INS_CLIENT_001.
			erreurResult.setErreurMessage(e.getMessage());
			erreurResult.setErreurCode(insException.getErrorCode());
		}
		return erreurResult;
	}

	/* ----------------------------------------------------------*
	 *
	 * Datamatrix service
	 *
	 * ----------------------------------------------------------*/
	/**
	 * @see com.raltafen.clm.ins.INSClient#createDatamatrix(com.raltafen.sante.code2d.model.INSData, java.lang.Integer, java.lang.Integer)
	 */
	@Override
	public byte[] createDatamatrix(INSData insData, Integer horizontalDPI, Integer verticalDPI) throws INSException {
		try {
			// Encoder errors are rethrown as INSException, keeping their code and message.
			return datamatrixClient.createDatamatrix(insData, horizontalDPI, verticalDPI);
		} catch(com.raltafen.sante.code2d.exception.Code2DException cde) {
			throw new INSException(cde.getErrorCode(), cde.getMessage());
		}
	}

	/**
	 * @see com.raltafen.clm.ins.INSClient#createDatamatrixFromJSON(String, Integer, Integer)
	 */
	@Override
	public byte[] createDatamatrixFromJSON(String jsonInsData, Integer horizontalDPI, Integer verticalDPI) throws INSException {
		try {
			// Both invalid JSON and encoder errors become INS_CLIENT_001 with a fixed message, so
			// the original detail is only in the discarded exception.
			return datamatrixClient.createDatamatrixFromJSON(jsonInsData, horizontalDPI, verticalDPI);
		} catch(IOException | com.raltafen.sante.code2d.exception.Code2DException e) {
			throw new INSException(INS_CLIENT_001, "fichier json invalide");
		}
	}

	/**
	 * @see com.raltafen.clm.ins.INSClient#decodeDatamatrix(String)
	 */
	@Override
	public INSData decodeDatamatrix(String code2D) throws INSException {
		try {
			// Decoding errors keep their code and message when rethrown.
			return datamatrixClient.decodeDatamatrix(code2D);
		} catch(com.raltafen.sante.code2d.exception.Code2DException cde) {
			throw new INSException(cde.getErrorCode(), cde.getMessage());
		}
	}

	/**
	 * @see com.raltafen.clm.ins.INSClient#decodeDatamatrixToJSON(String)
	 */
	@Override
	public String decodeDatamatrixToJSON(String code2D) throws INSException {
		try {
			// JSON serialization and decoder errors both map to INS_CLIENT_001 with a fixed
			// message.
			return datamatrixClient.decodeDatamatrixToJSON(code2D);
		} catch(JsonProcessingException | com.raltafen.sante.code2d.exception.Code2DException e) {
			throw new INSException(INS_CLIENT_001, "erreur de cr\\u00e9eation du flux json");
		}
	}
	
	@Override
	public String getCertificateInfos() throws INSException {
		// Dates in the certificate details are written as text in "yyyy-MM-dd HH:mm:ss" form
		// rather than as numeric timestamps. A new formatter is created on each call.
		final ObjectMapper objectMapper = new ObjectMapper();
		final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		objectMapper.setDateFormat(dateFormat);
		CertificateInfos certificateInfos = sslContextManager.getCertificateManager().getCertificateInfos();
		try {
			return objectMapper.writeValueAsString(certificateInfos);
		} catch (JsonProcessingException e) {
			throw new INSException(INS_CLIENT_001, "erreur de cr\\u00e9eation du flux json");
		}
	}

}
