// Stand-in for the maker's 2D-code library, which can't be had here.
package com.raltafen.sante.code2d.impl;

import com.raltafen.sante.code2d.exception.Code2DException;
import com.raltafen.sante.code2d.model.INSData;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.datamatrix.DataMatrixWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

import org.apache.commons.lang3.StringUtils;

/**
 * Stand-in for the maker's 2D-code library (not available): writes the INS identity as a text
 * of its own form, one "KEY=value" line a field after the header line, encodes it as a
 * DATA_MATRIX PNG through ZXing, and parses that text back.
 */
public class DatamatrixClientImpl {

	public static final String ERROR_INS_MISSING = "CODE2D_001";
	public static final String ERROR_NOM_MISSING = "CODE2D_002";
	public static final String ERROR_FORMAT = "CODE2D_003";
	public static final String ERROR_IMAGE = "CODE2D_004";

	private static final String HEADER = "INS-DM1";
	private static final int DEFAULT_SIZE = 200;

	private static final Map<String, Field> FIELDS = new LinkedHashMap<>();

	static {
		FIELDS.put("INS", new Field(INSData::getMatriculeINS, INSData::setMatriculeINS));
		FIELDS.put("CLE", new Field(INSData::getCle, INSData::setCle));
		FIELDS.put("OID", new Field(INSData::getOid, INSData::setOid));
		FIELDS.put("NOM", new Field(INSData::getNomNaissance, INSData::setNomNaissance));
		FIELDS.put("PRENOMS", new Field(INSData::getPrenoms, INSData::setPrenoms));
		FIELDS.put("SEXE", new Field(INSData::getSexe, INSData::setSexe));
		FIELDS.put("NAISSANCE", new Field(INSData::getDateNaissance, INSData::setDateNaissance));
		FIELDS.put("LIEU", new Field(INSData::getLieuNaissance, INSData::setLieuNaissance));
	}

	private record Field(Function<INSData, String> getter, BiConsumer<INSData, String> setter) {
	}

	private final ObjectMapper objectMapper = new ObjectMapper();

	/**
	 * Image PNG du datamatrix, à la taille demandée (200 pixels quand elle est absente).
	 */
	public byte[] createDatamatrix(INSData insData, Integer hauteur, Integer largeur) throws Code2DException {
		if (StringUtils.isBlank(insData.getMatriculeINS())) {
			throw new Code2DException(ERROR_INS_MISSING, "matricule INS absent");
		}
		if (StringUtils.isBlank(insData.getNomNaissance())) {
			throw new Code2DException(ERROR_NOM_MISSING, "nom de naissance absent");
		}
		StringBuilder text = new StringBuilder(HEADER);
		FIELDS.forEach((key, field) -> {
			String value = field.getter().apply(insData);
			if (value != null) {
				text.append('\n').append(key).append('=').append(value);
			}
		});
		try (ByteArrayOutputStream png = new ByteArrayOutputStream()) {
			BitMatrix matrix = new DataMatrixWriter().encode(text.toString(), BarcodeFormat.DATA_MATRIX,
					largeur == null ? DEFAULT_SIZE : largeur, hauteur == null ? DEFAULT_SIZE : hauteur);
			MatrixToImageWriter.writeToStream(matrix, "PNG", png);
			return png.toByteArray();
		} catch (IOException | RuntimeException e) {
			throw new Code2DException(ERROR_IMAGE, e.getMessage());
		}
	}

	public byte[] createDatamatrixFromJSON(String json, Integer hauteur, Integer largeur)
			throws IOException, Code2DException {
		return createDatamatrix(objectMapper.readValue(json, INSData.class), hauteur, largeur);
	}

	/**
	 * Données INS du texte que rend la lecture du datamatrix.
	 */
	public INSData decodeDatamatrix(String datamatrix) throws Code2DException {
		String[] lines = StringUtils.defaultString(datamatrix).split("\n");
		if (!HEADER.equals(lines[0])) {
			throw new Code2DException(ERROR_FORMAT, "texte de datamatrix INS non reconnu");
		}
		INSData insData = new INSData();
		for (int i = 1; i < lines.length; i++) {
			int separator = lines[i].indexOf('=');
			Field field = separator < 0 ? null : FIELDS.get(lines[i].substring(0, separator));
			if (field == null) {
				throw new Code2DException(ERROR_FORMAT, "ligne de datamatrix INS non reconnue : " + lines[i]);
			}
			field.setter().accept(insData, lines[i].substring(separator + 1));
		}
		return insData;
	}

	public String decodeDatamatrixToJSON(String datamatrix) throws Code2DException, JsonProcessingException {
		return objectMapper.writeValueAsString(decodeDatamatrix(datamatrix));
	}
}
