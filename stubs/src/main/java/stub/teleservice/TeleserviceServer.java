// Stand-in for the INS teleservice (stubs/, not the real service).
package stub.teleservice;

import fr.ixneria.webservice.ICIRService;
import fr.ixneria.webservice.IDIRService;
import fr.ixneria.webservice.IVIRService;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.TrustManagerFactory;

import org.apache.cxf.Bus;
import org.apache.cxf.BusFactory;
import org.apache.cxf.configuration.jsse.TLSServerParameters;
import org.apache.cxf.configuration.security.ClientAuthentication;
import org.apache.cxf.endpoint.Server;
import org.apache.cxf.jaxws.JaxWsServerFactoryBean;
import org.apache.cxf.transport.http_jetty.JettyHTTPServerEngineFactory;

/**
 * Stand-in of the INS teleservice (stubs/, not the real service): publishes ICIRService,
 * IDIRService and IVIRService on localhost, at the prefix URL followed by each service's name,
 * over HTTP, or over HTTPS with a required client certificate when given a key store and a trust
 * store.
 *
 * <pre>
 * TeleserviceServer port [keyStore keyStorePassword trustStore trustStorePassword]
 * </pre>
 */
public final class TeleserviceServer {

	private final Bus bus = BusFactory.newInstance().createBus();

	private final List<Server> servers = new ArrayList<>();

	private final InsTeleservice service = new InsTeleservice();

	private final String url;

	private TeleserviceServer(int port, TLSServerParameters tls) throws GeneralSecurityException, IOException {
		url = (tls == null ? "http" : "https") + "://localhost:" + port;
		if (tls != null) {
			bus.getExtension(JettyHTTPServerEngineFactory.class).setTLSServerParametersForPort(port, tls);
		}
		for (Class<?> serviceClass : List.of(ICIRService.class, IDIRService.class, IVIRService.class)) {
			JaxWsServerFactoryBean factory = new JaxWsServerFactoryBean();
			factory.setBus(bus);
			factory.setServiceClass(serviceClass);
			factory.setServiceBean(service);
			factory.setAddress(url + "/" + serviceClass.getSimpleName());
			servers.add(factory.create());
		}
	}

	public static TeleserviceServer start(int port) throws GeneralSecurityException, IOException {
		return new TeleserviceServer(port, null);
	}

	/**
	 * HTTPS : le certificat du serveur vient du keyStore, les certificats clients acceptés du
	 * trustStore.
	 */
	public static TeleserviceServer startTls(int port, String keyStore, String keyStorePassword, String trustStore,
			String trustStorePassword) throws Exception {
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(KeyStore.getInstance(new File(keyStore), keyStorePassword.toCharArray()),
				keyStorePassword.toCharArray());
		TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trustManagers.init(KeyStore.getInstance(new File(trustStore), trustStorePassword.toCharArray()));
		ClientAuthentication clientAuthentication = new ClientAuthentication();
		clientAuthentication.setRequired(true);
		clientAuthentication.setWant(true);
		TLSServerParameters tls = new TLSServerParameters();
		tls.setKeyManagers(keyManagers.getKeyManagers());
		tls.setTrustManagers(trustManagers.getTrustManagers());
		tls.setClientAuthentication(clientAuthentication);
		return new TeleserviceServer(port, tls);
	}

	/**
	 * L'URL préfixe à donner au client (ins.client.prefixUrl ou mutual.auth.cert.server.url).
	 */
	public String getUrl() {
		return url;
	}

	public InsTeleservice getService() {
		return service;
	}

	public void stop() {
		servers.forEach(Server::destroy);
		bus.shutdown(true);
	}

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args[0]);
		TeleserviceServer server = args.length >= 5 ? startTls(port, args[1], args[2], args[3], args[4]) : start(port);
		System.out.println("Téléservice INS (stand-in) à l'écoute sur " + server.getUrl());
	}
}
