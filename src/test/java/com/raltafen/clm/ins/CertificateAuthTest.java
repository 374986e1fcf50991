/*
 * Starts one mutual-TLS stub teleservice for the class and builds client parameters that point at
 * it, passing a PKCS#12 keystore's bytes as a string. One test checks a search and the certificate
 * details that follow. The others check that init fails with the expected code or message for a
 * wrong CN, a wrong password, two certificates or no password.
 */
package com.raltafen.clm.ins;

import static com.raltafen.clm.ins.InsTestSupport.json;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stub.teleservice.TeleserviceServer;

/**
 * L'authentification par certificat logiciel, en TLS mutuel avec le téléservice de remplacement.
 */
class CertificateAuthTest {

	/**
	 * Every keystore in this directory uses the password changeit.
	 */
	private static final Path TLS = Path.of("src/test/resources/tls");

	/**
	 * Shared by all tests; started once before them and not stopped in this class.
	 */
	private static TeleserviceServer server;

	@BeforeAll
	static void startTlsServer() throws Exception {
		// The server truststore lets the stub check the client certificate and record its subject.
		server = TeleserviceServer.startTls(InsTestSupport.freePort(), TLS.resolve("server.p12").toString(), "changeit",
				TLS.resolve("server-trust.p12").toString(), "changeit");
	}

	/**
	 * A null password leaves the key out entirely, which gives the INS_CLIENT_036 case.
	 */
	private static Map<String, String> parameters(String store, String password) throws Exception {
		Map<String, String> parameters = new HashMap<>();
		parameters.put("mutual.auth.cert.server.url", server.getUrl());
		parameters.put("ins.auto.cert.file.content", content(store));
		if (password != null) {
			parameters.put("ins.auto.cert.password", password);
		}
		// Lets the client trust the stub server's certificate.
		parameters.put("cps.tls.truststore.file", TLS.resolve("client-trust.p12").toString());
		parameters.put("cps.tls.truststore.password", "changeit");
		parameters.put("contexteLPS.lps.version", "1.0");
		return parameters;
	}

	private static String content(String store) throws Exception {
		// ISO-8859-1 maps each of the 256 byte values to one character and back, so the keystore
		// bytes survive the trip through a String.
		return new String(Files.readAllBytes(TLS.resolve(store)), StandardCharsets.ISO_8859_1);
	}

	/**
	 * Returns the thrown INSException so callers can check its code and message.
	 */
	private static INSException initFailure(Map<String, String> parameters) {
		return assertThrows(INSException.class, () -> InsTestSupport.init(parameters));
	}

	@Test
	void searchOverMutualTlsWithAnInsiAutoCertificate() throws Exception {
		INSClient client = InsTestSupport.init(parameters("insi-auto.p12", "changeit"));
		assertEquals("00", client.rechercherInsAvecTraitsIdentite(
				json("{'nomPatronymique':'Dubois','prenoms':['Marie'],'sexe':'F','dateNaissance':'1980-01-15'}")).getCodeResultat());
		// The stub records the subject DN of the last client certificate; the prefix shows that
		// the keystore's certificate was presented.
		assertTrue(server.getService().getDernierCertificatClient().startsWith("CN=INSI-AUTO,"));

		// The returned JSON carries the subject attributes of the certificate used.
		JsonNode infos = new ObjectMapper().readTree(client.getCertificateInfos());
		assertEquals("INSI-AUTO", infos.get("commonName").asText());
		assertEquals("499700000001", infos.get("organizationalUnit").asText());
		assertEquals("Cabinet Test", infos.get("organization").asText());
		assertEquals("Ile-de-France", infos.get("state").asText());
		assertEquals("FR", infos.get("country").asText());
	}

	@Test
	void certificateOfAnotherNameIsRefusedAtInit() throws Exception {
		// autre.p12 holds a certificate with another CN, which init refuses with INS_CLIENT_001.
		INSException e = initFailure(parameters("autre.p12", "changeit"));
		assertEquals("INS_CLIENT_001", e.getErrorCode());
		assertTrue(e.getMessage().contains("Common Name (CN) du certificat invalide"));
	}

	@Test
	void wrongPasswordGivesTheKeystoreMessage() throws Exception {
		// A wrong password fails while the keystore is loaded, before any connection is made.
		assertTrue(initFailure(parameters("insi-auto.p12", "faux")).getMessage()
				.contains("impossible de charger le certificat dans le keystore"));
	}

	@Test
	void bothCertificatesOrNoPasswordAreRefused() throws Exception {
		Map<String, String> both = parameters("insi-auto.p12", "changeit");
		// Giving both the auto and the manual certificate content gives INS_CLIENT_035.
		both.put("ins.manu.cert.file.content", content("autre.p12"));
		assertEquals("INS_CLIENT_035", initFailure(both).getErrorCode());
		// The same auto keystore with no password gives INS_CLIENT_036.
		assertEquals("INS_CLIENT_036", initFailure(parameters("insi-auto.p12", null)).getErrorCode());
	}
}
