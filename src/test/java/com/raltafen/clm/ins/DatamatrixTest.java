/*
 * Creates a Data Matrix PNG from INS data, decodes it with ZXing as a scanner would, and checks
 * that the client's decoders give back the original data. It also checks the error codes for a
 * missing INS matricule and for malformed JSON.
 */
package com.raltafen.clm.ins;

import static com.raltafen.clm.ins.InsTestSupport.json;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.raltafen.sante.code2d.model.INSData;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.datamatrix.DataMatrixReader;

import java.io.ByteArrayInputStream;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

/**
 * Le datamatrix INS, créé puis relu comme le ferait un lecteur.
 */
class DatamatrixTest {

	/**
	 * Used both to create the datamatrix and as the expected value after decoding.
	 */
	private static final String INS_DATA = "{'matriculeINS':'2800175056123','cle':'25','oid':'1.2.250.1.213.1.4.8',"
			+ "'nomNaissance':'DUBOIS','prenoms':'MARIE CLAIRE','sexe':'F','dateNaissance':'1980-01-15','lieuNaissance':'75056'}";

	/**
	 * Never initialised, since these tests call only the datamatrix methods.
	 */
	private final INSClient client = INSClient.Factory.getInstance();

	/**
	 * Turns the PNG bytes into an image, then a luminance source and a binarised bitmap, and
	 * decodes it; the PURE_BARCODE hint tells ZXing that the image holds only the barcode.
	 */
	private String read(byte[] png) throws Exception {
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
				new BufferedImageLuminanceSource(ImageIO.read(new ByteArrayInputStream(png)))));
		return new DataMatrixReader().decode(bitmap, Map.of(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
	}

	@Test
	void datamatrixCreatedFromJsonReadsBackToTheSameData() throws Exception {
		// Width and height are passed as null.
		String text = read(client.createDatamatrixFromJSON(json(INS_DATA), null, null));
		// Compares whole INSData objects, so the check depends on INSData equality.
		assertEquals(new ObjectMapper().readValue(json(INS_DATA), INSData.class), client.decodeDatamatrix(text));
		JsonNode decoded = new ObjectMapper().readTree(client.decodeDatamatrixToJSON(text));
		assertEquals("2800175056123", decoded.get("matriculeINS").asText());
		assertEquals("MARIE CLAIRE", decoded.get("prenoms").asText());
	}

	@Test
	void missingInsMatriculeIsRefusedWithTheLibraryCode() {
		INSData data = new INSData();
		data.setNomNaissance("DUBOIS");
		// Data with only a birth name fails with CODE2D_001, and the message says the INS
		// matricule is missing.
		INSException e = assertThrows(INSException.class, () -> client.createDatamatrix(data, 120, 120));
		assertEquals("CODE2D_001", e.getErrorCode());
		assertTrue(e.getMessage().contains("matricule INS absent"), e.getMessage());
	}

	@Test
	void malformedJsonIsInvalidJsonFile() {
		// Input that is not valid JSON fails with INS_CLIENT_001 before any image is made.
		INSException e = assertThrows(INSException.class, () -> client.createDatamatrixFromJSON("{matricule", 100, 100));
		assertEquals("INS_CLIENT_001", e.getErrorCode());
		assertTrue(e.getMessage().contains("fichier json invalide"));
	}
}
