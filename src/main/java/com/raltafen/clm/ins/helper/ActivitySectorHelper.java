package com.raltafen.clm.ins.helper;

import com.raltafen.clm.cnam.core.CNAMContext;
import com.raltafen.clm.ins.INSException;
import com.raltafen.clm.ins.INSUtils;
import com.raltafen.clm.ins.model.SecteurActivite;
import com.raltafen.clm.regulatory.model.CPSCard;
import com.raltafen.clm.regulatory.model.Situation;
import com.raltafen.clm.security.CPSAccessMode;

import java.util.Arrays;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Helper handling Activity Sector processing.
 */

@NoArgsConstructor(access = AccessLevel.PRIVATE)
public class ActivitySectorHelper {
	
	/**
	 * Prefix Secteur Activité RPPS.
	 */
	private static final String PREFIX_SECTEUR_ACTIVITE_RPPS = "SA";

	/**
	 * Carte CPS.
	 */
	private static final String CARTE_CPS = "00";

	/**
	 * Carte CPF.
	 */
	private static final String CARTE_CPF = "01";
	
	/**
	 * Secteur d'activité non renseigné pour la CPS.
	 */
	private static final String INS_CLIENT_006 = "INS_CLIENT_006";
	
	/**
	 * Code secteur d'activité inconnu.
	 */
	private static final String INS_CLIENT_019 = "INS_CLIENT_019";
	
	/**
	 * Secteur d'activité non renseigné pour la CPF.
	 */
	private static final String INS_CLIENT_041 = "INS_CLIENT_041";
	
	/**
	 * Renseigne et contrôle le secteur d'activité des paramètres du contexte, à défaut à partir de la carte CPS.
	 *
	 * @param context contient le paramètre secteur d'activité recherché.
	 * @throws INSException si le secteur d'activité est absent ou n'est pas au format RPPS.
	 */
	public static void retrieveFromContextParameters(final CNAMContext context) throws INSException {

		// This map is modified in place; its "secteurActivite" entry is the result.
		Map<String, String> parameters = context.getParameters();

		//En cas d'autentification avec le certificat, le secteur activité stocké en dehors du contexte ne doit pas être exploité.
		if (Boolean.parseBoolean(parameters.get("ins.is.cert.auth"))) {
			// parseBoolean is true only for "true" in any case; null or other text continues with
			// normal processing.
			return;
		}

		// Conversion runs first, so an existing non-RPPS value is transcoded before the emptiness
		// check. If it cannot be transcoded and the card gives null, the old value stays and fails
		// with INS_CLIENT_019 below.
		convertToRPPS(context);

		//Si le secteur activité n'est pas renseigné, il récupère de la lecture de la carte CPS.
		if (StringUtils.isEmpty(parameters.get("secteurActivite"))) {
			// May store null when the card yields no sector.
			parameters.put("secteurActivite", getFromCPSCard(context));
		}

		//En mode d'accès DAEMON ou STANDARD, le secteur activité doit être renseigné
		//pour une carte CPS ou CPF.

		if (CPSAccessMode.DAEMON.name().equalsIgnoreCase(context.getParameters().get("cps.access.mode"))
				|| CPSAccessMode.STANDARD.name()
						.equalsIgnoreCase(context.getParameters().get("cps.access.mode"))) {

			// The card type is read only in DAEMON or STANDARD mode, compared case-insensitively.
			// In other modes a blank sector is allowed.
			if (CARTE_CPS.equals(context.getCpsSessionInfo().getInfosPS().getTypeCartePS())
					&& StringUtils.isBlank(parameters.get("secteurActivite"))) {
				throw new INSException(INS_CLIENT_006);
			} else if (CARTE_CPF.equals(context.getCpsSessionInfo().getInfosPS().getTypeCartePS())
					&& StringUtils.isBlank(parameters.get("secteurActivite"))) {
				throw new INSException(INS_CLIENT_041);
			}
		}

		// Controler que le code secteur d'activité renseigné est au format RPPS
		if (StringUtils.isNotBlank(parameters.get("secteurActivite"))
				&& !parameters.get("secteurActivite").startsWith(PREFIX_SECTEUR_ACTIVITE_RPPS)) {
			// A non-blank value must start with "SA"; a blank value passes.
			throw new INSException(INS_CLIENT_019, parameters.get("secteurActivite"));
		}

	}

