/*
 * Runs one INS search by identity traits from the command line and prints the result as indented
 * JSON. args[0] is the teleservice URL prefix and args[1] is the JSON traits. The client comes
 * from the factory and is configured once by init with the parameter map; only then is it queried.
 */
package example;

import com.raltafen.clm.ins.INSClient;
import com.raltafen.clm.ins.model.INSResult;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.HashMap;
import java.util.Map;

/**
 * Exemple : recherche d'un INS par traits d'identité, carte CPS en mode INDIRECT.
 *
 * <pre>
 * ExempleRechercheINS urlDuTeleservice '{"nomPatronymique":"DUBOIS","prenoms":["MARIE"],"sexe":"F","dateNaissance":"1980-01-15"}'
 * </pre>
 */
public final class ExempleRechercheINS {

	/**
	 * Private constructor, so the class is used only through main.
	 */
	private ExempleRechercheINS() {
	}

	public static void main(String[] args) throws Exception {
		Map<String, String> parameters = new HashMap<>();
		// With no arguments this throws ArrayIndexOutOfBoundsException before any connection is
		// made.
		parameters.put("ins.client.prefixUrl", args[0]);
		parameters.put("cps.access.mode", "INDIRECT");
		parameters.put("secteurActivite", "SA07");
		parameters.put("cnam.client.ps", "899700000001");
		parameters.put("identifiant.structure", "10B0000001");
		parameters.put("identifiant.facturation", "899700000001");
		parameters.put("contexteLPS.lps.id", "EXEMPLE");
		parameters.put("contexteLPS.lps.nom", "Exemple INS");
		parameters.put("contexteLPS.lps.version", "1.0");
		parameters.put("contexteLPS.lps.instance", "poste-1");

		INSClient client = INSClient.Factory.getInstance();
		client.init(parameters);
		INSResult result = client.rechercherInsAvecTraitsIdentite(args[1]);
		// Jackson serialises the result through its getters, so the output also holds the error
		// fields inherited from ErreurResult.
		System.out.println(new ObjectMapper().writerWithDefaultPrettyPrinter().writeValueAsString(result));
	}
}
