package com.raltafen.clm.ins.validation.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.raltafen.clm.ins.INSException;
import com.raltafen.clm.ins.model.INSAvecCarteVitaleDto;
import com.raltafen.clm.ins.model.INSAvecTraitsIdentiteDto;
import com.raltafen.clm.ins.model.VerifierINSAvecTraitsIdentiteDto;
import com.raltafen.clm.ins.model.VerifierINSLotDepotDto;
import com.raltafen.clm.ins.model.VerifierINSLotRetraitDto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/**
 * Walks INSParameterValidatorImpl through each check method by filling a DTO or parameter map one
 * field at a time, asserting the INSException code after each step. The order of the assertions
 * therefore records the order in which the validator checks fields: the first missing or malformed
 * field decides the code. Some checks also rewrite the DTO, setting blank or unusable values to
 * null, and the tests read those fields back afterwards. verifiable() builds an entry that passes
 * every verification check, and tests spoil one field at a time.
 */
class INSParameterValidatorImplTest {

	private final INSParameterValidatorImpl validator = new INSParameterValidatorImpl();

	/**
	 * Fails the test if check returns normally; otherwise it compares the code of the thrown
	 * INSException.
	 */
	private static void assertCode(String code, Executable check) {
		assertEquals(code, assertThrows(INSException.class, check).getErrorCode());
	}

	private static VerifierINSAvecTraitsIdentiteDto verifiable() {
		VerifierINSAvecTraitsIdentiteDto dto = new VerifierINSAvecTraitsIdentiteDto();
		dto.setPrenoms(new ArrayList<>(List.of("MARIE")));
		dto.setNomPatronymique("DUBOIS");
		dto.setSexe("f");
		dto.setDateNaissance("1980-01-15");
		dto.setMatriculeIndividu("2800175056123");
		dto.setCleMatriculeIndividu("25");
		dto.setOid("1.2.250.1.213.1.4.8");
		return dto;
	}

	@Test
	void identityChecksReportTheFirstMissingFieldInOrder() throws INSException {
		INSAvecTraitsIdentiteDto dto = new INSAvecTraitsIdentiteDto();
		// An empty DTO fails first on the first names (017), before the name, sex or date.
		assertCode("INS_CLIENT_017", () -> validator.checkMandatoryParametersAboutIdentity(dto));
		dto.setPrenoms(List.of(" ", ""));
		// A list holding only blank strings still gives 017, so blank first names count as
		// missing.
		assertCode("INS_CLIENT_017", () -> validator.checkMandatoryParametersAboutIdentity(dto));
		dto.setPrenoms(List.of("MARIE"));
		assertCode("INS_CLIENT_016", () -> validator.checkMandatoryParametersAboutIdentity(dto));
		dto.setNomPatronymique("DUBOIS");
		assertCode("INS_CLIENT_018", () -> validator.checkMandatoryParametersAboutIdentity(dto));
		dto.setSexe("X");
		// "X" is refused as a sex (002). The lower-case "m" set next passes, since the following
		// error, 013, concerns the date.
		assertCode("INS_CLIENT_002", () -> validator.checkMandatoryParametersAboutIdentity(dto));
		dto.setSexe("m");
		assertCode("INS_CLIENT_013", () -> validator.checkMandatoryParametersAboutIdentity(dto));
		dto.setDateNaissance("15/01/1980");
		// "15/01/1980" is refused (004), and only the ISO form "1980-01-15" passes the whole
		// check.
		assertCode("INS_CLIENT_004", () -> validator.checkMandatoryParametersAboutIdentity(dto));
		dto.setDateNaissance("1980-01-15");
		validator.checkMandatoryParametersAboutIdentity(dto);
	}

	@Test
	void birthplaceIsDroppedWhenBlankOrNotNumericAndRejectedWhenNotFiveDigits() throws INSException {
		INSAvecTraitsIdentiteDto dto = verifiable();
		dto.setLieuNaissance("Paris");
		// "Paris" is not numeric, so it is set to null instead of refused.
		validator.checkMandatoryParametersForIdentityTraits(dto);
		assertNull(dto.getLieuNaissance());
		dto.setLieuNaissance("7505");
		// "7505" is numeric but has only four digits, so it is refused with 005; five digits are
		// kept as given.
		assertCode("INS_CLIENT_005", () -> validator.checkMandatoryParametersForIdentityTraits(dto));
		dto.setLieuNaissance("75056");
		validator.checkMandatoryParametersForIdentityTraits(dto);
		assertEquals("75056", dto.getLieuNaissance());
	}

	@Test
	void vitaleCardChecksDateShapeRankAndOpeningRightMatriculeLength() throws INSException {
		INSAvecCarteVitaleDto dto = new INSAvecCarteVitaleDto();
		// The date is checked first (013 when missing). "1980-1-15" is refused with 004 because
		// its month has one digit.
		assertCode("INS_CLIENT_013", () -> validator.checkMandatoryParametersForVitaleCard(dto));
		dto.setDateNaissance("1980-1-15");
		assertCode("INS_CLIENT_004", () -> validator.checkMandatoryParametersForVitaleCard(dto));
		dto.setDateNaissance("1980-01-15");
		assertCode("INS_CLIENT_014", () -> validator.checkMandatoryParametersForVitaleCard(dto));
		dto.setRangNaissance("1");
		// Rank "1" is accepted; the next missing field is matriculeOD (015).
		assertCode("INS_CLIENT_015", () -> validator.checkMandatoryParametersForVitaleCard(dto));
		dto.setMatriculeOD("28001750561");
		// An 11-character matriculeOD gives 040, while the 13-character one set next passes.
		assertCode("INS_CLIENT_040", () -> validator.checkMandatoryParametersForVitaleCard(dto));
		dto.setMatriculeOD("2800175056123");
		dto.setNomPatronymique("");
		dto.setNomUsuel(" ");
		validator.checkMandatoryParametersForVitaleCard(dto);
		assertNull(dto.getNomPatronymique());
		// After a passing check, the empty nomPatronymique reads back as null while the blank " "
		// nomUsuel is left unchanged.
		assertEquals(" ", dto.getNomUsuel());
	}

