// Stand-in for the maker's crypto library, which can't be had here.
package com.raltafen.clm.cryptolib.util.tls;

import com.raltafen.clm.cryptolib.exceptions.CryptoLibRuntimeException;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

/**
 * Stand-in for the maker's crypto library (not available): loads a key store. The JKS type also
 * reads PKCS12 stores.
 */
public enum JKSHandler {

	INSTANCE;

	public KeyStore loadKeyStore(InputStream inputStream, String password) {
		try {
			KeyStore keyStore = KeyStore.getInstance("JKS");
			keyStore.load(inputStream, password.toCharArray());
			return keyStore;
		} catch (IOException | GeneralSecurityException e) {
			throw new CryptoLibRuntimeException("Chargement du keystore impossible : " + e.getMessage(), e);
		}
	}
}
