// Stand-in for the INS teleservice (stubs/, not the real service).
package stub.teleservice;

import com.raltafen.clm.cnam.core.lps.ContexteLPS;
import com.raltafen.clm.cnam.core.util.DateUtils;

import fr.ixneria.insilot2.arl.ArlLot;
import fr.ixneria.insilot2.iresultatlot.ResultatGlobal;
import fr.ixneria.insilot2.repunitaire.Resultat.CR;
import fr.ixneria.insilot2.repunitaire.Resultat.CrUnitaire;
import fr.ixneria.insilot2.requetelot.LotDemandesReq;
import fr.ixneria.insilot2.requeteunitaire.Requete;
import fr.ixneria.insirecsans.TraitsDIdentite;
import fr.ixneria.insirecvit.Beneficiaire;
import fr.ixneria.insiresultat.IdentifiantNationalSante;
import fr.ixneria.insiresultat.Resultat;
import fr.ixneria.mra.communlot.LotDemandes;
import fr.ixneria.webservice.Erreur;
import fr.ixneria.webservice.ErreurInfo;
import fr.ixneria.webservice.ICIRService;
import fr.ixneria.webservice.IDIRService;
import fr.ixneria.webservice.IVIRService;

import java.math.BigInteger;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.datatype.DatatypeConstants;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import org.apache.cxf.message.Message;
import org.apache.cxf.phase.PhaseInterceptorChain;
import org.apache.cxf.security.transport.TLSSessionInfo;

import siram.bam.ctxbam.v2.ContexteBAM;

/**
 * Part of the stand-in of the INS teleservice (stubs/, not the real service): the answers of the
 * search, verification and batch operations, computed from the identity file and the request.
 */
public class InsTeleservice implements ICIRService, IDIRService, IVIRService {

	static final String CODE_ERREUR_LOT_INCONNU = "ivir_001";

	private final IdentityRegistry registry = new IdentityRegistry();

	private final Map<String, List<Requete>> lots = new ConcurrentHashMap<>();

	private volatile String dernierCertificatClient;

	/**
	 * Sujet du dernier certificat client présenté en TLS, ou null.
	 */
	public String getDernierCertificatClient() {
		return dernierCertificatClient;
	}

	@Override
	public Resultat rechercherInsAvecCarteVitale(Beneficiaire beneficiaire, String securite, ContexteLPS contexteLPS,
			String facturation, ContexteBAM contexteBAM) {
		noterCertificatClient();
		return resultat(registry.rechercherParVitale(beneficiaire.getMatriculeOD().getNumIdentifiant(),
				beneficiaire.getDateNaissance(), beneficiaire.getRangNaissance(), beneficiaire.getNomNaissance()));
	}

	@Override
	public Resultat rechercherInsAvecTraitsIdentite(TraitsDIdentite traits, String securite, ContexteLPS contexteLPS,
			String facturation, ContexteBAM contexteBAM) {
		noterCertificatClient();
		String prenom = traits.getPrenom().isEmpty() ? null : traits.getPrenom().get(0);
		return resultat(registry.rechercherParTraits(traits.getNomNaissance(), prenom, traits.getSexe(),
				traits.getDateNaissance(), traits.getLieuNaissance()));
	}

	@Override
	public fr.ixneria.insilot2.repunitaire.Resultat verifierInsAvecTraitsIdentite(Requete requete, String securite,
			ContexteLPS contexteLPS, String facturation, ContexteBAM contexteBAM) {
		noterCertificatClient();
		return verifier(requete);
	}

	@Override
	public ArlLot verifierInsLotDepot(LotDemandesReq lot, String securite, ContexteLPS contexteLPS,
			String facturation) {
		noterCertificatClient();
		String idLot = UUID.randomUUID().toString();
		lots.put(idLot, List.copyOf(lot.getReqUnitaire()));
		ArlLot arl = new ArlLot();
		arl.setCrPourArl(new ArlLot.CrPourArl());
		arl.getCrPourArl().setCR(cr("00", "Lot accepté"));
		arl.getCrPourArl().setEstimDelai(delai(lot.getReqUnitaire().size()));
		arl.setRappelIdLot(new ArlLot.RappelIdLot());
		arl.getRappelIdLot().setIdLot(idLot);
		arl.getRappelIdLot().setNbDocReq(BigInteger.valueOf(lot.getReqUnitaire().size()));
		arl.getRappelIdLot().setHorodatageLotReq(DateUtils.INSTANCE.currentXMLDateUTC());
		return arl;
	}

	@Override
	public ResultatGlobal verifierInsLotRetrait(LotDemandes lotDemandes, String securite, ContexteLPS contexteLPS,
			String facturation) throws Erreur {
		noterCertificatClient();
		List<Requete> requetes = lots.get(lotDemandes.getIdLot());
		if (requetes == null) {
			ErreurInfo info = new ErreurInfo();
			info.setCode(CODE_ERREUR_LOT_INCONNU);
			info.setValue("Lot inconnu : " + lotDemandes.getIdLot());
			throw new Erreur("Lot inconnu", info);
		}
		ResultatGlobal resultat = new ResultatGlobal();
		resultat.setLotReqConcerne(lotDemandes);
		resultat.setCrGlobal(new ResultatGlobal.CrGlobal());
		resultat.getCrGlobal().setCR(cr("00", "Lot traité"));
		resultat.getCrGlobal().setEstimDelai(delai(0));
		requetes.forEach(requete -> resultat.getChaqueResultatUnitaire().add(verifier(requete)));
		return resultat;
	}

