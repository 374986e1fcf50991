package com.raltafen.clm.ins.constant;

import java.util.Arrays;

/**
 * Types des identifiants de la structure.
 */
public enum IdentifiantStructureType {
    /**
     * Each prefix is a distinct single digit, from "0" to "4".
     */
    ADELI_RANG("0"),
    FINESS("1"),
    SIREN("2"),
    SIRET("3"),
    RPPS_RANG("4");

    private String prefix;

    /**
     * Type des identifiants de la structure par préfixes.
     *
     * @param prefix préfixes des identifiants
     */
    IdentifiantStructureType(String prefix) {
        this.prefix = prefix;
    }

    /**
     * @return préfixes des identifiants
     */
    public String getPrefix() {
        return prefix;
    }

    /**
     * @return préfixes de tous les types d'identifiants
     */
    public static String[] getPrefixes() {
        // The result follows declaration order, {"0","1","2","3","4"}, in a new array on each
        // call.
        return Arrays.stream(values())
                .map(IdentifiantStructureType::getPrefix)
                .toArray(String[]::new);
    }
}
