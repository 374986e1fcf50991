/*
 * Wraps the list of verification requests to submit as one batch deposit. The setter stores the
 * caller's list reference, so later changes to that list show up here.
 */
package com.raltafen.clm.ins.model;

import java.util.List;

public class VerifierINSLotDepotDto {

    private List<VerifierINSAvecTraitsIdentiteDto> lotInsADeposer;

    public List<VerifierINSAvecTraitsIdentiteDto> getLotInsADeposer() {
        return lotInsADeposer;
    }

    public void setLotInsADeposer(List<VerifierINSAvecTraitsIdentiteDto> lotInsADeposer) {
        this.lotInsADeposer = lotInsADeposer;
    }
}
