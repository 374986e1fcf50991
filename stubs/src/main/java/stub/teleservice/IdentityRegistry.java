// Stand-in for the INS teleservice (stubs/, not the real service).
package stub.teleservice;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import lombok.Getter;
import lombok.Setter;

/**
 * Part of the stand-in of the INS teleservice (stubs/, not the real service): the people it
 * knows, read from identites.json beside it, and the rules that match a request to them. Names
 * are compared upper-cased and without accents.
 */
public class IdentityRegistry {

	private static final String FILE = "/stub/teleservice/identites.json";

	private final List<Identite> identites;

	public IdentityRegistry() {
		try (InputStream in = IdentityRegistry.class.getResourceAsStream(FILE)) {
			identites = new ObjectMapper().readValue(in, new TypeReference<List<Identite>>() {
			});
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Le prénom demandé est le premier prénom de la personne, ou tous ses prénoms ; le lieu de
	 * naissance n'est comparé que s'il est donné.
	 */
	public List<Identite> rechercherParTraits(String nom, String prenom, String sexe, String dateNaissance,
			String lieuNaissance) {
		return identites.stream()
				.filter(i -> traitsConcordent(i, nom, prenom, sexe, dateNaissance, lieuNaissance))
				.toList();
	}

	/**
	 * Matricule de l'ouvrant droit, date et rang de naissance ; le nom de naissance s'il est donné.
	 */
	public List<Identite> rechercherParVitale(String matriculeOD, String dateNaissance, String rangNaissance,
			String nom) {
		return identites.stream()
				.filter(i -> Objects.equals(i.getMatriculeOD(), matriculeOD)
						&& Objects.equals(i.getDateNaissance(), dateNaissance)
						&& Integer.parseInt(i.getRangNaissance()) == Integer.parseInt(rangNaissance)
						&& (nom == null || same(i.getNomNaissance(), nom)))
				.toList();
	}

	public Optional<Identite> trouverParIns(String matricule, String cle, String oid) {
		return identites.stream()
				.filter(i -> i.getMatricule().equals(matricule) && i.getCle().equals(cle) && i.getOid().equals(oid))
				.findFirst();
	}

	public static boolean traitsConcordent(Identite identite, String nom, String listePrenom, String sexe,
			String dateNaissance, String lieuNaissance) {
		return same(identite.getNomNaissance(), nom) && prenomConcorde(identite, listePrenom)
				&& same(identite.getSexe(), sexe) && Objects.equals(identite.getDateNaissance(), dateNaissance)
				&& (lieuNaissance == null || lieuNaissance.equals(identite.getLieuNaissance()));
	}

	private static boolean prenomConcorde(Identite identite, String prenom) {
		return same(identite.getPrenoms().get(0), prenom) || same(String.join(" ", identite.getPrenoms()), prenom);
	}

	static boolean same(String a, String b) {
		return a != null && b != null && normalize(a).equals(normalize(b));
	}

	static String normalize(String value) {
		return Normalizer.normalize(value, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toUpperCase().trim();
	}

	/**
	 * Un INS, actif ou antérieur.
	 */
	@Getter
	@Setter
	public static class Ins {
		private String matricule;
		private String cle;
		private String oid;
		private String typeMatricule;
		private String dateDebut;
		private String dateFin;
	}

	/**
	 * Une personne : son INS actif, ses INS antérieurs, ses droits Vitale et ses traits.
	 */
	@Getter
	@Setter
	public static class Identite extends Ins {
		private String matriculeOD;
		private String rangNaissance;
		private String nomNaissance;
		private List<String> prenoms = new ArrayList<>();
		private String sexe;
		private String dateNaissance;
		private String lieuNaissance;
		private List<Ins> insHistorique = new ArrayList<>();
	}
}
