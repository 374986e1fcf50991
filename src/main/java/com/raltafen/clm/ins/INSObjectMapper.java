/*
 * Converts between the module's DTOs and the fr.ixneria request and response classes. For outgoing
 * requests, createRequeteDepotIvir builds one unit request per DTO through createRequeteIdir,
 * which combines an identifier part and an identity-traits part, each made with its own
 * ObjectFactory. For incoming responses, the createINSResult, createINSLotDepotResult and
 * createINSLotRetraitResult overloads copy codes, labels, identifiers and dates into the module's
 * result models, skipping absent optional sections. The ErreurResult overloads copy properties
 * with matching names instead. Apart from a static logger, the mapper holds no state, so one
 * instance can serve any number of calls.
 */
package com.raltafen.clm.ins;

import com.raltafen.clm.ins.model.ErreurResult;
import com.raltafen.clm.ins.model.INS;
import com.raltafen.clm.ins.model.INSLotDepotResult;
import com.raltafen.clm.ins.model.INSLotRetraitResult;
import com.raltafen.clm.ins.model.INSResult;
import com.raltafen.clm.ins.model.LotResultatUnitaire;
import com.raltafen.clm.ins.model.VerifierINSAvecTraitsIdentiteDto;
import com.raltafen.clm.ins.model.VerifierINSLotDepotDto;
import com.raltafen.clm.ins.model.VerifierINSLotRetraitDto;

import fr.ixneria.insilot2.arl.ArlLot;
import fr.ixneria.insilot2.iresultatlot.ResultatGlobal;
import fr.ixneria.insilot2.requetelot.LotDemandesReq;
import fr.ixneria.insilot2.requetelot.ObjectFactory;
import fr.ixneria.insilot2.requeteunitaire.Requete;
import fr.ixneria.insiresultat.Resultat;
import fr.ixneria.mra.communlot.LotDemandes;
import fr.ixneria.mra.inssansdates.IdentifiantNationalSante;
import fr.ixneria.mra.inssansdates.TraitsDIdentite;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.BeanUtils;
import org.springframework.util.CollectionUtils;

public class INSObjectMapper {

	private static final Logger LOGGER = LogManager.getLogger(INSObjectMapper.class);

	/**
	 * Each entry of the lot DTO becomes one unit request, appended in list order. An empty list
	 * gives a lot with no unit requests, and a null list throws NullPointerException in forEach.
	 */
	public LotDemandesReq createRequeteDepotIvir(VerifierINSLotDepotDto verifierINSLotDepotDto) {
		ObjectFactory factory = new ObjectFactory();
		LotDemandesReq lotDemandesReq = factory.createLotDemandesReq();
		verifierINSLotDepotDto.getLotInsADeposer().forEach(ins -> {
			Requete requete = this.createRequeteIdir(ins);
			lotDemandesReq.getReqUnitaire().add(requete);
		});
		return lotDemandesReq;
	}

	/**
	 * Only the lot identifier is copied into the request; no other DTO field is read.
	 */
	public LotDemandes createRequeteRetraitIvir(VerifierINSLotRetraitDto verifierINSLotRetraitDto) {
		fr.ixneria.mra.communlot.ObjectFactory factory = new fr.ixneria.mra.communlot.ObjectFactory();
		LotDemandes lotDemandes = factory.createLotDemandes();
		lotDemandes.setIdLot(verifierINSLotRetraitDto.getIdentifiantLot());
		return lotDemandes;
	}

	public Requete createRequeteIdir(VerifierINSAvecTraitsIdentiteDto verifierINSAvecTraitsIdentiteDto) {
		fr.ixneria.insilot2.requeteunitaire.ObjectFactory factory = new fr.ixneria.insilot2.requeteunitaire.ObjectFactory();
		Requete requete = factory.createRequete();
		// The verified individual must be created and attached first, because the next two lines
		// write into the object returned by getIndividuVerifie().
		requete.setIndividuVerifie(factory.createIndividu());
		requete.getIndividuVerifie().setINSFourni(this.createIdentifiantNationalSante(verifierINSAvecTraitsIdentiteDto));
		requete.getIndividuVerifie().setTraitsIdentiteIndividu(this.createTraitsDIdentite(verifierINSAvecTraitsIdentiteDto));
		return requete;
	}

