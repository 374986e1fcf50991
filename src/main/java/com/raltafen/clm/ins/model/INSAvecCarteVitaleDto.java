/*
 * Mutable bean carrying birth data, usual and birth names and two matricule strings; it has no
 * constructor logic and no validation, so every field starts as null and any string, including
 * empty, is accepted.
 */
package com.raltafen.clm.ins.model;

public class INSAvecCarteVitaleDto {

    /**
     * Birth date and birth rank are kept as raw strings, so no format or range is checked here;
     * callers must parse or validate them before use.
     */
    private String dateNaissance;
    private String rangNaissance;
    private String nomUsuel;
    private String nomPatronymique;

    /**
     * The two matricules are stored independently and no rule ties one to the other.
     */
    private String matriculeOD;
    private String matriculeIndividu;

    public String getDateNaissance() {
        return dateNaissance;
    }

    public void setDateNaissance(String dateNaissance) {
        this.dateNaissance = dateNaissance;
    }

    public String getRangNaissance() {
        return rangNaissance;
    }

    public void setRangNaissance(String rangNaissance) {
        this.rangNaissance = rangNaissance;
    }

    public String getNomUsuel() {
        return nomUsuel;
    }

    public void setNomUsuel(String nomUsuel) {
        this.nomUsuel = nomUsuel;
    }

    public String getNomPatronymique() {
        return nomPatronymique;
    }

    public void setNomPatronymique(String nomPatronymique) {
        this.nomPatronymique = nomPatronymique;
    }

    public String getMatriculeOD() {
        return matriculeOD;
    }

    public void setMatriculeOD(String matriculeOD) {
        this.matriculeOD = matriculeOD;
    }

    public String getMatriculeIndividu() {
        return matriculeIndividu;
    }

    public void setMatriculeIndividu(String matriculeIndividu) {
        this.matriculeIndividu = matriculeIndividu;
    }
}
