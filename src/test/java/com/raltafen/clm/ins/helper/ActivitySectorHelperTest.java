package com.raltafen.clm.ins.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.raltafen.clm.cnam.core.CNAMContext;
import com.raltafen.clm.ins.INSException;
import com.raltafen.clm.regulatory.model.CPSCard;

import org.junit.jupiter.api.Test;

/**
 * Checks ActivitySectorHelper.retrieveFromContextParameters on a hand-built CNAMContext. In
 * INDIRECT mode a sector "31" is rewritten in the context's parameter map to its RPPS form "SA07",
 * and a code that is not RPPS throws INS_CLIENT_019 with the code in its message. When no sector
 * parameter exists, the type of the session's CPS card decides the error: INS_CLIENT_006 for type
 * "00" in STANDARD mode, and INS_CLIENT_041 for type "01" in DAEMON mode.
 */
class ActivitySectorHelperTest {

	private static CNAMContext context(String mode, String secteur) {
		CNAMContext context = new CNAMContext();
		context.getParameters().put("cps.access.mode", mode);
		if (secteur != null) {
			context.getParameters().put("secteurActivite", secteur);
		}
		return context;
	}

	private static CPSCard card(String type) {
		CPSCard card = new CPSCard();
		card.setInfosPS(new CPSCard.InfosPS());
		card.getInfosPS().setTypeCartePS(type);
		return card;
	}

	@Test
	void adeliCodeIsTranscodedToRpps() throws INSException {
		CNAMContext context = context("INDIRECT", "31");
		ActivitySectorHelper.retrieveFromContextParameters(context);
		assertEquals("SA07", context.getParameters().get("secteurActivite"));
	}

	@Test
	void cardWithoutSectorIsRefusedWithTheCodeOfItsType() {
		CNAMContext cps = context("STANDARD", null);
		cps.setCpsSessionInfo(card("00"));
		assertEquals("INS_CLIENT_006",
				assertThrows(INSException.class, () -> ActivitySectorHelper.retrieveFromContextParameters(cps)).getErrorCode());
		CNAMContext cpf = context("DAEMON", null);
		cpf.setCpsSessionInfo(card("01"));
		assertEquals("INS_CLIENT_041",
				assertThrows(INSException.class, () -> ActivitySectorHelper.retrieveFromContextParameters(cpf)).getErrorCode());
	}

	@Test
	void codeThatIsNotRppsIsRefused() {
		INSException e = assertThrows(INSException.class,
				() -> ActivitySectorHelper.retrieveFromContextParameters(context("INDIRECT", "XX")));
		assertEquals("INS_CLIENT_019", e.getErrorCode());
		assertEquals("Le secteur d'activité XX n'est pas au format RPPS", e.getMessage());
	}
}
