/*
 * Exercises framework utilities one test at a time. It covers DateUtils day differences, ClobUtils
 * conversions between LOBs, temporary files and readers, and the SQL error-code search in
 * RuntimeExceptionUtils. It also checks the argument tests in SSLConfig and the JSSE system
 * properties it sets. Files the tests create are deleted within the same test.
 */
package br.com.brivevel.frw.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.SQLException;
import java.util.Calendar;

import javax.sql.rowset.serial.SerialBlob;

import org.hibernate.engine.jdbc.ClobProxy;
import org.junit.Test;
import org.mariadb.jdbc.MariaDbClob;

public class FrwUtilsTest {

	@Test
	public void dateUtilsContaDiasInteirosSemSinal() {
		Calendar inicio = Calendar.getInstance();
		Calendar fim = (Calendar) inicio.clone();
		fim.add(Calendar.HOUR_OF_DAY, 36);
		DateUtils dateUtils = new DateUtils();

		// The dates are 36 hours apart and give 1 in either order, so the difference counts whole
		// days and has no sign; a null date gives 0.
		assertEquals(1, dateUtils.getDateDifference(fim, inicio));
		assertEquals(1, dateUtils.getDateDifference(inicio, fim));
		assertEquals(0, dateUtils.getDateDifference(null, inicio));
		assertEquals(0, dateUtils.getDateDifferenceFromNow(null));

		// Ten days and one hour ahead, so the truncated difference stays 10 even though some time
		// passes before the call.
		Calendar validade = Calendar.getInstance();
		validade.add(Calendar.DAY_OF_MONTH, 10);
		validade.add(Calendar.HOUR_OF_DAY, 1);
		assertEquals(10, dateUtils.getDateDifferenceFromNow(validade));
	}

	@Test
	public void clobUtilsConverteLobs() throws Exception {
		ClobUtils clobUtils = new ClobUtils();
		// The bytes include 0 and 0xFF, so the file copy must be byte-exact rather than pass
		// through a character encoding.
		byte[] conteudo = { 0, 1, 2, (byte) 0xFF, 127 };

		Path arquivo = clobUtils.convertBlobToFile(new SerialBlob(conteudo));
		// The blob copy lands in a file with the .tmp suffix, the suffix BaseContainerTest counts
		// when looking for leftover files.
		assertTrue(arquivo.toString().endsWith(".tmp"));
		assertArrayEquals(conteudo, Files.readAllBytes(arquivo));
		new FileUtils().deleteFile(arquivo);
		assertFalse(Files.exists(arquivo));

		assertNull(clobUtils.convertBlobToFile(null));
		assertNull(clobUtils.convertToClob(null));
		assertNull(clobUtils.convertNClobToReader(null));
		// getSubString is 1-based: offset 1 and length 11 take the whole string, whose two
		// accented letters count as one character each.
		assertEquals("mensagem çã", clobUtils.convertToClob("mensagem çã").getSubString(1, 11));

		// O clob criado pelo Hibernate e o NClob lido do banco pelo driver.
		for (Path texto : new Path[] { clobUtils.convertClobToFile(ClobProxy.generateProxy("José ação")),
				clobUtils.convertNClobToPath(new MariaDbClob("José ação".getBytes(StandardCharsets.UTF_8))) }) {
			// Both sources must end up as UTF-8 files with the accented text intact.
			assertEquals("José ação", new String(Files.readAllBytes(texto), StandardCharsets.UTF_8));
			Files.delete(texto);
		}
	}

	@Test
	public void runtimeExceptionUtilsBuscaCodigoNaCadeia() {
		RuntimeExceptionUtils utils = new RuntimeExceptionUtils();

		// The SQLException sits two causes deep, so the utility has to walk the cause chain; 1045
		// is the vendor code given to its constructor.
		assertEquals(Integer.valueOf(1045), utils.getErrorCodeInSQLException(
				new RuntimeException(new IllegalStateException(new SQLException("negado", "28000", 1045)))));
		// With no SQLException anywhere in the chain the result is 0, not null.
		assertEquals(Integer.valueOf(0), utils.getErrorCodeInSQLException(new RuntimeException("sem SQL")));
	}

	@Test
	public void sslConfigValidaStoresEDefinePropriedadesDoJSSE() throws Exception {
		SSLConfig sslConfig = new SSLConfig();
		Path keyStore = Files.createTempFile("keystore", ".p12");
		Path trustStore = Files.createTempFile("cacerts", ".jks");
		try {
			try {
				// A null key store is rejected with IllegalArgumentException and this exact
				// message.
				sslConfig.configForHandshake(null, "a", trustStore, "b");
				fail();
			} catch (IllegalArgumentException e) {
				assertEquals("O certificado (key store) está nulo!", e.getMessage());
			}
			try {
				// resolveSibling names a file next to the trust store that was never created, so
				// the existence check fails.
				sslConfig.configForHandshake(keyStore, "a", trustStore.resolveSibling("inexistente"), "b");
				fail();
			} catch (IllegalArgumentException e) {
				assertEquals("A lista de chaves públicas confiáveis (trust store) não existe!", e.getMessage());
			}

			// On success the four javax.net.ssl properties hold the absolute paths and the given
			// passwords; they are JVM-wide and stay set after this test.
			sslConfig.configForHandshake(keyStore, "senhaKey", trustStore, "senhaTrust");
			assertEquals(trustStore.toAbsolutePath().toString(), System.getProperty("javax.net.ssl.trustStore"));
			assertEquals("senhaTrust", System.getProperty("javax.net.ssl.trustStorePassword"));
			assertEquals(keyStore.toAbsolutePath().toString(), System.getProperty("javax.net.ssl.keyStore"));
			assertEquals("senhaKey", System.getProperty("javax.net.ssl.keyStorePassword"));
		} finally {
			Files.delete(keyStore);
			Files.delete(trustStore);
		}
	}
}
