/*
 * Checks INSClient in homologation mode, where the answers come from the response files that the
 * client itself lists. Most tests take the instance straight from INSClient.Factory.getInstance()
 * without calling init. They cover search, verification, lot retrieval, reading a deposit
 * acknowledgement, and the error returned for an unknown file name. The deposit test writes its
 * own XML file to a JUnit temporary folder.
 */
package com.raltafen.clm.ins;

import static com.raltafen.clm.ins.InsTestSupport.json;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.raltafen.clm.ins.model.INSLotDepotResult;
import com.raltafen.clm.ins.model.INSLotRetraitResult;
import com.raltafen.clm.ins.model.INSResult;
import com.raltafen.clm.ins.model.LotResultatUnitaire;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Le mode homologation : les réponses lues dans les fichiers examples/.
 */
class HomologationTest {

	@Test
	void everyListedNameGivesAResult() {
		// No init is called here, so listing and reading homologation files must work on the
		// factory instance alone.
		INSClient client = INSClient.Factory.getInstance();
		for (String name : client.recupererNomsFichiersInsHomologation()) {
			INSResult result = client.rechercherInsHomologation(name);
			// Each assertion passes the file name as its message, so a failure names the file that
			// caused it.
			assertTrue(StringUtils.isNotBlank(result.getCodeResultat()), name);
			assertNull(result.getErreurCode(), name);
			// defaultString turns a null birth date into "", which sorts before any date. ISO
			// yyyy-MM-dd strings compare in date order, so for example "1943-02-03" compares below
			// today's date.
			assertTrue(StringUtils.defaultString(result.getDateNaissance()).compareTo(LocalDate.now().toString()) <= 0, name);
		}
	}

	@Test
	void nominalFileGivesItsInsAndTraits() {
		INSResult result = INSClient.Factory.getInstance().rechercherInsHomologation("INSI_01_CasNominal1");
		assertEquals("00", result.getCodeResultat());
		assertEquals("2430269123332", result.getInsActif().getNumIdentifiant());
		assertEquals("2020-01-01", result.getInsActif().getDateDebut());
		assertEquals("GARCIA", result.getNomNaissance());
		assertEquals("MARIE NICOLE", result.getPrenomsNaissance());
		assertEquals("1943-02-03", result.getDateNaissance());
	}

	@Test
	void verifierFilesGiveTheirReport() {
		INSClient client = INSClient.Factory.getInstance();
		List<String> names = client.recupererNomsFichiersVerifierInsHomologation();
		// The assertions depend on the listing order: the first file is expected to report "00"
		// and the second "02".
		assertEquals("00", client.verifierInsHomologation(names.get(0)).getCodeResultat());
		assertEquals("02", client.verifierInsHomologation(names.get(1)).getCodeResultat());
	}

	@Test
	void lotRetrievalInHomologationGivesTheFileUnitResults() throws Exception {
		// The lot id sent, "LOT-1", does not appear in the result. The expected id
		// "LOT-HOMOLOGATION-0001" is read from the file selected by "REP_CR02".
		INSLotRetraitResult result = InsTestSupport.client().verifierInsLotRetraitHomologation(
				json("{'identifiantLot':'LOT-1'}"), "REP_CR02");
		assertEquals("LOT-HOMOLOGATION-0001", result.getIdentifiantLot());
		assertEquals(List.of("00", "02"), result.getResultatsUnitaires().stream().map(LotResultatUnitaire::getCodeResultat).toList());
		assertEquals("1681133063077", result.getResultatsUnitaires().get(1).getIns().getNumIdentifiant());
	}

	@Test
	void depositAcknowledgementIsReadFromTheGivenPath(@TempDir Path dir) throws Exception {
		Path file = dir.resolve("arl.xml");
		// A minimal envelope without namespaces. estimDelai "00:02:00" is expected to be parsed
		// into a time whose minute is 2, while nbDocReq stays the string "3".
		Files.writeString(file, "<Envelope><Body><ARL_LOT><crPourArl><estimDelai>00:02:00</estimDelai><CR><code>00</code>"
				+ "<libelle>Lot accepté</libelle></CR></crPourArl><rappelIdLot><idLot>LOT-7</idLot><nbDocReq>3</nbDocReq>"
				+ "<horodatageLotReq>2026-12-01T10:00:00Z</horodatageLotReq></rappelIdLot></ARL_LOT></Body></Envelope>");
		INSLotDepotResult result = INSClient.Factory.getInstance().getDepotResultFromXmlFile(file.toString());
		assertEquals("LOT-7", result.getIdentifiantLot());
		assertEquals("3", result.getNbElementsSoumis());
		assertEquals("00", result.getCodeCompteRendu());
		assertEquals(2, result.getDelaiEstime().getMinute());
	}

	@Test
	void unknownNameGivesIns007WithTheName() {
		// An unknown name gives an error result instead of an exception, with INS_CLIENT_007 and
		// the name in its message.
		INSResult result = INSClient.Factory.getInstance().rechercherInsHomologation("INCONNU");
		assertEquals("INS_CLIENT_007", result.getErreurCode());
		assertTrue(result.getErreurMessage().contains("INCONNU"));
	}
}