	/**
	 * Copies the OID, then the key and number of the individual's matricule.
	 */
	private IdentifiantNationalSante createIdentifiantNationalSante(
			VerifierINSAvecTraitsIdentiteDto verifierINSAvecTraitsIdentiteDto) {
		fr.ixneria.mra.inssansdates.ObjectFactory factory = new fr.ixneria.mra.inssansdates.ObjectFactory();
		IdentifiantNationalSante identifiantNationalSante = factory.createIdentifiantNationalSante();
		identifiantNationalSante.setOID(verifierINSAvecTraitsIdentiteDto.getOid());
		// The matricule object is attached before its key and number are set, because both setters
		// are called on the object that getIdIndividu() returns.
		identifiantNationalSante.setIdIndividu(factory.createMatricule());
		identifiantNationalSante.getIdIndividu().setCle(verifierINSAvecTraitsIdentiteDto.getCleMatriculeIndividu());
		identifiantNationalSante.getIdIndividu().setNumIdentifiant(verifierINSAvecTraitsIdentiteDto.getMatriculeIndividu());
		return identifiantNationalSante;
	}

	private TraitsDIdentite createTraitsDIdentite(VerifierINSAvecTraitsIdentiteDto verifierINSAvecTraitsIdentiteDto) {
		fr.ixneria.mra.inssansdates.ObjectFactory factory = new fr.ixneria.mra.inssansdates.ObjectFactory();
		TraitsDIdentite traitsDIdentite = factory.createTraitsDIdentite();
		traitsDIdentite.setDateNaissance(verifierINSAvecTraitsIdentiteDto.getDateNaissance());
		// Without a birthplace, the field stays at whatever the factory-created object holds by
		// default.
		if (verifierINSAvecTraitsIdentiteDto.getLieuNaissance() != null) {
			traitsDIdentite.setLieuNaissance(verifierINSAvecTraitsIdentiteDto.getLieuNaissance());
		}
		// First names are joined with single spaces, so ["JEAN", "PAUL"] becomes "JEAN PAUL". An
		// empty list gives an empty string.
		String prenoms = String.join(" ", verifierINSAvecTraitsIdentiteDto.getPrenoms());
		traitsDIdentite.setListePrenom(prenoms);
		traitsDIdentite.setNomNaissance(verifierINSAvecTraitsIdentiteDto.getNomPatronymique());
		traitsDIdentite.setSexe(verifierINSAvecTraitsIdentiteDto.getSexe());
		return traitsDIdentite;
	}

