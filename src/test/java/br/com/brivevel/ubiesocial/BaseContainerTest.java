/*
 * Shared base for tests that drive the application through its embedded EJB container and check
 * the outcome directly in the database over JDBC. Tests register certificates, stage events and
 * batches with insert helpers, then run an operation by name through executar. They read single
 * columns or log lines, collect error messages, and check XML signatures with the key of a PKCS12
 * certificate generated once by keytool. Counting .tmp files before and after an operation shows
 * whether temporary files were left behind.
 */
package br.com.brivevel.ubiesocial;

import br.com.brivevel.frw.util.DocumentUtils;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.PublicKey;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import javax.ejb.embeddable.EJBContainer;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Before;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Base dos testes que passam pelo container: um container por JVM, iniciado pela classe de início,
 * um certificado A1 de teste e as tabelas limpas antes de cada teste.
 */
public abstract class BaseContainerTest {

	/**
	 * Inserted as the authorised CNPJ and also written into the certificate's CN, so both always
	 * agree.
	 */
	protected static final long CNPJ = 12345678000195L;
	protected static final String SENHA_A1 = "senhaA1";
	/**
	 * Event template; %s becomes the Id attribute of evtTeste.
	 */
	protected static final String EVENTO = "<evt xmlns=\"http://www.belrano.gov.br/schema/evt/evtTeste/v1_0_0\"><evtTeste Id=\"%s\"><nome>José</nome></evtTeste></evt>";
	/**
	 * Batch holding the template twice, as ID1 and ID2, with each evento Id matching the Id inside
	 * its event.
	 */
	protected static final String LOTE = "<belraNo xmlns=\"http://www.belrano.gov.br/schema/lote/eventos/envio/v1_1_0\"><envioLoteEventos grupo=\"1\">"
			+ "<ideEmpregador><tpInsc>1</tpInsc><nrInsc>12345678</nrInsc></ideEmpregador><ideTransmissor><tpInsc>1</tpInsc><nrInsc>12345678000195</nrInsc></ideTransmissor>"
			+ "<eventos><evento Id=\"ID1\">" + String.format(EVENTO, "ID1") + "</evento><evento Id=\"ID2\">" + String.format(EVENTO, "ID2") + "</evento></eventos></envioLoteEventos></belraNo>";

	/**
	 * Created on the first executar call and never closed here, so it lives for the rest of the
	 * JVM.
	 */
	private static EJBContainer container;
	/**
	 * PKCS12 bytes built once by certificado() and reused both for inserts and for signature
	 * checks.
	 */
	private static byte[] certificado;

	@Before
	public void limparTabelas() throws Exception {
		// Runtime and certificate tables are emptied too, so every test must register its own
		// certificate and runtime rows.
		for (String tabela : new String[] { "UBI_LOTES_BELRANO", "UBI_LOTES_BELRANO_LOG", "UBI_EVENTOS_BELRANO_STAGE",
				"UBI_CERTIFICADOS_A1", "UBI_CNPJ_AUTORIZADOS", "UBI_RUNTIMES" }) {
			sql("DELETE FROM " + tabela);
		}
	}

	/**
	 * synchronized so concurrent first calls start only one container; the argument travels as its
	 * toString, so a Timestamp or a number both work.
	 */
	protected static synchronized String executar(String operacao, Object argumento) throws Exception {
		if (null == container) {
			container = UBIMensagensMain.iniciarContainer();
		}
		return UBIMensagensMain.executar(container.getContext(), operacao, argumento.toString());
	}

	/**
	 * Certificado A1 do CNPJ de teste, com a senha criptografada como o README ensina.
	 */
	protected static void cadastrarCertificado(int diasValidade) throws Exception {
		// The password is stored as hex of AES_ENCRYPT output, and validity is now plus
		// diasValidade days, so -1 yields an already expired certificate.
		sql("INSERT INTO UBI_CERTIFICADOS_A1 VALUES (1, ?, HEX(AES_ENCRYPT(?, 'UBIP8020-chave-senhas-A1')), DATE_ADD(NOW(), INTERVAL ? DAY))",
				certificado(), SENHA_A1, diasValidade);
		// Authorises the test CNPJ for certificate id 1, inserted just above.
		sql("INSERT INTO UBI_CNPJ_AUTORIZADOS VALUES (?, 1)", CNPJ);
	}

	protected static void cadastrarStage(Timestamp id) throws Exception {
		// The stage row is keyed by the given timestamp, starts unsigned with 'N' and belongs to
		// the test CNPJ.
		sql("INSERT INTO UBI_EVENTOS_BELRANO_STAGE VALUES (?, ?, 'N', ?)", id, String.format(EVENTO, "ID1"), CNPJ);
	}

	protected static void cadastrarLote(long numero) throws Exception {
		// New batch, unsigned ('N'), environment 2; status and protocol columns keep their
		// defaults.
		sql("INSERT INTO UBI_LOTES_BELRANO (UBI_LOTE_NUMERO, XML, XML_ASSINADO, CNPJ, TIPO_AMBIENTE) VALUES (?, ?, 'N', ?, 2)", numero, LOTE, CNPJ);
	}

	protected static void sql(String sql, Object... parametros) throws SQLException {
		// Each call opens and closes its own connection, so under JDBC's default auto-commit every
		// statement is committed on its own.
		try (Connection connection = conectar(); PreparedStatement statement = preparar(connection, sql, parametros)) {
			statement.execute();
		}
	}

