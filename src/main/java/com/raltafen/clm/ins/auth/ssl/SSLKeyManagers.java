package com.raltafen.clm.ins.auth.ssl;

import java.net.Socket;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.X509ExtendedKeyManager;

/**
 * Gestionnaire de clés du client TLS : il présente la chaîne et la clé privée du certificat
 * logiciel, sous un alias unique.
 */
public class SSLKeyManagers extends X509ExtendedKeyManager {

    /**
     * Alias unique du certificat logiciel.
     */
    private static final String ALIAS = "ins-client";

    private final X509Certificate[] certificateChain;

    private final PrivateKey key;

    /**
     * @param certificateChain chaîne de certification
     * @param key              clé privée associée au certificat
     */
    public SSLKeyManagers(X509Certificate[] certificateChain, PrivateKey key) {
        this.certificateChain = certificateChain;
        this.key = key;
    }

    @Override
    public String[] getClientAliases(String keyType, Principal[] issuers) {
        return key.getAlgorithm().equals(keyType) ? new String[]{ALIAS} : null;
    }

    @Override
    public String chooseClientAlias(String[] keyTypes, Principal[] issuers, Socket socket) {
        return Arrays.asList(keyTypes).contains(key.getAlgorithm()) ? ALIAS : null;
    }

    @Override
    public String chooseEngineClientAlias(String[] keyTypes, Principal[] issuers, SSLEngine engine) {
        return chooseClientAlias(keyTypes, issuers, null);
    }

    @Override
    public String[] getServerAliases(String keyType, Principal[] issuers) {
        return null;
    }

    @Override
    public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket) {
        return null;
    }

    @Override
    public X509Certificate[] getCertificateChain(String alias) {
        return ALIAS.equals(alias) ? certificateChain.clone() : null;
    }

    @Override
    public PrivateKey getPrivateKey(String alias) {
        return ALIAS.equals(alias) ? key : null;
    }
}
