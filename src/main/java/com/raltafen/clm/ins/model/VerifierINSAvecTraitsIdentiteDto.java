/*
 * Adds an OID, an individual matricule and its key to the identity-trait fields inherited from
 * INSAvecTraitsIdentiteDto, with plain accessors and no checks.
 */
package com.raltafen.clm.ins.model;

public class VerifierINSAvecTraitsIdentiteDto extends INSAvecTraitsIdentiteDto {

    /**
     * These fields have no access modifier, so other classes in this package can read and write
     * them directly without the getters and setters.
     */
    String oid;
    String matriculeIndividu;
    String cleMatriculeIndividu;

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getMatriculeIndividu() {
        return matriculeIndividu;
    }

    public void setMatriculeIndividu(String matriculeIndividu) {
        this.matriculeIndividu = matriculeIndividu;
    }

    public String getCleMatriculeIndividu() {
        return cleMatriculeIndividu;
    }

    public void setCleMatriculeIndividu(String cleMatriculeIndividu) {
        this.cleMatriculeIndividu = cleMatriculeIndividu;
    }
}
