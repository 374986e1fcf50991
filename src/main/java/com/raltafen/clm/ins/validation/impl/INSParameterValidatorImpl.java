/*
 * Validates INS client inputs before any call is made: configuration maps for CPS authentication
 * and service endpoints, and request objects for card-based lookups, identity-trait lookups,
 * single and batch verifications, and batch retrieval. Each check throws an INSException carrying
 * a code at the first rule that fails, so the order of the checks decides which code is reported.
 * Some checks also rewrite the object they are given, setting empty or unusable optional fields to
 * null, so callers should pass the object they will send afterwards. The identity-trait checks
 * share one common routine, and batch submission reuses the single-verification check for every
 * item.
 */
package com.raltafen.clm.ins.validation.impl;

import com.raltafen.clm.ins.INSException;
import com.raltafen.clm.ins.model.INSAvecCarteVitaleDto;
import com.raltafen.clm.ins.model.INSAvecTraitsIdentiteDto;
import com.raltafen.clm.ins.model.VerifierINSAvecTraitsIdentiteDto;
import com.raltafen.clm.ins.model.VerifierINSLotDepotDto;
import com.raltafen.clm.ins.model.VerifierINSLotRetraitDto;
import com.raltafen.clm.ins.validation.INSParameterValidator;
import com.raltafen.clm.security.CPSAccessMode;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.springframework.util.CollectionUtils;

/**
 * Implementation de l'interface {@link INSParameterValidator}
 *
 */
public class INSParameterValidatorImpl implements INSParameterValidator {

    /**
     * Checks only the shape of the date: four digits, a dash, two digits, a dash, two digits. Any
     * digits pass, so month 13 or day 45 is accepted; this is not a calendar check.
     */
    private static final String BIRTHDATE_REGEX = "^\\d{4}-\\d{2}-\\d{2}$";

    /**
     * {@inheritDoc}
     */
    @Override
    public void checkMandatoryParametersForCPSAuth(Map<String, String> parameters) throws INSException {

        // A missing key yields null, which isBlank treats as blank; the map itself must not be
        // null. The checks run in a fixed order, so the first missing key decides the code.
        if (StringUtils.isBlank(parameters.get("cnam.client.ps"))) {
            throw new INSException("INS_CLIENT_008");
        }

        if (StringUtils.isBlank(parameters.get("identifiant.structure"))) {
            throw new INSException("INS_CLIENT_009");
        }

        if (StringUtils.isBlank(parameters.get("identifiant.facturation"))) {
            throw new INSException("INS_CLIENT_010");
        }

        // The daemon identifier is required only when the access mode equals DAEMON, ignoring
        // case; with any other or absent mode, a blank identifier passes.
        if (StringUtils.isBlank(parameters.get("resip.daemon.id"))
                && CPSAccessMode.DAEMON.name().equalsIgnoreCase(parameters.get("cps.access.mode"))) {
            throw new INSException("INS_CLIENT_011");
        }
    }

    @Override
    public void checkMandatoryParameters(Map<String, String> parameters) throws INSException {
        // Fails only when both keys are blank; either one alone is enough.
        if (StringUtils.isBlank(parameters.get("ins.client.prefixUrl")) && StringUtils.isBlank(parameters.get("mutual.auth.cert.server.url"))) {
            throw new INSException("INS_CLIENT_000");
        }
    }

    @Override
    public void checkMandatoryParametersForVitaleCard(INSAvecCarteVitaleDto insAvecCarteVitaleDto) throws INSException {
        // The blank check comes first, so the regex match below never runs on null.
        if (StringUtils.isBlank(insAvecCarteVitaleDto.getDateNaissance())) {
            throw new INSException("INS_CLIENT_013");
        }
        if (!insAvecCarteVitaleDto.getDateNaissance().matches(BIRTHDATE_REGEX)) {
            throw new INSException("INS_CLIENT_004");
        }
        if (StringUtils.isBlank(insAvecCarteVitaleDto.getRangNaissance())) {
            throw new INSException("INS_CLIENT_014");
        }
        if (StringUtils.isBlank(insAvecCarteVitaleDto.getMatriculeOD())) {
            throw new INSException("INS_CLIENT_015");
        }
        // The length is checked without trimming, so spaces count toward the exact 13 characters.
        if(insAvecCarteVitaleDto.getMatriculeOD().length() != 13) {
            throw new INSException("INS_CLIENT_040");
        }

        // isEmpty rather than isBlank: only null or "" become null, while a name made of spaces is
        // kept as it is.
        if (StringUtils.isEmpty(insAvecCarteVitaleDto.getNomPatronymique())) {
            insAvecCarteVitaleDto.setNomPatronymique(null);
        }
        if (StringUtils.isEmpty(insAvecCarteVitaleDto.getNomUsuel())) {
            insAvecCarteVitaleDto.setNomUsuel(null);
        }
    }