	/**
	 * Convert Secteur Activité value to RPPS.
	 *
	 * @param context CNAM context.
	 */
	private static void convertToRPPS(final CNAMContext context) {

		Map<String, String> parameters = context.getParameters();

		String secteurActivite = parameters.get("secteurActivite");
		//Si le secteur activité est renseigné mais n'est pas au format RPPS.
		if (StringUtils.isNotEmpty(secteurActivite) && !secteurActivite.startsWith(PREFIX_SECTEUR_ACTIVITE_RPPS)) {
			Optional<SecteurActivite> transcode = transcodeSecteurActivite(secteurActivite);
			if (transcode.isPresent()) {
				parameters.put("secteurActivite", transcode.get().toString());
			} else {
				// The card value replaces the parameter only when non-null, and it may itself be
				// non-RPPS if no transcoding matched.
				String secteurActiviteFromCps = getFromCPSCard(context);
				if (secteurActiviteFromCps != null) {
					parameters.put("secteurActivite", secteurActiviteFromCps);
				}
			}
		}
	}

	/**
	 * @param context inclus la carte CPS de laquelle le secteur d'activité fourni le transcode RPPS.
	 * @return le secteur d'activité RPPS sinon le secteur d'activité lu sur la carte CPS.
	 */
	private static String getFromCPSCard(final CNAMContext context) {
		String activitySectorFromCPSCard = getActivitySectorFromCPSCard(context.getCpsSessionInfo(), context);
		// Values already starting with "SA" or having no transcoding are returned unchanged.
		if (StringUtils.isNotBlank(activitySectorFromCPSCard) && !activitySectorFromCPSCard.startsWith(PREFIX_SECTEUR_ACTIVITE_RPPS)) {
			Optional<SecteurActivite> transcode = transcodeSecteurActivite(activitySectorFromCPSCard);
			if (transcode.isPresent()) {
				activitySectorFromCPSCard = transcode.get().toString();
			}
		}
		return activitySectorFromCPSCard;
	}

	/**
	 * @param cpsCard Carte CPS.
	 * @param context inclus l'identifiant de la structure sur laquelle la CPS doit s'authentifier.
	 * @return le secteur d'activité correspondant à la situation de la CPS (situation unique / situation correspondant au code identifiant structure).
	 */
	private static String getActivitySectorFromCPSCard(final CPSCard cpsCard, final CNAMContext context) {
		String secteurActivite = null;
		if (cpsCard != null) {
			//Lorsqu'une CPS ne possède qu'une situation
			if (CollectionUtils.size(cpsCard.getSituations()) == 1) {
				secteurActivite = cpsCard.getSituations().getFirst() != null ? cpsCard.getSituations().getFirst().getSecteurActivite() : null;
			} else if (CollectionUtils.isNotEmpty(cpsCard.getSituations()) && StringUtils.isNotBlank(context.getParameters().get("identifiant.structure"))) {
				Predicate<Situation> isDefined = situation -> situation != null && situation.getIdentifiant() != null;
				Predicate<Situation> isMatchingIdentifiantStructureParam = situation ->
						INSUtils.formatIdentifiantStructure(context.getParameters().get("identifiant.structure"))
								.contains(INSUtils.formatIdentifiantStructure(situation.getIdentifiant()));
				secteurActivite = cpsCard.getSituations()
						.stream()
						.filter(isDefined.and(isMatchingIdentifiantStructureParam))
						.findFirst()
						.map(Situation::getSecteurActivite)
						.orElse(null);
			}
		}
		return secteurActivite;
	}

	private static Optional<SecteurActivite> transcodeSecteurActivite(String transcodage) {
		// Exact, case-sensitive match; the first constant in declaration order wins.
		return Arrays.stream(SecteurActivite.values()).filter(e -> e.getTranscodage().equals(transcodage)).findFirst();
	}


}
