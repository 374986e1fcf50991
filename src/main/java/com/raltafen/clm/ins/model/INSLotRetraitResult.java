/*
 * Result of withdrawing a batch, built on ErreurResult and adding the batch identifier, result
 * code and label, estimated delay and the list of per-item results. All fields are plain mutable
 * state with no validation.
 */
package com.raltafen.clm.ins.model;

import java.util.List;

import javax.xml.datatype.XMLGregorianCalendar;

public class INSLotRetraitResult extends ErreurResult {

    private String identifiantLot;
    private String codeResultat;
    private String libelleResultat;
    private XMLGregorianCalendar delaiEstime;
    /**
     * The setter keeps the list reference it is given, and the getter returns that same list, so
     * later changes by either side show up here; it stays null until set.
     */
    private List<LotResultatUnitaire> resultatsUnitaires;

    public String getIdentifiantLot() {
        return identifiantLot;
    }

    public void setIdentifiantLot(String identifiantLot) {
        this.identifiantLot = identifiantLot;
    }

    public String getCodeResultat() {
        return codeResultat;
    }

    public void setCodeResultat(String codeResultat) {
        this.codeResultat = codeResultat;
    }

    public String getLibelleResultat() {
        return libelleResultat;
    }

    public void setLibelleResultat(String libelleResultat) {
        this.libelleResultat = libelleResultat;
    }

    public List<LotResultatUnitaire> getResultatsUnitaires() {
        return resultatsUnitaires;
    }

    public void setResultatsUnitaires(List<LotResultatUnitaire> resultatsUnitaires) {
        this.resultatsUnitaires = resultatsUnitaires;
    }

    public XMLGregorianCalendar getDelaiEstime() {
        return delaiEstime;
    }

    public void setDelaiEstime(XMLGregorianCalendar delaiEstime) {
        this.delaiEstime = delaiEstime;
    }

}