	@Test
	void verificationChecksMatriculeKeyAndOidLengths() throws INSException {
		VerifierINSAvecTraitsIdentiteDto dto = verifiable();
		dto.setMatriculeIndividu(null);
		// Matricule checks: null gives 020 and 12 characters give 023. Key checks: empty gives 021
		// and three characters give 024. A blank OID gives 022.
		assertCode("INS_CLIENT_020", () -> validator.checkMandatoryParametersForCheckingWithIdentityTraits(dto));
		dto.setMatriculeIndividu("280017505612");
		assertCode("INS_CLIENT_023", () -> validator.checkMandatoryParametersForCheckingWithIdentityTraits(dto));
		dto.setMatriculeIndividu("2800175056123");
		dto.setCleMatriculeIndividu("");
		assertCode("INS_CLIENT_021", () -> validator.checkMandatoryParametersForCheckingWithIdentityTraits(dto));
		dto.setCleMatriculeIndividu("025");
		assertCode("INS_CLIENT_024", () -> validator.checkMandatoryParametersForCheckingWithIdentityTraits(dto));
		dto.setCleMatriculeIndividu("25");
		dto.setOid(" ");
		assertCode("INS_CLIENT_022", () -> validator.checkMandatoryParametersForCheckingWithIdentityTraits(dto));
		dto.setOid("1.2.250.1.213.1.4.8");
		dto.setLieuNaissance(" ");
		validator.checkMandatoryParametersForCheckingWithIdentityTraits(dto);
		// A blank birthplace does not fail verification and is set to null.
		assertNull(dto.getLieuNaissance());
	}

	@Test
	void lotMustHoldOneToHundredValidEntriesAndRetrievalNeedsItsId() {
		VerifierINSLotDepotDto lot = new VerifierINSLotDepotDto();
		// A missing list gives 025, and 101 entries give 026, one past the limit of 100.
		assertCode("INS_CLIENT_025", () -> validator.checkMandatoryParametersForLotSubmission(lot));
		lot.setLotInsADeposer(new ArrayList<>(Collections.nCopies(101, verifiable())));
		assertCode("INS_CLIENT_026", () -> validator.checkMandatoryParametersForLotSubmission(lot));
		VerifierINSAvecTraitsIdentiteDto sansOid = verifiable();
		sansOid.setOid(null);
		lot.setLotInsADeposer(List.of(verifiable(), sansOid));
		// A list of valid size whose second entry lacks an OID gives 022, the code of the
		// single-entry check, so each entry is checked like a single verification.
		assertCode("INS_CLIENT_022", () -> validator.checkMandatoryParametersForLotSubmission(lot));
		// A retrieval request without its lot id gives 027.
		assertCode("INS_CLIENT_027", () -> validator.checkMandatoryParametersForLotRecuperation(new VerifierINSLotRetraitDto()));
	}

	@Test
	void cpsAuthenticationParametersAreCheckedInOrderAndDaemonNeedsItsId() throws INSException {
		Map<String, String> parameters = new HashMap<>();
		// On an empty map, checkMandatoryParameters gives 000, while the CPS check reports the PS
		// id (008), then structure (009), then billing id (010).
		assertCode("INS_CLIENT_000", () -> validator.checkMandatoryParameters(parameters));
		assertCode("INS_CLIENT_008", () -> validator.checkMandatoryParametersForCPSAuth(parameters));
		parameters.put("cnam.client.ps", "899700000001");
		assertCode("INS_CLIENT_009", () -> validator.checkMandatoryParametersForCPSAuth(parameters));
		parameters.put("identifiant.structure", "10B0000001");
		assertCode("INS_CLIENT_010", () -> validator.checkMandatoryParametersForCPSAuth(parameters));
		parameters.put("identifiant.facturation", "899700000001");
		// With no access mode set, the three ids are enough to pass.
		validator.checkMandatoryParametersForCPSAuth(parameters);
		parameters.put("cps.access.mode", "daemon");
		// Lower-case "daemon" is treated as DAEMON mode and requires one more parameter (011),
		// which STANDARD does not.
		assertCode("INS_CLIENT_011", () -> validator.checkMandatoryParametersForCPSAuth(parameters));
		parameters.put("cps.access.mode", "STANDARD");
		validator.checkMandatoryParametersForCPSAuth(parameters);
	}

	@Test
	void checkIfCertAuthForItsFiveInputCases() throws INSException {
		// Both first arguments set gives 035. Only the second set, with a URL, gives true. A blank
		// first with a null second and a URL gives false. The first alone without a URL gives 038.
		// All three null gives false.
		assertCode("INS_CLIENT_035", () -> validator.checkIfCertAuth("auto", "manu", "https://ins"));
		assertTrue(validator.checkIfCertAuth(null, "manu", "https://ins"));
		assertFalse(validator.checkIfCertAuth(" ", null, "https://ins"));
		assertCode("INS_CLIENT_038", () -> validator.checkIfCertAuth("auto", null, null));
		assertFalse(validator.checkIfCertAuth(null, null, null));
	}
}
