/*
 * Two certificate kinds whose getName returns a hyphenated label: INSI_AUTO.name() is "INSI_AUTO",
 * while getName() gives "INSI-AUTO".
 */
package com.raltafen.clm.ins.model;

public enum INSCertificatType {
    INSI_AUTO("INSI-AUTO"),
    INSI_MANU("INSI-MANU");

    private String name;

    INSCertificatType(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }
}
