// Stand-in for the maker's crypto library, which can't be had here.
package com.raltafen.clm.cryptolib.util.tls;

import com.raltafen.clm.cnam.core.CNAMParameters;
import com.raltafen.clm.cryptolib.exceptions.CryptoLibRuntimeException;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Map;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.commons.lang3.StringUtils;

/**
 * Stand-in for the maker's crypto library (not available): initialises the client TLS contexts,
 * trusting the store named by cps.tls.truststore.file, or the JVM's default trust settings.
 */
public enum CPSTLSManager {

	INSTANCE;

	private String trustStoreFile;

	private String trustStorePassword;

	public void init(Map<String, String> parameters) {
		trustStoreFile = parameters.get(CNAMParameters.TLS_TRUSTSTORE_FILE);
		trustStorePassword = parameters.getOrDefault(CNAMParameters.TLS_TRUSTSTORE_PASSWORD, "");
	}

	public void initSSLContext(SSLContext sslContext, KeyManager keyManager) {
		try {
			TrustManagerFactory trustManagerFactory = TrustManagerFactory
					.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trustManagerFactory.init(loadTrustStore());
			sslContext.init(new KeyManager[] { keyManager }, trustManagerFactory.getTrustManagers(), null);
		} catch (GeneralSecurityException e) {
			throw new CryptoLibRuntimeException("Initialisation du contexte TLS impossible : " + e.getMessage(), e);
		}
	}

	private KeyStore loadTrustStore() {
		if (StringUtils.isBlank(trustStoreFile)) {
			return null;
		}
		try (InputStream inputStream = new FileInputStream(trustStoreFile)) {
			return JKSHandler.INSTANCE.loadKeyStore(inputStream, trustStorePassword);
		} catch (IOException e) {
			throw new CryptoLibRuntimeException("Magasin de confiance illisible : " + trustStoreFile, e);
		}
	}
}
