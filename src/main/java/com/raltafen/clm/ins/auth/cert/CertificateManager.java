package com.raltafen.clm.ins.auth.cert;

import com.raltafen.clm.cryptolib.exceptions.CryptoLibRuntimeException;
import com.raltafen.clm.cryptolib.util.tls.JKSHandler;
import com.raltafen.clm.ins.INSException;
import com.raltafen.clm.ins.model.INSCertificatType;
import com.google.common.base.Preconditions;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Component;

/**
 * Gestionnaire des certificats.
 *
 */
@Component
public class CertificateManager {

    /**
     * LOGGER.
     */
    public static final Logger LOGGER = LogManager.getLogger(CertificateManager.class);
    /**
     * ID Exception.
     */
    public static final String INS_CLIENT_001 = "INS_CLIENT_001";
    /**
     * Message Exception.
     */
    public static final String DN_NULL_VIDE = "le DN du certificate logiciel est nulle ou vide";
    /**
     * certificate.
     */
    private X509Certificate certificate;
    /**
     * key.
     */
    private PrivateKey key;
    /**
     * certDistinguishName.
     */
    private String certDistinguishName;

    /**
     * Lecture du certificat.
     *
     * @param certFileContent content of the certificate file in ISO_8859_1 encoding
     * @param certPwd         password of certificate
     * @throws INSException si impossible de charger le keystore
     */
    public void loadKeyStore(String certFileContent, String certPwd) throws INSException {

        // Both the content and the password must be non-null; blank values pass here and fail
        // later when the keystore is read.
        Preconditions.checkArgument(certFileContent != null, "Argument %s must not be null", certFileContent);
        Preconditions.checkArgument(certPwd != null, "Argument %s must not be null", certPwd);

        try {
            // ISO_8859_1 maps each char 0 to 255 to exactly one byte, so keystore bytes carried in
            // a String come back unchanged, e.g. char 0xE9 becomes byte 0xE9.
            InputStream inputStream = IOUtils.toInputStream(certFileContent, StandardCharsets.ISO_8859_1);
            // Only the first alias is read below, so a keystore holding several entries yields
            // whichever one the keystore enumerates first. Each successful call replaces the
            // certificate, key and DN held by this shared component.
            KeyStore certKeystore = JKSHandler.INSTANCE.loadKeyStore(inputStream, certPwd);
            // récupération de l'aliase
            String aliase = certKeystore.aliases().nextElement();
            // récupération du certificat
            certificate = (X509Certificate) certKeystore.getCertificate(aliase);
            // getKeystore Clé privee
            key = (PrivateKey) certKeystore.getKey(aliase, certPwd.toCharArray());
            // récupération du DN du certificat
            certDistinguishName = certificate.getSubjectX500Principal().getName();

        } catch (KeyStoreException e) {
            // Each low-level cause is logged and then mapped to INS_CLIENT_001 with a message
            // naming the step that failed.
            LOGGER.error(e.getMessage());
            throw new INSException(INS_CLIENT_001,
                    "impossible de récupérer le certificat logiciel");
        } catch (UnrecoverableKeyException e) {
            LOGGER.error(e.getMessage());
            throw new INSException(INS_CLIENT_001,
                    "impossible de récupérer la clé privée");
        } catch (NoSuchAlgorithmException e) {
            LOGGER.error(e.getMessage());
            throw new INSException(INS_CLIENT_001,
                    "aucun algorithme trouvé");
        } catch (CryptoLibRuntimeException clre) {
            // A bad password or damaged content surfaces here, before any alias is read.
            throw new INSException(INS_CLIENT_001,
                    "impossible de charger le certificat dans le keystore (mot de passe ou contenu erroné)");
        }
    }

    /**
     * @return tableau contenant la chaîne de certification.
     */
    public X509Certificate[] getCertificateChain() {
        // The array holds only the leaf certificate, with no intermediates, and a new array is
        // built on every call.
        return new X509Certificate[]{certificate};
    }

    /**
     * @return clé privée associée au certificat.
     */
    public PrivateKey getKey() {
        return key;
    }

    /**
     * Contrôle du commonName du certificat {@link INSCertificatType}
     * avec le type du certificat passer en paramètre du téléservice
     *
     * @param insCertificatType le type du certificat attendu {@link INSCertificatType}
     * @throws INSException en cas d'une erreur
     */
    public void checkCertificateCommonName(INSCertificatType insCertificatType) throws INSException {
        // Requires a prior successful loadKeyStore; the comparison below is exact and
        // case-sensitive.
        String tlsCN = getCertCommonName();
        if (insCertificatType.getName().equals(tlsCN)) {
            LOGGER.info("Controle du CN OK");
        } else {
            throw new INSException(INS_CLIENT_001,
                    "Common Name (CN) du certificat invalide");
        }
    }

    /**
     * Retourne le commonName de certificat.
     *
     * @return commonName
     * @throws INSException en cas d'une erreur
     */
    public String getCertCommonName() throws INSException {
        // Takes the text between the first '=' and the first ',' of the whole DN, so the CN must
        // be the first attribute. For "CN=abc,OU=xyz,O=org,ST=st,C=FR" this returns "abc".
        int begin = certDistinguishName.indexOf("=");
        if (begin != -1) {
            int end = certDistinguishName.indexOf(",");
            return certDistinguishName.substring(begin + 1, end);
        } else {
            throw new INSException(INS_CLIENT_001,
                    "Common Name (CN) non trouvé dans le certificat");
        }
    }

