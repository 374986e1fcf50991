/*
 * Carries only the identifier of the batch whose results are to be withdrawn, with no validation.
 */
package com.raltafen.clm.ins.model;

public class VerifierINSLotRetraitDto {

    private String identifiantLot;

    public String getIdentifiantLot() {
        return identifiantLot;
    }

    public void setIdentifiantLot(String identifiantLot) {
        this.identifiantLot = identifiantLot;
    }
}
