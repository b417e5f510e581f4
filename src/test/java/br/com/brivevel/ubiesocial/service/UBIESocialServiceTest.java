/*
 * Runs batch sending and batch querying end to end against a local HTTPS stub. Each test first
 * registers a certificate, signs a batch and inserts runtime rows pointing at a chosen port. It
 * then checks the returned XML, the status and protocol in UBI_LOTES_BELRANO, the batch log and
 * the trust store file. The cases cover a successful send and query, an unreachable server, a
 * missing protocol or runtime, an expired certificate, an existing trust store file and an unknown
 * batch.
 */
package br.com.brivevel.ubiesocial.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.com.brivevel.frw.util.SSLConfig;
import br.com.brivevel.stubs.belrano.BelranoStub;
import br.com.brivevel.ubiesocial.BaseContainerTest;

import java.io.OutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class UBIESocialServiceTest extends BaseContainerTest {

	/**
	 * One stub per class, started on a free port before the tests and stopped after them.
	 */
	private static BelranoStub stub;
	private static Path trustStore;

	@BeforeClass
	public static void iniciarStub() throws Exception {
		stub = new BelranoStub(0);
		// Only the path is built, no file; enviaLoteAssinado expects it still absent after a send.
		trustStore = Files.createTempDirectory("ubimensagens").resolve("cacerts");
	}

	@AfterClass
	public static void pararStub() {
		stub.parar();
	}

	@Test
	public void enviaLoteAssinado() throws Exception {
		prepararLoteAssinado(1, stub.getPorta());
		// Counted after signing, so only files left by the send itself would change the count.
		long temporarios = arquivosTemporarios();

		Element recibo = parse(executar("enviar-lote", 1));

		assertEquals("201", recibo.getElementsByTagNameNS("*", "cdResposta").item(0).getTextContent());
		String protocolo = recibo.getElementsByTagNameNS("*", "protocoloEnvio").item(0).getTextContent();
		assertTrue(protocolo.startsWith("1.2."));
		// Status values asserted in this class: 2 after a send, 5 after a query, 3 for a failed
		// send and 6 for a failed query.
		assertEquals(Arrays.asList("2"), consultar("SELECT STATUS FROM UBI_LOTES_BELRANO WHERE UBI_LOTE_NUMERO = 1"));
		assertEquals(Arrays.asList(protocolo), consultar("SELECT PROTOCOLO_ENVIO FROM UBI_LOTES_BELRANO WHERE UBI_LOTE_NUMERO = 1"));
		assertTrue(logDoLote(1).stream().anyMatch(m -> m.contains("Fim da transmissão do lote: 1 #####")));
		assertFalse(Files.exists(trustStore));
		assertEquals(temporarios, arquivosTemporarios());
	}

	@Test
	public void consultaLotePeloProtocolo() throws Exception {
		prepararLoteAssinado(2, stub.getPorta());
		executar("enviar-lote", 2);

		String retorno = executar("consultar-lote", 2);

		NodeList eventos = parse(retorno).getElementsByTagNameNS("*", "evento");
		assertEquals(2, eventos.getLength());
		assertEquals("ID1", ((Element) eventos.item(0)).getAttribute("Id"));
		// The first evento carries Id ID1 and the second holds the result with cdResposta 201, so
		// document order matters here.
		assertEquals("201", ((Element) eventos.item(1)).getElementsByTagNameNS("*", "cdResposta").item(0).getTextContent());
		assertEquals(Arrays.asList("5"), consultar("SELECT STATUS FROM UBI_LOTES_BELRANO WHERE UBI_LOTE_NUMERO = 2"));
		// The raw response string is stored unchanged.
		assertEquals(Arrays.asList(retorno), consultar("SELECT XML_RETORNO_LOTE FROM UBI_LOTES_BELRANO WHERE UBI_LOTE_NUMERO = 2"));
	}

	@Test
	public void semServidorOTrustStoreNaoCarrega() throws Exception {
		int portaFechada;
		// Binding port 0 and then closing the socket leaves a port with nothing listening, so
		// connecting fails.
		try (ServerSocket socket = new ServerSocket(0)) {
			portaFechada = socket.getLocalPort();
		}
		prepararLoteAssinado(3, portaFechada);
		// A protocol is set so the later query gets past the protocol check and also tries the
		// network.
		sql("UPDATE UBI_LOTES_BELRANO SET PROTOCOLO_ENVIO = '1.2.3' WHERE UBI_LOTE_NUMERO = 3");

		assertNull(executar("enviar-lote", 3));
		assertEquals(Arrays.asList("3"), consultar("SELECT STATUS FROM UBI_LOTES_BELRANO WHERE UBI_LOTE_NUMERO = 3"));
		assertTrue(logDoLote(3).stream().anyMatch(m -> m.contains("O truststore não foi carregado automaticamente!")));
		// Clearing the log makes the next check prove the query wrote its own message, not the
		// send's.
		sql("DELETE FROM UBI_LOTES_BELRANO_LOG");
		// These failures return null instead of throwing; the reason is only in the log.
		assertNull(executar("consultar-lote", 3));
		assertEquals(Arrays.asList("6"), consultar("SELECT STATUS FROM UBI_LOTES_BELRANO WHERE UBI_LOTE_NUMERO = 3"));
		assertTrue(logDoLote(3).stream().anyMatch(m -> m.contains("O truststore não foi carregado automaticamente!")));
	}

	@Test
	public void consultaSemProtocolo() throws Exception {
		prepararLoteAssinado(4, stub.getPorta());

		// A batch never sent has no protocol, which makes the query fail with status 6.
		assertNull(executar("consultar-lote", 4));
		assertEquals(Arrays.asList("6"), consultar("SELECT STATUS FROM UBI_LOTES_BELRANO WHERE UBI_LOTE_NUMERO = 4"));
		assertTrue(logDoLote(4).stream().anyMatch(m -> m.contains("Protocolo de envio está nulo para o lote 4")));
	}

	@Test
	public void envioSemRuntimeOuComCertificadoExpirado() throws Exception {
		prepararLoteAssinado(5, stub.getPorta());
		// With environment 1 the send needs the ESOCIALWSENVIALOTE runtime, so deleting that row
		// makes it fail; the batch goes back to 2 for the second case.
		sql("UPDATE UBI_LOTES_BELRANO SET TIPO_AMBIENTE = 1 WHERE UBI_LOTE_NUMERO = 5");
		sql("DELETE FROM UBI_RUNTIMES WHERE ID = 'ESOCIALWSENVIALOTE'");

		assertNull(executar("enviar-lote", 5));
		assertEquals(Arrays.asList("3"), consultar("SELECT STATUS FROM UBI_LOTES_BELRANO WHERE UBI_LOTE_NUMERO = 5"));
		assertTrue(logDoLote(5).stream().anyMatch(m -> m.contains("Runtime de ESOCIALWSENVIALOTE não definida")));

		sql("UPDATE UBI_LOTES_BELRANO SET TIPO_AMBIENTE = 2 WHERE UBI_LOTE_NUMERO = 5");
		// Moving validity one day into the past makes the same batch fail on the certificate check
		// instead.
		sql("UPDATE UBI_CERTIFICADOS_A1 SET DT_VALIDADE_CERT = DATE_ADD(NOW(), INTERVAL -1 DAY)");
		assertNull(executar("enviar-lote", 5));
		assertEquals(Arrays.asList("3"), consultar("SELECT STATUS FROM UBI_LOTES_BELRANO WHERE UBI_LOTE_NUMERO = 5"));
		assertTrue(logDoLote(5).stream().anyMatch(m -> m.contains("está expirado")));
	}

	@Test
	public void trustStoreJaGravadoGuardaOsCertificados() throws Exception {
		// Builds a trust store file in advance, holding one JDK cacerts certificate under alias
		// anterior and the password the runtime rows use.
		Path arquivo = Files.createTempDirectory("ubimensagens").resolve("cacerts");
		// This KeyStore.getInstance overload detects the store type itself; changeit is the JDK's
		// default cacerts password.
		KeyStore cacerts = KeyStore.getInstance(Paths.get(System.getProperty("java.home"), "lib", "security", "cacerts").toFile(), "changeit".toCharArray());
		KeyStore anterior = KeyStore.getInstance(KeyStore.getDefaultType());
		anterior.load(null, null);
		anterior.setCertificateEntry("anterior", cacerts.getCertificate(cacerts.aliases().nextElement()));
		try (OutputStream out = Files.newOutputStream(arquivo)) {
			anterior.store(out, "senhaTrustStore".toCharArray());
		}

		// Loading against the stub must add its certificate to the existing file, keeping
		// anterior, as the two alias checks below require.
		new SSLConfig().loadTrustStore("https://localhost:" + stub.getPorta() + BelranoStub.CAMINHO_CONSULTA, arquivo, "senhaTrustStore", "changeit");

		KeyStore gravado = KeyStore.getInstance(arquivo.toFile(), "senhaTrustStore".toCharArray());
		assertTrue(gravado.containsAlias("anterior"));
		assertTrue(gravado.containsAlias("localhost-0"));
	}

	@Test
	public void loteInexistente() {
		// An unknown batch number throws for both operations, unlike the failures above that
		// return null and log.
		assertTrue(erro("enviar-lote", 99).contains("Número de lote: 99 não existe!"));
		assertTrue(erro("consultar-lote", 99).contains("Número de lote: 99 não existe!"));
	}

	/**
	 * Certificado, runtimes dos dois ambientes apontando para a porta dada e um lote assinado.
	 */
	private static void prepararLoteAssinado(long numero, int porta) throws Exception {
		// Inserts certificate rows with fixed keys, so it is meant to run once per test after
		// limparTabelas.
		cadastrarCertificado(365);
		cadastrarLote(numero);
		// Signing through the container first means the send starts from a batch already marked as
		// signed.
		executar("assinar-lote", numero);
		String servidor = "https://localhost:" + porta;
		String envio = servidor + BelranoStub.CAMINHO_ENVIO + "?wsdl";
		String consulta = servidor + BelranoStub.CAMINHO_CONSULTA + "?wsdl";
		// Both environments point at the same stub URLs, and the trust store rows use the
		// class-wide path and passwords.
		sql("INSERT INTO UBI_RUNTIMES VALUES ('ESOCIALWSENVIALOTE', ?), ('PDESOCIALWSENVIALT', ?), ('ESOCIALWSCONSLOTE', ?), ('PDESOCIALWSCONSLT', ?),"
				+ " ('PATHCACERTS', ?), ('PASSWORDCACERTS', 'senhaTrustStore'), ('DEFAUPASSWORDCACERTS', 'changeit')",
				envio, envio, consulta, consulta, trustStore.toString());
	}
}
