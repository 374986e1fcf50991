/*
 * Maps each sector constant to a numeric code held as a string and returned by getTranscodage.
 * Codes rise in declaration order from "10" to "113", so values() yields them in ascending numeric
 * order.
 */
package com.raltafen.clm.ins.model;

public enum SecteurActivite {

    SA01("10"),
    SA02("11"),
    SA03("16"),
    SA04("17"),
    SA05("25"),
    SA06("26"),
    SA07("31"),
    SA08("32"),
    SA09("33"),
    /**
     * The number in a constant's name gives neither its position nor its code: SA40 sits between
     * SA09 and SA10 and maps to "34".
     */
    SA40("34"),
    SA10("35"),
    SA11("37"),
    SA12("41"),
    SA13("42"),
    SA14("43"),
    SA44("44"),
    SA15("45"),
    SA16("51"),
    SA45("52"),
    SA17("53"),
    SA18("54"),
    SA19("55"),
    SA20("56"),
    SA21("57"),
    SA22("58"),
    SA23("61"),
    SA24("62"),
    SA26("65"),
    SA27("66"),
    SA28("68"),
    SA29("71"),
    SA30("75"),
    SA31("81"),
    SA42("85"),
    SA33("86"),
    SA34("87"),
    SA35("88"),
    SA41("91"),
    SA43("92"),
    SA36("93"),
    SA37("94"),
    SA46("95"),
    SA47("96"),
    SA48("97"),
    SA49("98"),
    SA32("99"),
    SA50("100"),
    SA51("101"),
    SA52("102"),
    SA53("103"),
    SA54("104"),
    SA55("105"),
    SA56("106"),
    SA57("107"),
    SA58("108"),
    SA59("109"),
    SA60("110"),
    SA61("111"),
    SA62("112"),
    SA63("113");

    /**
     * The code is a String, so sorting by it directly puts "100" before "11"; compare numerically
     * or rely on the order of values() instead.
     */
    private String transcodage;

    SecteurActivite(String transcodage) {
        this.transcodage = transcodage;
    }

    public String getTranscodage() {
        return this.transcodage;
    }
}
