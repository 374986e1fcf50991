// Stand-in for the maker's CNAM core library, which can't be had here; it also stands in for the CPS card reader, a device.
package com.raltafen.clm.cnam.core.impl;

import com.raltafen.clm.cnam.core.CNAMContext;
import com.raltafen.clm.cnam.core.CNAMCoreException;
import com.raltafen.clm.cnam.core.CNAMException;
import com.raltafen.clm.cnam.core.CNAMParameters;
import com.raltafen.clm.regulatory.model.CPSCard;
import com.raltafen.clm.security.CPSAccessMode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.cxf.configuration.jsse.TLSClientParameters;
import org.apache.cxf.endpoint.Client;
import org.apache.cxf.frontend.ClientProxy;
import org.apache.cxf.jaxws.JaxWsProxyFactoryBean;
import org.apache.cxf.transport.http.HTTPConduit;
import org.apache.cxf.transport.http.HTTPConduitFactory;
import org.apache.cxf.transport.http.URLConnectionHTTPConduit;
import org.apache.cxf.transports.http.configuration.HTTPClientPolicy;

/**
 * Stand-in for the maker's CNAM core library (not available): the base of the CNAM service
 * clients. It prepares the parameters, the CXF proxies and their transport, and stands in for
 * the CPS card reader (a device) by reading the card from the JSON file named by cps.card.file.
 */
public abstract class AbstractCNAMService {

	private static final String DEFAULT_TIMEOUT = "15000";

	/**
	 * Les paramètres sous forme de texte, mots de passe et contenus de certificat masqués.
	 */
	protected String anonymizeLogsForParameters(Map<String, String> parameters) {
		return parameters.entrySet().stream()
				.map(e -> e.getKey() + "=" + (isSecret(e.getKey()) ? "****" : e.getValue()))
				.collect(Collectors.joining(", ", "{", "}"));
	}

	private static boolean isSecret(String key) {
		String lowerKey = key.toLowerCase();
		return lowerKey.contains("password") || lowerKey.contains("file.content");
	}

	/**
	 * Retire les paramètres sans valeur.
	 */
	protected void cleanEmptyParameters(Map<String, String> parameters) {
		parameters.values().removeIf(StringUtils::isBlank);
	}

	/**
	 * Retire les blancs autour des valeurs.
	 */
	protected void formatParameters(Map<String, String> parameters) {
		parameters.replaceAll((key, value) -> StringUtils.trim(value));
	}

	protected void validateVersionCommercialeParameter(Map<String, String> parameters) throws CNAMCoreException {
		if (StringUtils.isBlank(parameters.get("contexteLPS.lps.version"))) {
			throw new CNAMCoreException("CNAM_CORE_VERSION_COMMERCIALE");
		}
	}

	/**
	 * Fabrique CXF du service, à l'adresse du téléservice suivie du chemin propre au service.
	 */
	protected JaxWsProxyFactoryBean getServiceFactory(Class<?> serviceClass, String url) {
		JaxWsProxyFactoryBean factory = new JaxWsProxyFactoryBean();
		factory.setServiceClass(serviceClass);
		factory.setAddress(url + "/" + serviceClass.getSimpleName());
		return factory;
	}

	/**
	 * Délais, TLS du contexte et, en mode STANDARD ou DAEMON, lecture de la carte CPS.
	 */
	protected void initService(Object service, CNAMContext cnamContext, String url) throws CNAMException {
		Map<String, String> parameters = cnamContext.getParameters();
		Client client = ClientProxy.getClient(service);
		// conduit HttpURLConnection : un délai dépassé y est une SocketTimeoutException
		client.getEndpoint().getEndpointInfo().setProperty(HTTPConduitFactory.class.getName(),
				(HTTPConduitFactory) (transportFactory, bus, endpointInfo, target) -> new URLConnectionHTTPConduit(bus,
						endpointInfo, target));
		HTTPConduit conduit = (HTTPConduit) client.getConduit();
		long timeout = Long.parseLong(parameters.getOrDefault(CNAMParameters.TIMEOUT, DEFAULT_TIMEOUT));
		HTTPClientPolicy policy = new HTTPClientPolicy();
		policy.setConnectionTimeout(timeout);
		policy.setReceiveTimeout(timeout);
		conduit.setClient(policy);
		if (cnamContext.getSslContext() != null) {
			TLSClientParameters tlsParameters = new TLSClientParameters();
			tlsParameters.setSslContext(cnamContext.getSslContext());
			conduit.setTlsClientParameters(tlsParameters);
		}
		String accessMode = parameters.get(CNAMParameters.CPS_ACCESS_MODE);
		if (cnamContext.getCpsSessionInfo() == null && (CPSAccessMode.STANDARD.name().equalsIgnoreCase(accessMode)
				|| CPSAccessMode.DAEMON.name().equalsIgnoreCase(accessMode))) {
			cnamContext.setCpsSessionInfo(readCPSCard(parameters.get(CNAMParameters.CPS_CARD_FILE)));
		}
		cnamContext.setInitialized(true);
	}

	private static CPSCard readCPSCard(String cardFile) throws CNAMCoreException {
		if (StringUtils.isBlank(cardFile) || !new File(cardFile).isFile()) {
			throw new CNAMCoreException("CNAM_CORE_NO_CPS_CARD");
		}
		try {
			return new ObjectMapper().readValue(new File(cardFile), CPSCard.class);
		} catch (IOException e) {
			throw new CNAMCoreException("CNAM_CORE_CPS_CARD_INVALID", e.getMessage());
		}
	}

	/**
	 * Refuse un contexte sur lequel init n'a pas été appelé.
	 */
	protected void check(CNAMContext cnamContext, boolean carteVitale, TLSActions action) throws CNAMCoreException {
		if (!cnamContext.isInitialized()) {
			throw new CNAMCoreException("CNAM_CORE_NOT_INITIALIZED", action.name());
		}
	}
}