    /**
     * Retourne date d'expiration du certificat.
     *
     * @return date d'expiration.
     */
    public Date getCertValidityDate() {
        return certificate.getNotAfter();
    }

    /**
     * Retourne infos certificat.
     *
     * @return infos certificat.
     * @throws INSException en cas d'une erreur
     */
    public CertificateInfos getCertificateInfos() throws INSException {

        // Each getter throws if its attribute is missing or blank, so all of CN, OU, O, ST and C
        // must be present to build the result.
        String commonName = getCertCommonName();
        String organizationalUnit = getCertOrganizationalUnit();
        String organization = getCertOrganization();
        String state = getCertState();
        String country = getCertCountry();
        Date validityDate = getCertValidityDate();


        CertificateInfos certificateInfos = new CertificateInfos();
        certificateInfos.setCommonName(commonName);
        certificateInfos.setOrganizationalUnit(organizationalUnit);
        certificateInfos.setOrganization(organization);
        certificateInfos.setState(state);
        certificateInfos.setCountry(country);
        certificateInfos.setValidityDate(validityDate);

        return certificateInfos;
    }

    /**
     * Retourne le OrganizationalUnit de certificat.
     *
     * @return OrganizationalUnit
     * @throws INSException en cas d'une erreur
     */
    public String getCertOrganizationalUnit() throws INSException {

        // récupération de l'OU de certificat
        if (StringUtils.isBlank(certDistinguishName)) {
            throw new INSException(INS_CLIENT_001,
                    DN_NULL_VIDE);
        }

        // The search for ',' starts at "OU=", so in "CN=abc,OU=xyz,O=org" it returns "xyz". OU
        // must be followed by another attribute.
        int begin = certDistinguishName.indexOf("OU=");
        if (begin != -1) {
            int end = certDistinguishName.indexOf(",", begin);
            String tlsOU = certDistinguishName.substring(begin + 3, end);

            if (StringUtils.isBlank(tlsOU)) {
                throw new INSException(INS_CLIENT_001,
                        "l'OrganizationalUnit (OU) du certificat est vide");
            }

            return tlsOU;
        } else {
            throw new INSException(INS_CLIENT_001,
                    "OrganizationalUnit (OU) non trouvé dans le certificat");
        }

    }

    /**
     * Retourne le Organization de certificat.
     *
     * @return Organization
     * @throws INSException en cas d'une erreur
     */
    public String getCertOrganization() throws INSException {

        // récupération de l'O de certificat
        if (StringUtils.isBlank(certDistinguishName)) {
            throw new INSException(INS_CLIENT_001,
                    DN_NULL_VIDE);
        }

        // For "CN=abc,OU=xyz,O=org,C=FR" this returns "org"; the first "O=" found in the DN is
        // used.
        int begin = certDistinguishName.indexOf("O=");
        if (begin != -1) {
            int end = certDistinguishName.indexOf(",", begin);
            String tlsO = certDistinguishName.substring(begin + 2, end);

            if (StringUtils.isBlank(tlsO)) {
                throw new INSException(INS_CLIENT_001,
                        "Organization (O) du certificat est vide");
            }

            return tlsO;
        } else {
            throw new INSException(INS_CLIENT_001,
                    "Organization (O) non trouvé dans le certificat");
        }

    }

    /**
     * Retourne le State de certificat.
     *
     * @return State
     * @throws INSException en cas d'une erreur
     */
    public String getCertState() throws INSException {

        // récupération du ST de certificat
        if (StringUtils.isBlank(certDistinguishName)) {
            throw new INSException(INS_CLIENT_001,
                    DN_NULL_VIDE);
        }

        // The attribute after ST must exist, because the value ends at the next ','.
        int begin = certDistinguishName.indexOf("ST=");

        if (begin != -1) {
            int end = certDistinguishName.indexOf(",", begin);
            String tlsST = certDistinguishName.substring(begin + 3, end);

            if (StringUtils.isBlank(tlsST)) {
                throw new INSException(INS_CLIENT_001,
                        "State (ST) du certificat est vide");
            }

            return tlsST;
        } else {
            throw new INSException(INS_CLIENT_001,
                    "State (ST) non trouvé dans le certificat");
        }
    }

    /**
     * Retourne le Country de certificat.
     *
     * @return Country
     * @throws INSException en cas d'une erreur
     */
    public String getCertCountry() throws INSException {

        // récupération du C de certificat
        if (StringUtils.isBlank(certDistinguishName)) {
            throw new INSException(INS_CLIENT_001,
                    DN_NULL_VIDE);
        }
        int begin = certDistinguishName.indexOf("C=");
        if (begin != -1) {
            // The value runs to the end of the DN, so C must be the last attribute:
            // "...,ST=st,C=FR" gives "FR".
            String tlsC = certDistinguishName.substring(begin + 2);
            if (StringUtils.isBlank(tlsC)) {
                throw new INSException(INS_CLIENT_001,
                        "Country (C) du certificat est vide");
            }

            return tlsC;
        } else {
            throw new INSException(INS_CLIENT_001,
                    "Country (C) non trouvé dans le certificat");
        }
    }
}
