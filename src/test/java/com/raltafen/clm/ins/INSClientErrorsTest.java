/*
 * Checks that transport failures reach the caller as an INSResult carrying an error code and
 * message, rather than as an exception. One case uses a port where nothing listens; the other uses
 * a server that accepts the connection but never answers.
 */
package com.raltafen.clm.ins;

import static com.raltafen.clm.ins.InsTestSupport.json;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.raltafen.clm.ins.model.INSResult;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Les erreurs de transport telles que handleException les rend à l'appelant.
 */
class INSClientErrorsTest {

	private static final String DUBOIS = "{'nomPatronymique':'Dubois','prenoms':['Marie'],'sexe':'F','dateNaissance':'1980-01-15'}";

	@Test
	void nobodyListeningGivesIns001WithTheCauseMessage() throws Exception {
		// freePort opens and closes a socket, so the port it returns normally has no listener and
		// the connection is refused.
		INSClient client = InsTestSupport.init(InsTestSupport.parameters("http://localhost:" + InsTestSupport.freePort()));
		INSResult result = client.rechercherInsAvecTraitsIdentite(json(DUBOIS));
		assertEquals("INS_CLIENT_001", result.getErreurCode());
		assertTrue(result.getErreurMessage().contains("Connection refused"), result.getErreurMessage());
	}

	@Test
	void serverThatNeverAnswersGivesTheTimeout() throws Exception {
		List<Socket> accepted = new ArrayList<>();
		// Port 0 lets the system pick a port. The connection is accepted but nothing is ever read
		// or written, so the client waits until its timeout.
		try (ServerSocket silent = new ServerSocket(0)) {
			Thread acceptor = new Thread(() -> {
				try {
					accepted.add(silent.accept());
				} catch (Exception e) {
					// socket fermée en fin de test
				}
			});
			acceptor.start();
			Map<String, String> parameters = InsTestSupport.parameters("http://localhost:" + silent.getLocalPort());
			// A 700 ms timeout keeps the test short. The value is expected to appear in the error
			// message.
			parameters.put("cnam.timeout.value", "700");
			INSResult result = InsTestSupport.init(parameters).rechercherInsAvecTraitsIdentite(json(DUBOIS));
			assertEquals("CNAM_CORE_TIMEOUT", result.getErreurCode());
			assertTrue(result.getErreurMessage().contains("700"), result.getErreurMessage());
		}
	}
}
