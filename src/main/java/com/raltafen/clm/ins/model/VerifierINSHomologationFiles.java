/*
 * Names the two response files for identity-trait verification, one for a positive answer and one
 * for a negative answer; getFileName returns each file name.
 */
package com.raltafen.clm.ins.model;

public enum VerifierINSHomologationFiles {

    TEST_OK("WS_INS3_verifierInsAvecTraitsIdentite_reponseOK"),
    TEST_KO("WS_INS3_verifierInsAvecTraitsIdentite_reponseKO");

    private String fileName;

    VerifierINSHomologationFiles(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return this.fileName;
    }
}
