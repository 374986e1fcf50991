/*
 * Result of depositing a batch, built on ErreurResult and adding the batch identifier, batch
 * timestamp, submitted count, report code and label, and estimated delay. Each field is set and
 * read through plain accessors with no checks, and unset fields stay null.
 */
package com.raltafen.clm.ins.model;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import javax.xml.datatype.XMLGregorianCalendar;

public class INSLotDepotResult extends ErreurResult {
    private String identifiantLot;
    private XMLGregorianCalendar horodatageLot;
    /**
     * The submitted-element count is a String, not a number, so code that sums or compares it must
     * parse it first and handle null or non-numeric values.
     */
    private String nbElementsSoumis;
    private String codeCompteRendu;
    private String libelleCompteRendu;

    /**
     * Only this field names a custom Jackson serializer, so when the result is written as JSON the
     * estimated delay goes through DelaiEstimeSerializer, while horodatageLot does not.
     */
    @JsonSerialize(using = DelaiEstimeSerializer.class)
    private XMLGregorianCalendar delaiEstime;

    public String getIdentifiantLot() {
        return identifiantLot;
    }

    public void setIdentifiantLot(String identifiantLot) {
        this.identifiantLot = identifiantLot;
    }

    public XMLGregorianCalendar getHorodatageLot() {
        return horodatageLot;
    }

    public void setHorodatageLot(XMLGregorianCalendar horodatageLot) {
        this.horodatageLot = horodatageLot;
    }

    public String getNbElementsSoumis() {
        return nbElementsSoumis;
    }

    public void setNbElementsSoumis(String nbElementsSoumis) {
        this.nbElementsSoumis = nbElementsSoumis;
    }

    public String getCodeCompteRendu() {
        return codeCompteRendu;
    }

    public void setCodeCompteRendu(String codeCompteRendu) {
        this.codeCompteRendu = codeCompteRendu;
    }

    public String getLibelleCompteRendu() {
        return libelleCompteRendu;
    }

    public void setLibelleCompteRendu(String libelleCompteRendu) {
        this.libelleCompteRendu = libelleCompteRendu;
    }

    public XMLGregorianCalendar getDelaiEstime() {
        return delaiEstime;
    }

    public void setDelaiEstime(XMLGregorianCalendar delaiEstime) {
        this.delaiEstime = delaiEstime;
    }

}
