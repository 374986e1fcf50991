/*
 * Catalogue of homologation file names, one constant per file, with getFileName returning the
 * string passed to the constructor. For the INSI_ entries and REP_CR01 the file name equals the
 * constant name; for the TEST_ entries it can differ.
 */
package com.raltafen.clm.ins.model;

public enum INSHomologationFiles {

    INSI_01_CasNominal1("INSI_01_CasNominal1"),
    INSI_02_CasNominal2("INSI_02_CasNominal2"),
    INSI_03_CasNominal3("INSI_03_CasNominal3"),
    INSI_04_CasNominal4("INSI_04_CasNominal4"),
    INSI_05_CasNominal5("INSI_05_CasNominal5"),
    INSI_06_CasNominal6("INSI_06_CasNominal6"),
    INSI_07_CasNominal7("INSI_07_CasNominal7"),
    INSI_08_CasNominal8("INSI_08_CasNominal8"),
    INSI_09_CasNominal9("INSI_09_CasNominal9"),
    INSI_10_CasNominal10("INSI_10_CasNominal10"),
    INSI_11_DateNaissance00_Annee("INSI_11_DateNaissance00_Annee"),
    INSI_12_DateNaissance00_JourMois("INSI_12_DateNaissance00_JourMois"),
    INSI_13_NomNaissanceVide("INSI_13_NomNaissanceVide"),
    INSI_14_ListePrenomsVide("INSI_14_ListePrenomsVide"),
    INSI_15_SexeVide("INSI_15_SexeVide"),
    INSI_16_INStypeNIA_1("INSI_16_INStypeNIA_1"),
    INSI_17_INStypeNIA_2("INSI_17_INStypeNIA_2"),
    INSI_18_INStypeNIA_3("INSI_18_INStypeNIA_3"),
    INSI_19_CommuneNaissanceModifiee("INSI_19_CommuneNaissanceModifiee"),
    INSI_20_Homonyme1("INSI_20_Homonyme1"),
    INSI_21_Homonyme2("INSI_21_Homonyme2"),
    INSI_22_PrenomDifferentListePrenoms("INSI_22_PrenomDifferentListePrenoms"),
    REP_CR01("REP_CR01"),

    /**
     * From here on, constant names and file names can differ: TEST_204_2 maps to "TEST_2.04_cas2",
     * so valueOf("TEST_2.04_cas2") throws IllegalArgumentException. To find a constant by file
     * name, loop over values() and compare getFileName().
     */
    TEST_110("TEST_1.10"),
    TEST_204_2("TEST_2.04_cas2"),
    TEST_205("TEST_2.05"),
    TEST_208_1("TEST_2.08_cas1"),
    TEST_208_2("TEST_2.08_cas2"),
    TEST_BEAUMONT("TEST_BEAUMONT"),
    TEST_BENSA("TEST_BENSA"),
    TEST_BERLIN("TEST_BERLIN"),
    TEST_BIBARD("TEST_BIBARD"),
    TEST_BOUVIER("TEST_BOUVIER"),
    TEST_BRANCHY("TEST_BRANCHY"),
    TEST_CADI("TEST_CADI"),
    TEST_CLAUSEN("TEST_CLAUSEN"),
    TEST_DESTAING("TEST_DESTAING"),
    TEST_DUGAIT("TEST_DUGAIT"),
    TEST_DURANDET("TEST_DURANDET"),
    TEST_FLEURY("TEST_FLEURY"),
    TEST_LEPETIT("TEST_LEPETIT"),
    TEST_LORMIER("TEST_LORMIER"),
    TEST_MARTIN1("TEST_MARTIN1"),
    TEST_MARTIN2("TEST_MARTIN2"),
    TEST_NGUESSAN("TEST_NGUESSAN"),
    TEST_PICOD("TEST_PICOD"),
    TEST_RENARD("TEST_RENARD"),
    TEST_ROLLET("TEST_ROLLET"),
    TEST_ROMAIN("TEST_ROMAIN"),
    TEST_VIDE("TEST_VIDE");

    /**
     * Set once by the constructor and never reassigned in this enum, so each constant always
     * returns the same file name.
     */
    private String fileName;

    INSHomologationFiles(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return this.fileName;
    }

}