	/**
	 * 00 : l'INS fourni appartient à une personne de mêmes traits ; 01 : personne ne le porte ; 02
	 * : ses traits diffèrent.
	 */
	private fr.ixneria.insilot2.repunitaire.Resultat verifier(Requete requete) {
		fr.ixneria.mra.inssansdates.IdentifiantNationalSante ins = requete.getIndividuVerifie().getINSFourni();
		fr.ixneria.mra.inssansdates.TraitsDIdentite traits = requete.getIndividuVerifie().getTraitsIdentiteIndividu();
		Optional<IdentityRegistry.Identite> identite = registry.trouverParIns(ins.getIdIndividu().getNumIdentifiant(),
				ins.getIdIndividu().getCle(), ins.getOID());
		fr.ixneria.insilot2.repunitaire.Resultat resultat = new fr.ixneria.insilot2.repunitaire.Resultat();
		resultat.setCrUnitaire(new CrUnitaire());
		if (identite.isEmpty()) {
			resultat.getCrUnitaire().setCR(cr("01", "INS inconnu"));
		} else if (IdentityRegistry.traitsConcordent(identite.get(), traits.getNomNaissance(), traits.getListePrenom(),
				traits.getSexe(), traits.getDateNaissance(), traits.getLieuNaissance())) {
			resultat.getCrUnitaire().setCR(cr("00", "INS conforme"));
		} else {
			resultat.getCrUnitaire().setCR(cr("02", "INS non conforme aux traits d'identité"));
		}
		resultat.setIndividuReq(ins);
		return resultat;
	}

	/**
	 * 00 et l'individu pour une seule personne trouvée, 01 pour aucune, 02 pour plusieurs.
	 */
	private static Resultat resultat(List<IdentityRegistry.Identite> trouvees) {
		Resultat resultat = new Resultat();
		resultat.setCR(new Resultat.CR());
		if (trouvees.size() != 1) {
			resultat.getCR().setCodeCR(trouvees.isEmpty() ? "01" : "02");
			resultat.getCR().setLibelleCR(trouvees.isEmpty() ? "Aucune identité trouvée" : "Plusieurs identités trouvées");
			return resultat;
		}
		IdentityRegistry.Identite identite = trouvees.get(0);
		resultat.getCR().setCodeCR("00");
		resultat.getCR().setLibelleCR("OK");
		resultat.setINDIVIDU(new Resultat.INDIVIDU());
		resultat.getINDIVIDU().setINSACTIF(ins(identite));
		identite.getInsHistorique().forEach(ancien -> resultat.getINDIVIDU().getINSHISTO().add(ins(ancien)));
		Resultat.TIQ tiq = new Resultat.TIQ();
		tiq.setNomNaissance(identite.getNomNaissance());
		tiq.setListePrenom(String.join(" ", identite.getPrenoms()));
		tiq.setPrenom(identite.getPrenoms().get(0));
		tiq.setSexe(identite.getSexe());
		tiq.setDateNaissance(identite.getDateNaissance());
		tiq.setLieuNaissance(identite.getLieuNaissance());
		resultat.getINDIVIDU().setTIQ(tiq);
		return resultat;
	}

	private static IdentifiantNationalSante ins(IdentityRegistry.Ins source) {
		IdentifiantNationalSante ins = new IdentifiantNationalSante();
		ins.setIdIndividu(new IdentifiantNationalSante.IdIndividu());
		ins.getIdIndividu().setNumIdentifiant(source.getMatricule());
		ins.getIdIndividu().setCle(source.getCle());
		ins.getIdIndividu().setTypeMatricule(source.getTypeMatricule());
		ins.setOID(source.getOid());
		ins.setDateDeb(source.getDateDebut() == null ? null : DateUtils.INSTANCE.parseToXMLDate(source.getDateDebut()));
		ins.setDateFin(source.getDateFin() == null ? null : DateUtils.INSTANCE.parseToXMLDate(source.getDateFin()));
		return ins;
	}

	private static CR cr(String code, String libelle) {
		CR cr = new CR();
		cr.setCode(code);
		cr.setLibelle(libelle);
		return cr;
	}

	/**
	 * Délai estimé : une seconde par demande.
	 */
	private static XMLGregorianCalendar delai(int demandes) {
		return DatatypeFactory.newDefaultInstance().newXMLGregorianCalendarTime(0, demandes / 60 % 60, demandes % 60,
				DatatypeConstants.FIELD_UNDEFINED);
	}

	private void noterCertificatClient() {
		Message message = PhaseInterceptorChain.getCurrentMessage();
		TLSSessionInfo tls = message == null ? null : message.get(TLSSessionInfo.class);
		Certificate[] certificats = tls == null ? null : tls.getPeerCertificates();
		if (certificats != null && certificats.length > 0 && certificats[0] instanceof X509Certificate x509) {
			dernierCertificatClient = x509.getSubjectX500Principal().getName();
		}
	}
}