	/**
	 * The response must contain its CR part, since code and label are read without a null check.
	 * When INDIVIDU is absent, only code and label are filled. When it is present, its INSACTIF
	 * and TIQ parts are also read without checks.
	 */
	public INSResult createINSResult(Resultat resultat) {
		INSResult insResult = new INSResult();

		insResult.setCodeResultat(resultat.getCR().getCodeCR());
		insResult.setLibelleResultat(resultat.getCR().getLibelleCR());
		if (resultat.getINDIVIDU() != null) {
			insResult.setInsActif(new INS());
			insResult.getInsActif().setNumIdentifiant(resultat.getINDIVIDU().getINSACTIF().getIdIndividu().getNumIdentifiant());
			insResult.getInsActif().setCle(resultat.getINDIVIDU().getINSACTIF().getIdIndividu().getCle());
			insResult.getInsActif().setOid(resultat.getINDIVIDU().getINSACTIF().getOID());
			// Start and end dates are optional and, when present, are formatted as yyyy-MM-dd by
			// INSUtils.
			if (resultat.getINDIVIDU().getINSACTIF().getDateDeb() != null) {
				insResult.getInsActif()
						.setDateDebut(INSUtils.convertXmlGregorianToString(resultat.getINDIVIDU().getINSACTIF().getDateDeb()));
			}
			if (resultat.getINDIVIDU().getINSACTIF().getDateFin() != null) {
				insResult.getInsActif()
						.setDateFin(INSUtils.convertXmlGregorianToString(resultat.getINDIVIDU().getINSACTIF().getDateFin()));
			}
			// The history list is set only when the response holds at least one entry. Otherwise
			// the result's history is never assigned.
			if (resultat.getINDIVIDU().getINSHISTO() != null && resultat.getINDIVIDU().getINSHISTO().size() > 0) {
				List<INS> insHistorique = new ArrayList<>();
				for (fr.ixneria.insiresultat.IdentifiantNationalSante identifiantNationalSante : resultat.getINDIVIDU()
						.getINSHISTO()) {
					INS ins = new INS();
					ins.setNumIdentifiant(identifiantNationalSante.getIdIndividu().getNumIdentifiant());
					ins.setCle(identifiantNationalSante.getIdIndividu().getCle());
					// Unlike the active INS above, each history entry also carries the matricule
					// type.
					ins.setType(identifiantNationalSante.getIdIndividu().getTypeMatricule());
					ins.setOid(identifiantNationalSante.getOID());
					if (identifiantNationalSante.getDateDeb() != null) {
						ins.setDateDebut(INSUtils.convertXmlGregorianToString(identifiantNationalSante.getDateDeb()));
					}
					if (identifiantNationalSante.getDateFin() != null) {
						ins.setDateFin(INSUtils.convertXmlGregorianToString(identifiantNationalSante.getDateFin()));
					}
					insHistorique.add(ins);
				}
				insResult.setInsHistorique(insHistorique);
			}
			insResult.setNomNaissance(resultat.getINDIVIDU().getTIQ().getNomNaissance());
			insResult.setPrenomsNaissance(resultat.getINDIVIDU().getTIQ().getListePrenom());
			insResult.setPrenomsUsage(resultat.getINDIVIDU().getTIQ().getPrenom());
			insResult.setSexe(resultat.getINDIVIDU().getTIQ().getSexe());
			insResult.setDateNaissance(resultat.getINDIVIDU().getTIQ().getDateNaissance());
			insResult.setLieuNaissance(resultat.getINDIVIDU().getTIQ().getLieuNaissance());
		}
		return insResult;
	}

	/**
	 * This overload maps a unit result from a lot response. It fills only code and label, and only
	 * when both the unit CR wrapper and its CR are present; otherwise the returned result is
	 * empty.
	 */
	public INSResult createINSResult(fr.ixneria.insilot2.repunitaire.Resultat resultat) {
		INSResult insResult = new INSResult();
		if (resultat.getCrUnitaire() != null && resultat.getCrUnitaire().getCR()!=null) {
			insResult.setCodeResultat(resultat.getCrUnitaire().getCR().getCode());
			insResult.setLibelleResultat(resultat.getCrUnitaire().getCR().getLibelle());
		}
		return insResult;
	}

	/**
	 * Maps a lot deposit acknowledgement. Each optional section is checked before being read, so a
	 * missing section just leaves its fields unset.
	 */
	public INSLotDepotResult createINSLotDepotResult(ArlLot arlLot) {
		INSLotDepotResult insLotDepotResult = new INSLotDepotResult();
		if (arlLot.getCrPourArl() != null) {
			insLotDepotResult.setDelaiEstime(arlLot.getCrPourArl().getEstimDelai());
			if (arlLot.getCrPourArl().getCR() != null) {
				insLotDepotResult.setCodeCompteRendu(arlLot.getCrPourArl().getCR().getCode());
				insLotDepotResult.setLibelleCompteRendu(arlLot.getCrPourArl().getCR().getLibelle());
			}
		}
		if (arlLot.getRappelIdLot() != null) {
			insLotDepotResult.setIdentifiantLot(arlLot.getRappelIdLot().getIdLot());
			// The submitted count is stored as text, so 12 becomes "12". The null check keeps
			// toString() from throwing when the count is absent.
			if (arlLot.getRappelIdLot().getNbDocReq()!=null) {
				insLotDepotResult.setNbElementsSoumis(arlLot.getRappelIdLot().getNbDocReq().toString());
			}
			insLotDepotResult.setHorodatageLot(arlLot.getRappelIdLot().getHorodatageLotReq());
		}
		return insLotDepotResult;
	}

