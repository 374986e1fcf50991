package com.raltafen.clm.ins.auth.ssl;

import com.raltafen.clm.cnam.core.CNAMContext;
import com.raltafen.clm.cryptolib.util.tls.CPSTLSManager;
import com.raltafen.clm.ins.INSException;
import com.raltafen.clm.ins.auth.cert.CertificateManager;
import com.raltafen.clm.ins.model.INSCertificatType;

import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Map;

import javax.net.ssl.SSLContext;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Component;

/**
 * Fournit des méthodes de gestion SSLContext.
 *
 */
@Component
public class SSLContextManager {
    /**
     * LOGGER.
     */
    private Logger LOGGER = LogManager.getLogger(SSLContextManager.class);

    /**
     * {@link CertificateManager}.
     */
    private final CertificateManager certificateManager;

    /**
     * @param certificateManager {@link CertificateManager}
     */
    public SSLContextManager(CertificateManager certificateManager) {
        this.certificateManager = certificateManager;
    }

    /**
     * Initialisation du contexte SSL pour les connexions TLS des clients de webservices.
     *
     * @param certificateChain chaîne de certification
     * @param cnamContext      CNAMContext
     * @param key              clé privée associée au certificat
     * @throws INSException si erreur
     */

    private void initSSLContext(X509Certificate[] certificateChain, CNAMContext cnamContext, PrivateKey key) throws INSException {
        try {
            // The certificate chain and the key are supplied by the caller; the parameters map is
            // passed to CPSTLSManager before it initialises the context.
            Map<String, String> parameters = cnamContext.getParameters();

            // Création d'un contexte SSL (TLS)
            SSLContext sslContext = SSLContext.getInstance("TLS");
            CPSTLSManager.INSTANCE.init(parameters);
            CPSTLSManager.INSTANCE.initSSLContext(sslContext, new SSLKeyManagers(certificateChain, key));

            // The context is stored only after initialisation returns, so a failure leaves
            // cnamContext unchanged.
            cnamContext.setSslContext(sslContext);
        } catch (NoSuchAlgorithmException e) {
            LOGGER.error(e.getMessage());
            throw new INSException("INS_CLIENT_001", "impossible de créer un contexte SSL");
        }
    }

    /**
     * Création SSL Context pour l'authentification par certificat.
     *
     * @param cnamContext       CNAMContext
     * @param autoFileContent content of the auto certificate file in ISO_8859_1 encoding
     * @param manuFileContent content of the manu certificate file in ISO_8859_1 encoding
     * @throws INSException si erreur
     */
    public void initSSLContextCertAuth(CNAMContext cnamContext, String autoFileContent, String manuFileContent) throws INSException {
        Map<String, String> parameters = cnamContext.getParameters();
        String password;
        String infoMsg = "SSLContext successfully initialized for certificate type %s.";

        String fileContent;
        INSCertificatType certType;

        // A non-blank auto content always wins. Otherwise the manu content is used even if blank,
        // and a null manu content fails the precondition in loadKeyStore.
        if (StringUtils.isNotBlank(autoFileContent)) {
            password = parameters.get("ins.auto.cert.password");
            fileContent = autoFileContent;
            certType = INSCertificatType.INSI_AUTO;
        } else {
            password = parameters.get("ins.manu.cert.password");
            fileContent = manuFileContent;
            certType = INSCertificatType.INSI_MANU;
        }

        // The password is checked before any keystore is read; the error carries the certificate
        // type name.
        if (StringUtils.isBlank(password)) {
            throw new INSException("INS_CLIENT_036", certType.getName());
        }

        certificateManager.loadKeyStore(fileContent, password);
        // The CN check runs before the SSL context is built, so a certificate of the wrong type
        // never reaches cnamContext.
        certificateManager.checkCertificateCommonName(certType);
        // initialisation de SSLContext pour le certificat logiciel
        this.initSSLContext(certificateManager.getCertificateChain(),
                cnamContext, certificateManager.getKey());

        // The OU is read after the context has been set, so a certificate without an OU throws
        // with the new context already in place.
        parameters.put("ins.ou.cert.attribute", certificateManager.getCertOrganizationalUnit());

        LOGGER.info(String.format(infoMsg, certType.getName()));
    }

    /**
     * @return {@link #certificateManager}
     */
    public CertificateManager getCertificateManager() {
        return certificateManager;
    }

}