    @Override
    public void checkMandatoryParametersAboutIdentity(INSAvecTraitsIdentiteDto insTraitsIdentiteDto) throws INSException {
        List<String> identiteDtoPrenoms = insTraitsIdentiteDto.getPrenoms();
        // A null list is rejected, and so is an empty list, because allMatch on an empty stream
        // returns true. A list with at least one non-blank first name passes even if the others
        // are blank.
        if (identiteDtoPrenoms == null || identiteDtoPrenoms.stream().allMatch(StringUtils::isBlank)) {
            throw new INSException("INS_CLIENT_017");
        }

        if (StringUtils.isBlank(insTraitsIdentiteDto.getNomPatronymique())) {
            throw new INSException("INS_CLIENT_016");
        }
        if (StringUtils.isBlank(insTraitsIdentiteDto.getSexe())) {
            throw new INSException("INS_CLIENT_018");
        }
        // Sex is accepted as F or M in either case and is not rewritten to upper case.
        if (!"F".equalsIgnoreCase(insTraitsIdentiteDto.getSexe()) && !"M".equalsIgnoreCase(insTraitsIdentiteDto.getSexe())) {
            throw new INSException("INS_CLIENT_002");
        }
        if (StringUtils.isBlank(insTraitsIdentiteDto.getDateNaissance())) {
            throw new INSException("INS_CLIENT_013");
        }
        if (!insTraitsIdentiteDto.getDateNaissance().matches(BIRTHDATE_REGEX)) {
            throw new INSException("INS_CLIENT_004");
        }
    }

    @Override
    public void checkMandatoryParametersForIdentityTraits(INSAvecTraitsIdentiteDto insAvecTraitsIdentiteDto)
            throws INSException {
        // The shared identity checks run first, so their codes take precedence over the birthplace
        // rule.
        checkMandatoryParametersAboutIdentity(insAvecTraitsIdentiteDto);

        String lieuNaissance = insAvecTraitsIdentiteDto.getLieuNaissance();
        // A blank or non-numeric birthplace is silently set to null rather than rejected. Only a
        // numeric value must have exactly 5 characters: "12345" is kept, "1234" throws
        // INS_CLIENT_005, and "ABCDE" becomes null. isNumber accepts any Java number literal, not
        // just digits.
        if (StringUtils.isBlank(lieuNaissance) || !NumberUtils.isNumber(lieuNaissance)) {
            insAvecTraitsIdentiteDto.setLieuNaissance(null);
        } else if (lieuNaissance.length() != 5) {
            throw new INSException("INS_CLIENT_005");
        }
    }

    @Override
    public void checkMandatoryParametersForCheckingWithIdentityTraits(
            VerifierINSAvecTraitsIdentiteDto verifierINSAvecTraitsIdentiteDto) throws INSException {

        // Order: identity traits, then the 13-character registration number, then the 2-character
        // key, then the OID.
        checkMandatoryParametersAboutIdentity(verifierINSAvecTraitsIdentiteDto);

        if (StringUtils.isBlank(verifierINSAvecTraitsIdentiteDto.getMatriculeIndividu())) {
            throw new INSException("INS_CLIENT_020");
        }
        if (verifierINSAvecTraitsIdentiteDto.getMatriculeIndividu().length() != 13) {
            throw new INSException("INS_CLIENT_023");
        }
        if (StringUtils.isBlank(verifierINSAvecTraitsIdentiteDto.getCleMatriculeIndividu())) {
            throw new INSException("INS_CLIENT_021");
        }
        if (verifierINSAvecTraitsIdentiteDto.getCleMatriculeIndividu().length() != 2) {
            throw new INSException("INS_CLIENT_024");
        }
        if (StringUtils.isBlank(verifierINSAvecTraitsIdentiteDto.getOid())) {
            throw new INSException("INS_CLIENT_022");
        }

        // Unlike the identity-traits lookup, the birthplace here is set to null only when blank
        // and gets no numeric or length check.
        if (StringUtils.isBlank(verifierINSAvecTraitsIdentiteDto.getLieuNaissance())) {
            verifierINSAvecTraitsIdentiteDto.setLieuNaissance(null);
        }
    }

    @Override
    public void checkMandatoryParametersForLotSubmission(VerifierINSLotDepotDto verifierINSLotDepotDto) throws INSException {
        // A null or empty batch is rejected; a batch of 100 items passes and one of 101 throws
        // INS_CLIENT_026.
        if (CollectionUtils.isEmpty(verifierINSLotDepotDto.getLotInsADeposer())) {
            throw new INSException("INS_CLIENT_025");
        }
        if (verifierINSLotDepotDto.getLotInsADeposer().size() > 100) {
            throw new INSException("INS_CLIENT_026");
        }
        // Items are checked in list order, and the first failing item aborts with its code but no
        // index. Items before it may already have had their blank birthplace set to null.
        for (VerifierINSAvecTraitsIdentiteDto ins : verifierINSLotDepotDto.getLotInsADeposer()) {
            this.checkMandatoryParametersForCheckingWithIdentityTraits(ins);
        }
    }

    @Override
    public void checkMandatoryParametersForLotRecuperation(VerifierINSLotRetraitDto verifierINSLotRetraitDto)
            throws INSException {
        // Only the batch identifier is required for retrieval.
        if (StringUtils.isBlank(verifierINSLotRetraitDto.getIdentifiantLot())) {
            throw new INSException("INS_CLIENT_027");
        }
    }

    @Override
    public boolean checkIfCertAuth(String autoFileContent, String manuFileContent, String authByCertServiceUrl)
            throws INSException {
        // True when at least one certificate content is present.
        boolean isCertContentFile = StringUtils.isNotBlank(autoFileContent)
                || StringUtils.isNotBlank(manuFileContent);

        // With a URL: both contents throws INS_CLIENT_035, exactly one returns true, and none
        // returns false. Without a URL: any content throws INS_CLIENT_038, and none returns false.
        if (StringUtils.isNotBlank(authByCertServiceUrl)) { // Auth par certificat via service
            if (StringUtils.isNotBlank(autoFileContent) && StringUtils.isNotBlank(manuFileContent)) {
                throw new INSException("INS_CLIENT_035");
            } else if (isCertContentFile) {
                return true;
            }
        } else if (isCertContentFile) {
            throw new INSException("INS_CLIENT_038");
        }
        return false;
    }
}
