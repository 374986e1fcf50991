/*
 * Serializable holder for an identifier, key, OID, start and end dates and type, all as strings,
 * with Lombok generating getters and setters.
 */
package com.raltafen.clm.ins.model;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class INS implements Serializable {

    private String numIdentifiant;
    private String cle;
    private String oid;
    private String dateDebut;
    private String dateFin;
    private String type;

}
