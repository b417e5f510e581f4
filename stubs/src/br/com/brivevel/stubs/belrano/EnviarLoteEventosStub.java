/*
 * STAND-IN: serviço de envio de lote do stub do Belrano. Confere a assinatura de cada evento,
 * guarda o resultado sob um novo protocolo e responde com o recibo.
 */
package br.com.brivevel.stubs.belrano;

import br.gov.belrano.servicos.empregador.lote.eventos.envio.v1_1_0.EnviarLoteEventos;
import br.gov.belrano.servicos.empregador.lote.eventos.envio.v1_1_0.EnviarLoteEventosResponse;
import br.gov.belrano.servicos.empregador.lote.eventos.envio.v1_1_0.ServicoEnviarLoteEventos;

import java.security.Key;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.jws.WebService;
import javax.xml.crypto.AlgorithmMethod;
import javax.xml.crypto.KeySelector;
import javax.xml.crypto.KeySelectorException;
import javax.xml.crypto.KeySelectorResult;
import javax.xml.crypto.XMLCryptoContext;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.X509Data;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

@WebService(endpointInterface = "br.gov.belrano.servicos.empregador.lote.eventos.envio.v1_1_0.ServicoEnviarLoteEventos",
		targetNamespace = "http://www.belrano.gov.br/servicos/empregador/lote/eventos/envio/v1_1_0",
		serviceName = "ServicoEnviarLoteEventos", portName = "WsEnviarLoteEventos")
public class EnviarLoteEventosStub implements ServicoEnviarLoteEventos {

	static final String NS_RETORNO_ENVIO = "http://www.belrano.gov.br/schema/lote/eventos/envio/retornoEnvio/v1_1_0";

	/**
	 * Resultado de cada evento (Id, e motivo da recusa ou null quando aceito) por protocolo.
	 */
	static final Map<String, List<String[]>> LOTES = new ConcurrentHashMap<>();

	private static final AtomicLong SEQUENCIA = new AtomicLong(System.currentTimeMillis());

	@Override
	public EnviarLoteEventosResponse.EnviarLoteEventosResult enviarLoteEventos(EnviarLoteEventos.LoteEventos loteEventos) {
		try {
			List<String[]> eventos = new ArrayList<>();
			NodeList nodes = ((Element) loteEventos.getAny()).getElementsByTagNameNS("*", "evento");
			for (int i = 0; i < nodes.getLength(); i++) {
				Element evento = (Element) nodes.item(i);
				eventos.add(new String[] { evento.getAttribute("Id"), conferirAssinatura(evento) });
			}
			String protocolo = "1.2." + SEQUENCIA.incrementAndGet();
			LOTES.put(protocolo, eventos);

			Document document = novoDocumento();
			Element retorno = filho(filho(document, NS_RETORNO_ENVIO, "belraNo"), NS_RETORNO_ENVIO, "retornoEnvioLoteEventos");
			status(retorno, NS_RETORNO_ENVIO, "201", "Lote Recebido com Sucesso.");
			filho(filho(retorno, NS_RETORNO_ENVIO, "dadosRecepcaoLote"), NS_RETORNO_ENVIO, "protocoloEnvio").setTextContent(protocolo);

			EnviarLoteEventosResponse.EnviarLoteEventosResult result = new EnviarLoteEventosResponse.EnviarLoteEventosResult();
			result.setAny(document.getDocumentElement());
			return result;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Confere a assinatura do conteúdo do evento, tomado como documento próprio. Devolve null
	 * quando ela é válida, senão o motivo.
	 */
	private String conferirAssinatura(Element evento) throws Exception {
		Node conteudo = evento.getFirstChild();
		while (null != conteudo && !(conteudo instanceof Element)) {
			conteudo = conteudo.getNextSibling();
		}
		if (null == conteudo) {
			return "Evento vazio.";
		}
		Document document = novoDocumento();
		document.appendChild(document.importNode(conteudo, true));
		NodeList assinaturas = document.getElementsByTagNameNS(XMLSignature.XMLNS, "Signature");
		if (assinaturas.getLength() == 0) {
			return "Assinatura digital ausente.";
		}
		try {
			DOMValidateContext context = new DOMValidateContext(new CertificadoKeyInfo(), assinaturas.item(0));
			XMLSignature signature = XMLSignatureFactory.getInstance("DOM").unmarshalXMLSignature(context);
			return signature.validate(context) ? null : "Assinatura digital inválida.";
		} catch (Exception e) {
			return "Assinatura digital inválida: " + e.getMessage();
		}
	}

	static Document novoDocumento() throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		return factory.newDocumentBuilder().newDocument();
	}

	static Element filho(Node pai, String namespace, String nome) {
		Document document = pai instanceof Document ? (Document) pai : pai.getOwnerDocument();
		return (Element) pai.appendChild(document.createElementNS(namespace, nome));
	}

	static void status(Element pai, String namespace, String codigo, String descricao) {
		Element status = filho(pai, namespace, "status");
		filho(status, namespace, "cdResposta").setTextContent(codigo);
		filho(status, namespace, "descResposta").setTextContent(descricao);
	}

	/**
	 * Usa a chave pública do certificado que vem no KeyInfo da assinatura.
	 */
	private static class CertificadoKeyInfo extends KeySelector {

		@Override
		public KeySelectorResult select(KeyInfo keyInfo, Purpose purpose, AlgorithmMethod method, XMLCryptoContext context)
				throws KeySelectorException {
			if (null != keyInfo) {
				for (Object data : keyInfo.getContent()) {
					if (data instanceof X509Data) {
						for (Object certificado : ((X509Data) data).getContent()) {
							if (certificado instanceof X509Certificate) {
								Key key = ((X509Certificate) certificado).getPublicKey();
								return () -> key;
							}
						}
					}
				}
			}
			throw new KeySelectorException("Certificado ausente no KeyInfo.");
		}
	}
}
