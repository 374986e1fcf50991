/*
 * Drives INSClient from JSON input to the mapped result against the stub téléservice, which
 * InsTestSupport starts once on a free port. Each client comes from init with INDIRECT-mode
 * parameters. Some tests then read CNAMContextHolder.currentContext() to see which parameters init
 * or the call left in the current context. Expected identifiers and result codes depend on the
 * persons the stub knows.
 */
package com.raltafen.clm.ins;

import static com.raltafen.clm.ins.InsTestSupport.json;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.raltafen.clm.cnam.core.CNAMContextHolder;
import com.raltafen.clm.ins.model.INSLotDepotResult;
import com.raltafen.clm.ins.model.INSLotRetraitResult;
import com.raltafen.clm.ins.model.INSResult;
import com.raltafen.clm.ins.model.LotResultatUnitaire;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Les cinq appels du téléservice, du Factory à la réponse du téléservice de remplacement.
 */
class INSClientEndToEndTest {

	/**
	 * Shared traits for the verification and lot tests. Each use appends its own sexe, and 'F' is
	 * expected to give "00" while 'M' gives "02".
	 */
	private static final String LEROY = "'nomPatronymique':'Leroy','prenoms':['Anne','Marie','Louise'],'dateNaissance':'1992-07-04',"
			+ "'matriculeIndividu':'2920769123045','cleMatriculeIndividu':'91','oid':'1.2.250.1.213.1.4.8'";

	@Test
	void traitsSearchFindsThePersonThroughTheFirstNameLoop() throws Exception {
		// Lower-case 'f' is accepted. The expected birth first names "MARIE CLAIRE" come back in a
		// different order from the input ['Claire','Marie'].
		INSResult result = InsTestSupport.client().rechercherInsAvecTraitsIdentite(
				json("{'nomPatronymique':'Dubois','prenoms':['Claire','Marie'],'sexe':'f','dateNaissance':'1980-01-15'}"));
		assertEquals("00", result.getCodeResultat());
		assertEquals("2800175056123", result.getInsActif().getNumIdentifiant());
		assertEquals("MARIE CLAIRE", result.getPrenomsNaissance());
	}

	@Test
	void traitsSearchWithoutBirthNameFailsBeforeAnyCall() throws Exception {
		// Nothing listens on this port, so the expected INS_CLIENT_016 (missing birth name) shows
		// that validation fails before any connection is tried. A transport failure would give
		// INS_CLIENT_001, as INSClientErrorsTest shows.
		INSClient client = InsTestSupport.init(InsTestSupport.parameters("http://localhost:" + InsTestSupport.freePort()));
		INSResult result = client.rechercherInsAvecTraitsIdentite(
				json("{'prenoms':['Marie'],'sexe':'F','dateNaissance':'1980-01-15'}"));
		assertEquals("INS_CLIENT_016", result.getErreurCode());
	}

	@Test
	void vitaleSearchFindsThePerson() throws Exception {
		// Besides the result code, the key of the active INS is expected to be "25".
		INSResult result = InsTestSupport.client().rechercherInsAvecCarteVitale(json(
				"{'nomPatronymique':'Dubois','matriculeOD':'2800175056123','rangNaissance':'01','dateNaissance':'1980-01-15'}"));
		assertEquals("00", result.getCodeResultat());
		assertEquals("25", result.getInsActif().getCle());
	}

	@Test
	void vitaleSearchRetriesWithTheUsualName() throws Exception {
		// The expected INS differs from matriculeOD; the test name ties success to a second search
		// with the usual name "Bernard".
		INSResult result = InsTestSupport.client().rechercherInsAvecCarteVitale(json("{'nomPatronymique':'Petit','nomUsuel':'Bernard',"
				+ "'matriculeOD':'1830559350011','rangNaissance':'2','dateNaissance':'1985-05-20'}"));
		assertEquals("00", result.getCodeResultat());
		assertEquals("2850559350088", result.getInsActif().getNumIdentifiant());
	}

