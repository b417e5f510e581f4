/*
 * STAND-IN: substituto pequeno dos web services do Belrano (envio e consulta de lote de eventos),
 * que não podem ser acessados daqui. Publica os dois serviços a partir das interfaces do próprio
 * projeto, em HTTPS no localhost, com certificado autoassinado gerado pelo keytool do JDK, e exige
 * o certificado do cliente. Os lotes recebidos ficam em memória enquanto o processo roda.
 */
package br.com.brivevel.stubs.belrano;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;
import javax.xml.ws.Endpoint;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

public class BelranoStub {

	public static final String CAMINHO_ENVIO = "/servicos/empregador/enviarloteeventos/WsEnviarLoteEventos.svc";

	public static final String CAMINHO_CONSULTA = "/servicos/empregador/consultarloteeventos/WsConsultarLoteEventos.svc";

	private static final String SENHA = "stub-belrano";

	private final HttpsServer server;

	/**
	 * Sobe os dois serviços na porta dada do localhost (0 escolhe uma porta livre).
	 */
	public BelranoStub(int porta) throws Exception {
		server = HttpsServer.create(new InetSocketAddress("localhost", porta), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(criarSSLContext()) {
			@Override
			public void configure(HttpsParameters params) {
				SSLParameters sslParameters = getSSLContext().getDefaultSSLParameters();
				sslParameters.setNeedClientAuth(true);
				params.setSSLParameters(sslParameters);
			}
		});
		Endpoint.create(new EnviarLoteEventosStub()).publish(server.createContext(CAMINHO_ENVIO));
		Endpoint.create(new ConsultarLoteEventosStub()).publish(server.createContext(CAMINHO_CONSULTA));
		server.start();
	}

	public int getPorta() {
		return server.getAddress().getPort();
	}

	public void parar() {
		server.stop(0);
	}

	/**
	 * Certificado autoassinado para localhost, gerado a cada início.
	 */
	private static SSLContext criarSSLContext() throws Exception {
		Path diretorio = Files.createTempDirectory("stub-belrano");
		Path keyStoreFile = diretorio.resolve("localhost.p12");
		Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
				"-genkeypair", "-alias", "localhost", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
				"-dname", "CN=localhost", "-ext", "SAN=dns:localhost", "-storetype", "PKCS12",
				"-keystore", keyStoreFile.toString(), "-storepass", SENHA, "-keypass", SENHA)
				.inheritIO().start();
		if (keytool.waitFor() != 0) {
			throw new IllegalStateException("keytool não gerou o certificado do stub");
		}
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream inputStream = Files.newInputStream(keyStoreFile)) {
			keyStore.load(inputStream, SENHA.toCharArray());
		}
		Files.delete(keyStoreFile);
		Files.delete(diretorio);
		KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagerFactory.init(keyStore, SENHA.toCharArray());
		SSLContext sslContext = SSLContext.getInstance("TLS");
		sslContext.init(keyManagerFactory.getKeyManagers(), new TrustManager[] { new ExigeCertificadoCliente() }, null);
		return sslContext;
	}

	/**
	 * Aceita qualquer certificado de cliente, mas só quando o cliente apresenta um.
	 */
	private static class ExigeCertificadoCliente implements X509TrustManager {

		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			if (null == chain || chain.length == 0) {
				throw new CertificateException("Certificado do cliente ausente.");
			}
			chain[0].checkValidity();
		}

		@Override
		public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			throw new CertificateException("Não usado no servidor.");
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return new X509Certificate[0];
		}
	}

	public static void main(String[] args) throws Exception {
		BelranoStub stub = new BelranoStub(args.length > 0 ? Integer.parseInt(args[0]) : 8443);
		System.out.println("Stub Belrano em https://localhost:" + stub.getPorta() + CAMINHO_ENVIO + "?wsdl");
		System.out.println("Stub Belrano em https://localhost:" + stub.getPorta() + CAMINHO_CONSULTA + "?wsdl");
	}
}
