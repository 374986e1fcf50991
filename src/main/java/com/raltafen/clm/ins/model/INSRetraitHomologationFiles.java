/*
 * Holds the one file name used for batch-withdrawal homologation; getFileName returns "REP_CR02".
 */
package com.raltafen.clm.ins.model;

public enum INSRetraitHomologationFiles {

    REP_CR02("REP_CR02");

    private String fileName;

    INSRetraitHomologationFiles(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return this.fileName;
    }

}