	/**
	 * A primeira coluna de cada linha da consulta, como texto.
	 */
	protected static List<String> consultar(String sql, Object... parametros) throws SQLException {
		// An empty list means no row matched; NULL values appear as null entries.
		List<String> valores = new ArrayList<>();
		try (Connection connection = conectar(); PreparedStatement statement = preparar(connection, sql, parametros)) {
			try (ResultSet resultSet = statement.executeQuery()) {
				while (resultSet.next()) {
					valores.add(resultSet.getString(1));
				}
			}
		}
		return valores;
	}

	/**
	 * As mensagens de toda a cadeia de causas do erro lançado pela operação.
	 */
	protected static String erro(String operacao, Object argumento) {
		// Any exception becomes its message chain, outermost first, one per line; a null message
		// appears as the text null.
		try {
			executar(operacao, argumento);
		} catch (Exception e) {
			StringBuilder mensagens = new StringBuilder();
			for (Throwable causa = e; null != causa; causa = causa.getCause()) {
				mensagens.append(causa.getMessage()).append('\n');
			}
			return mensagens.toString();
		}
		// Reached only when the operation returned normally, turning a missing error into a test
		// failure.
		throw new AssertionError("A operação " + operacao + " não falhou.");
	}

	protected static List<String> logDoLote(long numero) throws SQLException {
		// Ordered by DT_MOV, so index 0 is the earliest entry.
		return consultar("SELECT MENSAGEM FROM UBI_LOTES_BELRANO_LOG WHERE UBLE_UBI_LOTE_NUMERO = ? ORDER BY DT_MOV", numero);
	}

	/**
	 * Confere a assinatura enveloped do elemento, tomado como documento próprio, com a chave do
	 * certificado de teste.
	 */
	protected static boolean assinaturaValida(Element elemento) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Document document = factory.newDocumentBuilder().newDocument();
		// Importing the element into a new document makes it the root, so the enveloped signature
		// is checked against that element alone, not the surrounding batch.
		document.appendChild(document.importNode(elemento, true));
		NodeList assinaturas = document.getElementsByTagNameNS(XMLSignature.XMLNS, "Signature");
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		keyStore.load(new ByteArrayInputStream(certificado()), SENHA_A1.toCharArray());
		// The first alias is the only entry keytool created.
		PublicKey publicKey = keyStore.getCertificate(keyStore.aliases().nextElement()).getPublicKey();
		DOMValidateContext context = new DOMValidateContext(publicKey, assinaturas.item(0));
		// True only when the copy holds exactly one Signature element and it validates against the
		// test certificate's public key.
		return assinaturas.getLength() == 1 && XMLSignatureFactory.getInstance("DOM").unmarshalXMLSignature(context).validate(context);
	}

	protected static Element parse(String xml) throws Exception {
		return new DocumentUtils().parseDocument(new StringReader(xml)).getDocumentElement();
	}

	protected static Element primeiroFilho(Node node) {
		Node filho = node.getFirstChild();
		// Skips text and whitespace nodes; the node must have an element child.
		while (!(filho instanceof Element)) {
			filho = filho.getNextSibling();
		}
		return (Element) filho;
	}

	/**
	 * Arquivos temporários de certificado (.tmp) hoje no diretório temporário.
	 */
	protected static long arquivosTemporarios() throws Exception {
		// Counts every .tmp file in the temp directory, including ones from other processes, so
		// tests compare before and after instead of expecting zero.
		try (java.util.stream.Stream<Path> arquivos = Files.list(Paths.get(System.getProperty("java.io.tmpdir")))) {
			return arquivos.filter(p -> p.toString().endsWith(".tmp")).count();
		}
	}

	private static synchronized byte[] certificado() throws Exception {
		if (null == certificado) {
			// keytool writes into a new temp directory; the file and directory are deleted once
			// the bytes are in memory.
			Path diretorio = Files.createTempDirectory("a1");
			Path arquivo = diretorio.resolve("a1.p12");
			// 2048-bit RSA key pair valid 365 days, with SENHA_A1 as both store and key password.
			Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
					"-genkeypair", "-alias", "a1", "-keyalg", "RSA", "-keysize", "2048", "-validity", "365",
					"-dname", "CN=EMPRESA TESTE:" + CNPJ, "-storetype", "PKCS12", "-keystore", arquivo.toString(),
					"-storepass", SENHA_A1, "-keypass", SENHA_A1).inheritIO().start();
			// A nonzero exit means no keystore was written, so this fails before trying to read a
			// file that is not there.
			if (keytool.waitFor() != 0) {
				throw new IllegalStateException("keytool falhou");
			}
			certificado = Files.readAllBytes(arquivo);
			Files.delete(arquivo);
			Files.delete(diretorio);
		}
		return certificado;
	}

	private static PreparedStatement preparar(Connection connection, String sql, Object... parametros) throws SQLException {
		PreparedStatement statement = connection.prepareStatement(sql);
		for (int i = 0; i < parametros.length; i++) {
			// JDBC parameters are 1-based, hence i + 1; setObject lets the driver choose the SQL
			// type from each Java value.
			statement.setObject(i + 1, parametros[i]);
		}
		return statement;
	}

	private static Connection conectar() throws SQLException {
		// Settings come from system properties, with a local MariaDB database and user as
		// defaults.
		return DriverManager.getConnection(System.getProperty("ubimensagens.jdbc.url", "jdbc:mariadb://localhost:3306/UBIMENSAGENS"),
				System.getProperty("ubimensagens.jdbc.usuario", "ubimensagens"), System.getProperty("ubimensagens.jdbc.senha", "ubimensagens"));
	}
}