	@Test
	void verifyTellsConformFromNotConform() throws Exception {
		INSClient client = InsTestSupport.client();
		assertEquals("00", client.verifierInsAvecTraitsIdentite(json("{" + LEROY + ",'sexe':'F'}")).getCodeResultat());
		assertEquals("02", client.verifierInsAvecTraitsIdentite(json("{" + LEROY + ",'sexe':'M'}")).getCodeResultat());
	}

	@Test
	void depositThenRetrievalOfTheSameLot() throws Exception {
		INSClient client = InsTestSupport.client();
		// The per-call parameter " 20000 " is expected in the current context as "20000", with its
		// surrounding spaces removed.
		INSLotDepotResult depot = client.verifierInsLotDepot(new HashMap<>(Map.of("cnam.timeout.value", " 20000 ")),
				json("{'lotInsADeposer':[{" + LEROY + ",'sexe':'F'},{" + LEROY + ",'sexe':'M'}]}"));
		assertEquals("00", depot.getCodeCompteRendu());
		assertEquals("2", depot.getNbElementsSoumis());
		assertEquals("20000", CNAMContextHolder.currentContext().getParameters().get("cnam.timeout.value"));

		// Retrieval uses the id returned by the deposit, so the stub must keep the lot between the
		// two calls.
		INSLotRetraitResult retrait = client.verifierInsLotRetrait(json("{'identifiantLot':'" + depot.getIdentifiantLot() + "'}"));
		assertEquals(depot.getIdentifiantLot(), retrait.getIdentifiantLot());
		List<LotResultatUnitaire> unitaires = retrait.getResultatsUnitaires();
		// Unit results come back in deposit order: the 'F' entry gives "00" and the 'M' entry
		// gives "02".
		assertEquals(List.of("00", "02"), unitaires.stream().map(LotResultatUnitaire::getCodeResultat).toList());
		assertEquals("2920769123045", unitaires.get(1).getIns().getNumIdentifiant());
	}

	@Test
	void retrievalOfAnUnknownLotGivesTheFaultCode() throws Exception {
		// For an unknown lot, the fault detail code is reported and the unit results stay null,
		// not an empty list.
		INSLotRetraitResult retrait = InsTestSupport.client().verifierInsLotRetrait(json("{'identifiantLot':'inconnu'}"));
		assertEquals("ivir_001", retrait.getErreurDetailCode());
		assertEquals(null, retrait.getResultatsUnitaires());
	}

	@Test
	void initWithoutUrlIsRefused() {
		// A blank URL makes init throw INSException with INS_CLIENT_000, instead of returning an
		// error result.
		Map<String, String> parameters = InsTestSupport.parameters(" ");
		assertEquals("INS_CLIENT_000", assertThrows(INSException.class, () -> InsTestSupport.init(parameters)).getErrorCode());
	}

	@Test
	void standardModeReadsTheSectorFromTheCpsCardFile(@TempDir Path dir) throws Exception {
		File card = dir.resolve("carte.json").toFile();
		Files.writeString(card.toPath(), json("{'infosPS':{'typeCartePS':'00'},'situations':[{'identifiant':'10B0000001','secteurActivite':'31'}]}"));
		Map<String, String> parameters = InsTestSupport.parameters(InsTestSupport.server().getUrl());
		// Removing secteurActivite forces STANDARD mode to take the sector from the card file
		// named by cps.card.file.
		parameters.remove("secteurActivite");
		parameters.put("cps.access.mode", "STANDARD");
		parameters.put("cps.card.file", card.getPath());
		INSResult result = InsTestSupport.init(parameters).rechercherInsAvecTraitsIdentite(
				json("{'nomPatronymique':'Moreau','prenoms':['Luc'],'sexe':'M','dateNaissance':'1968-11-30','lieuNaissance':'33063'}"));
		assertEquals("00", result.getCodeResultat());
		assertEquals("SA07", CNAMContextHolder.currentContext().getParameters().get("secteurActivite"));
	}
}
