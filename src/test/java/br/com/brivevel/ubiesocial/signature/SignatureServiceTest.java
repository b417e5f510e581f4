/*
 * Covers signing through the container. A stage event and each event of a batch are signed, stored
 * back with the flag set to S, and checked with the test certificate's key. Other cases refuse a
 * second signing and reject a missing or expired certificate. One checks that a wrong password
 * leaves no temporary certificate file behind.
 */
package br.com.brivevel.ubiesocial.signature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.com.brivevel.ubiesocial.BaseContainerTest;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SignatureServiceTest extends BaseContainerTest {

	/**
	 * The same timestamp identifies the stage row on insert, on signing and in every query.
	 */
	private static final Timestamp STAGE = Timestamp.valueOf("2026-12-01 10:15:30.123456");

	@Test
	public void assinaStageEGravaXmlAssinado() throws Exception {
		cadastrarCertificado(365);
		cadastrarStage(STAGE);
		long temporarios = arquivosTemporarios();

		String assinado = executar("assinar-stage", STAGE);

		// The whole returned document carries one valid enveloped signature, and the stored XML
		// equals the returned string.
		assertTrue(assinaturaValida(parse(assinado)));
		assertEquals(Arrays.asList("S"), consultar("SELECT XML_ASSINADO FROM UBI_EVENTOS_BELRANO_STAGE WHERE DT_EVENTO = ?", STAGE));
		assertEquals(Arrays.asList(assinado), consultar("SELECT XML FROM UBI_EVENTOS_BELRANO_STAGE WHERE DT_EVENTO = ?", STAGE));
		assertEquals(temporarios, arquivosTemporarios());
	}

	@Test
	public void assinaCadaEventoDoLote() throws Exception {
		cadastrarCertificado(365);
		cadastrarLote(1);
		long temporarios = arquivosTemporarios();

		String assinado = executar("assinar-lote", 1);

		NodeList eventos = parse(assinado).getElementsByTagNameNS("*", "evento");
		assertEquals(2, eventos.getLength());
		for (int i = 0; i < eventos.getLength(); i++) {
			// Each evento wraps an evt element that must carry its own signature.
			Element conteudo = primeiroFilho(eventos.item(i));
			assertEquals("evt", conteudo.getLocalName());
			assertTrue(assinaturaValida(conteudo));
		}
		assertEquals(Arrays.asList("S"), consultar("SELECT XML_ASSINADO FROM UBI_LOTES_BELRANO WHERE UBI_LOTE_NUMERO = 1"));
		assertEquals(Arrays.asList(assinado), consultar("SELECT XML FROM UBI_LOTES_BELRANO WHERE UBI_LOTE_NUMERO = 1"));
		List<String> log = logDoLote(1);
		// Signing a batch writes exactly five log entries, from finding the batch to updating its
		// XML.
		assertEquals(5, log.size());
		assertTrue(log.get(0).contains("Encontrado UBI_LOTES_BELRANO de número: 1"));
		assertTrue(log.get(4).contains("Atualizado com sucesso em  UBI_LOTES_BELRANO o xml do lote : 1"));
		assertEquals(temporarios, arquivosTemporarios());
	}

	@Test
	public void recusaAssinarDeNovo() throws Exception {
		cadastrarCertificado(365);
		cadastrarStage(STAGE);
		cadastrarLote(2);
		executar("assinar-stage", STAGE);
		executar("assinar-lote", 2);

		assertTrue(erro("assinar-stage", STAGE).contains("já assinado"));
		assertTrue(erro("assinar-lote", 2).contains("já assinado"));
	}

	@Test
	public void falhaNaAssinaturaApagaOCertificadoTemporario() throws Exception {
		cadastrarCertificado(365);
		cadastrarStage(STAGE);
		cadastrarLote(3);
		// The stored password no longer opens the certificate, so both signings fail; the
		// unchanged .tmp count shows the temporary certificate file is removed on failure too.
		sql("UPDATE UBI_CERTIFICADOS_A1 SET SENHA_CERTIFICADO = HEX(AES_ENCRYPT('senhaErrada', 'UBIP8020-chave-senhas-A1'))");
		long temporarios = arquivosTemporarios();

		erro("assinar-stage", STAGE);
		erro("assinar-lote", 3);

		assertEquals(temporarios, arquivosTemporarios());
	}

	@Test
	public void validadeECadastroDoCertificado() throws Exception {
		cadastrarStage(STAGE);
		// With no certificate registered, the error names the CNPJ.
		assertTrue(erro("assinar-stage", STAGE).contains("Certificado Digital para o CNPJ " + CNPJ + " não foi encontrado."));

		cadastrarCertificado(-1);
		// Validity of -1 days is already past and is refused outright.
		assertTrue(erro("assinar-stage", STAGE).contains("está expirado"));

		// Dentro da janela de expiração o certificado só é avisado no log, e o stage é assinado.
		sql("UPDATE UBI_CERTIFICADOS_A1 SET DT_VALIDADE_CERT = DATE_ADD(NOW(), INTERVAL 10 DAY)");
		assertTrue(assinaturaValida(parse(executar("assinar-stage", STAGE))));
	}
}
