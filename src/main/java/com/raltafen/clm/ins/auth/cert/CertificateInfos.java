/*
 * Holds the subject DN attributes and the end of validity of the software certificate as a plain
 * bean with no logic. Its property names match the keys that CertificateAuthTest reads from the
 * JSON returned by getCertificateInfos.
 */
package com.raltafen.clm.ins.auth.cert;

import java.util.Date;

/**
 * Informations du certificat logiciel : les attributs de son DN et sa fin de validité.
 */
public class CertificateInfos {

    /**
     * CN attribute; the test expects INSI-AUTO for the accepted certificate.
     */
    private String commonName;
    private String organizationalUnit;
    private String organization;
    private String state;
    private String country;
    /**
     * End of validity; the Date is stored and returned as the same mutable object.
     */
    private Date validityDate;

    public String getCommonName() {
        return commonName;
    }

    public void setCommonName(String commonName) {
        this.commonName = commonName;
    }

    public String getOrganizationalUnit() {
        return organizationalUnit;
    }

    public void setOrganizationalUnit(String organizationalUnit) {
        this.organizationalUnit = organizationalUnit;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public Date getValidityDate() {
        return validityDate;
    }

    public void setValidityDate(Date validityDate) {
        this.validityDate = validityDate;
    }
}