	/**
	 * Maps a lot retrieval response into the lot id, estimated delay, global code and label, and
	 * the per-request results. Each part is copied only when its section is present.
	 */
	public INSLotRetraitResult createINSLotRetraitResult(ResultatGlobal resultat) {
		INSLotRetraitResult insLotRetraitResult = new INSLotRetraitResult();
		if(resultat.getLotReqConcerne()!=null) {
			insLotRetraitResult.setIdentifiantLot(resultat.getLotReqConcerne().getIdLot());
		}
		if(resultat.getCrGlobal()!=null) {
			insLotRetraitResult.setDelaiEstime(resultat.getCrGlobal().getEstimDelai());
		}
		if (resultat.getCrGlobal() != null && resultat.getCrGlobal().getCR() != null) {
			LOGGER.debug(resultat.getCrGlobal().getCR().getCode());
			insLotRetraitResult.setCodeResultat(resultat.getCrGlobal().getCR().getCode());
			insLotRetraitResult.setLibelleResultat(resultat.getCrGlobal().getCR().getLibelle());
		}
		// CollectionUtils.isEmpty treats null and empty alike, so in both cases resultatsUnitaires
		// is never assigned. Otherwise the unit results keep the response's order.
		if (!CollectionUtils.isEmpty(resultat.getChaqueResultatUnitaire())) {
			List<LotResultatUnitaire> resultatsUnitaires = new ArrayList<>();
			resultat.getChaqueResultatUnitaire()
					.forEach(resultatUnitaire -> resultatsUnitaires.add(this.createLotResultatUnitaire(resultatUnitaire)));
			insLotRetraitResult.setResultatsUnitaires(resultatsUnitaires);
		}

		return insLotRetraitResult;
	}

	/**
	 * The requested individual's OID is copied whenever that individual is present. Number and key
	 * are copied only when its matricule part exists too.
	 */
	private LotResultatUnitaire createLotResultatUnitaire(fr.ixneria.insilot2.repunitaire.Resultat resultat) {
		LotResultatUnitaire resultatUnitaire = new LotResultatUnitaire();
		if(resultat.getCrUnitaire() != null && resultat.getCrUnitaire().getCR() != null) {
			resultatUnitaire.setCodeResultat(resultat.getCrUnitaire().getCR().getCode());
			resultatUnitaire.setLibelleResultat(resultat.getCrUnitaire().getCR().getLibelle());
		}
		if(resultat.getIndividuReq() != null) {
			INS ins = new INS();
			ins.setOid(resultat.getIndividuReq().getOID());
			if (resultat.getIndividuReq().getIdIndividu() != null) {
				ins.setNumIdentifiant(resultat.getIndividuReq().getIdIndividu().getNumIdentifiant());
				ins.setCle(resultat.getIndividuReq().getIdIndividu().getCle());
			}
			resultatUnitaire.setIns(ins);
		}
		return resultatUnitaire;
	}

	/**
	 * BeanUtils.copyProperties copies each property whose name and type match from the error onto
	 * a fresh result. Properties of the result with no counterpart keep their defaults.
	 */
	public INSResult createINSResult(ErreurResult erreurResult) {
		INSResult insResult = new INSResult();
		BeanUtils.copyProperties(erreurResult, insResult);
		return insResult;
	}

	/**
	 * Same property copy as above, targeting the deposit result.
	 */
	public INSLotDepotResult createINSLotDepotResult(ErreurResult erreurResult) {
		INSLotDepotResult insLotDepotResult = new INSLotDepotResult();
		BeanUtils.copyProperties(erreurResult, insLotDepotResult);
		return insLotDepotResult;
	}

	/**
	 * Same property copy as above, targeting the retrieval result.
	 */
	public INSLotRetraitResult createINSLotRetraitResult(ErreurResult erreurResult) {
		INSLotRetraitResult insLotRetraitResult = new INSLotRetraitResult();
		BeanUtils.copyProperties(erreurResult, insLotRetraitResult);
		return insLotRetraitResult;
	}

}
