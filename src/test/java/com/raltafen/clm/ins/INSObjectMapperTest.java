package com.raltafen.clm.ins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.raltafen.clm.ins.model.INSLotRetraitResult;
import com.raltafen.clm.ins.model.INSResult;
import com.raltafen.clm.ins.model.VerifierINSAvecTraitsIdentiteDto;
import com.raltafen.clm.ins.model.VerifierINSLotDepotDto;

import fr.ixneria.insilot2.iresultatlot.ResultatGlobal;
import fr.ixneria.insilot2.requetelot.LotDemandesReq;
import fr.ixneria.insilot2.requeteunitaire.Individu;
import fr.ixneria.insiresultat.IdentifiantNationalSante;
import fr.ixneria.insiresultat.Resultat;
import fr.ixneria.mra.communlot.LotDemandes;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Checks INSObjectMapper conversions between the model DTOs and the generated téléservice classes.
 * The cases are a lot deposit request built from verification entries, a search Resultat mapped to
 * INSResult with its INS history, and a lot ResultatGlobal without unit results. Two static
 * helpers build the smallest inputs these mappings need. JUnit creates a new test instance for
 * each test by default, so each test gets its own mapper.
 */
class INSObjectMapperTest {

	private final INSObjectMapper mapper = new INSObjectMapper();

	/**
	 * Every entry gets key "25" and name "DUBOIS"; the first names passed as varargs become an
	 * immutable list.
	 */
	private static VerifierINSAvecTraitsIdentiteDto entree(String matricule, String... prenoms) {
		VerifierINSAvecTraitsIdentiteDto dto = new VerifierINSAvecTraitsIdentiteDto();
		dto.setMatriculeIndividu(matricule);
		dto.setCleMatriculeIndividu("25");
		dto.setPrenoms(List.of(prenoms));
		dto.setNomPatronymique("DUBOIS");
		return dto;
	}

	/**
	 * Sets only IdIndividu with its number and matricule type, which are the fields the history
	 * assertions read.
	 */
	private static IdentifiantNationalSante ins(String matricule, String type) {
		IdentifiantNationalSante ins = new IdentifiantNationalSante();
		ins.setIdIndividu(new IdentifiantNationalSante.IdIndividu());
		ins.getIdIndividu().setNumIdentifiant(matricule);
		ins.getIdIndividu().setTypeMatricule(type);
		return ins;
	}

	@Test
	void depositRequestHasOneUnitRequestPerEntryWithFirstNamesJoined() {
		VerifierINSLotDepotDto lot = new VerifierINSLotDepotDto();
		// Two entries are expected to give two unit requests in the same order, with first names
		// joined by one space: "MARIE", "CLAIRE" gives "MARIE CLAIRE".
		lot.setLotInsADeposer(List.of(entree("2800175056123", "MARIE", "CLAIRE"), entree("1681133063077", "LUC")));
		LotDemandesReq requete = mapper.createRequeteDepotIvir(lot);
		assertEquals(2, requete.getReqUnitaire().size());
		Individu premier = requete.getReqUnitaire().get(0).getIndividuVerifie();
		assertEquals("MARIE CLAIRE", premier.getTraitsIdentiteIndividu().getListePrenom());
		assertEquals("2800175056123", premier.getINSFourni().getIdIndividu().getNumIdentifiant());
		assertEquals("1681133063077", requete.getReqUnitaire().get(1).getIndividuVerifie().getINSFourni().getIdIndividu().getNumIdentifiant());
	}

	@Test
	void historyIsMappedWithItsMatriculeType() {
		Resultat resultat = new Resultat();
		resultat.setCR(new Resultat.CR());
		resultat.getCR().setCodeCR("00");
		resultat.setINDIVIDU(new Resultat.INDIVIDU());
		resultat.getINDIVIDU().setINSACTIF(ins("1681133063077", "NIR"));
		// getINSHISTO() is added to directly, so the generated class must already return a list
		// here.
		resultat.getINDIVIDU().getINSHISTO().add(ins("1681199999012", "NIA"));
		resultat.getINDIVIDU().setTIQ(new Resultat.TIQ());
		INSResult result = mapper.createINSResult(resultat);
		// The active INS was given type "NIR" but is expected to map to a null type, while the
		// history entry keeps "NIA".
		assertNull(result.getInsActif().getType());
		assertEquals("1681199999012", result.getInsHistorique().get(0).getNumIdentifiant());
		assertEquals("NIA", result.getInsHistorique().get(0).getType());
	}

	@Test
	void retrievalWithoutUnitResultsLeavesThemUnset() {
		ResultatGlobal resultat = new ResultatGlobal();
		resultat.setLotReqConcerne(new LotDemandes());
		resultat.getLotReqConcerne().setIdLot("LOT-1");
		// With no unit results in the input, the mapped list stays null rather than empty.
		INSLotRetraitResult result = mapper.createINSLotRetraitResult(resultat);
		assertEquals("LOT-1", result.getIdentifiantLot());
		assertNull(result.getResultatsUnitaires());
	}
}
