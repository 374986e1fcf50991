package com.raltafen.clm.ins;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

import stub.teleservice.TeleserviceServer;

/**
 * Le téléservice de remplacement, démarré une fois pour la suite, et l'init du client comme le
 * fait un appelant.
 */
final class InsTestSupport {

	private static TeleserviceServer server;

	private InsTestSupport() {
	}

	static synchronized TeleserviceServer server() throws Exception {
		if (server == null) {
			server = TeleserviceServer.start(freePort());
		}
		return server;
	}

	static int freePort() throws IOException {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	/**
	 * Paramètres d'un appelant en mode CPS INDIRECT.
	 */
	static Map<String, String> parameters(String url) {
		Map<String, String> parameters = new HashMap<>();
		parameters.put("ins.client.prefixUrl", url);
		parameters.put("cps.access.mode", "INDIRECT");
		parameters.put("secteurActivite", "SA07");
		parameters.put("cnam.client.ps", "899700000001");
		parameters.put("identifiant.structure", "10B0000001");
		parameters.put("identifiant.facturation", "899700000001");
		parameters.put("carte.identificationExterne.numSerie", "0123456789");
		parameters.put("contexteLPS.lps.version", "1.0");
		parameters.put("contexteLPS.lps.nom", "Tests");
		return parameters;
	}

	static INSClient init(Map<String, String> parameters) throws Exception {
		INSClient client = INSClient.Factory.getInstance();
		client.init(parameters);
		return client;
	}

	static INSClient client() throws Exception {
		return init(parameters(server().getUrl()));
	}

	/**
	 * JSON écrit avec des apostrophes à la place des guillemets.
	 */
	static String json(String text) {
		return text.replace('\'', '"');
	}
}
