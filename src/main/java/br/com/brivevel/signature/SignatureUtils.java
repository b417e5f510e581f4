/*
 * Signs XML with an enveloped RSA-SHA256 XML signature, using the key and certificate from a
 * PKCS#12 file. signDocument loads the store, picks the first private-key alias and logs the
 * certificate. It then signs either the root or each event, copied into a document of its own, and
 * serializes the whole document through DocumentUtils. assinar builds and applies one signature,
 * and primeiroElemento skips non-element siblings during the walk. The class holds no state
 * besides its logger.
 */
package br.com.brivevel.signature;

import br.com.brivevel.frw.util.DocumentUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;

import javax.xml.crypto.MarshalException;
import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLSignatureException;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Assina documentos XML (assinatura enveloped, RSA-SHA256) com o certificado A1 de um arquivo
 * PKCS#12.
 */
public class SignatureUtils {

	private static final Logger LOGGER = Logger.getLogger(SignatureUtils.class);

	private static final String SIGNATURE_METHOD_RSA_SHA256 = "http://www.w3.org/2001/04/xmldsig-more#rsa-sha256";

	/**
	 * Assina o documento e o devolve como texto. Com lote false, a raiz do documento é assinada;
	 * com lote true, cada evento em eventos/evento é assinado por si.
	 */
	public String signDocument(Document document, Path certificado, String senha, boolean lote)
			throws GeneralSecurityException, IOException, MarshalException, XMLSignatureException, TransformerException, ParserConfigurationException {
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream inputStream = Files.newInputStream(certificado)) {
			// The same password opens the store and, below, the private key entry; a wrong
			// password or a file that is not PKCS#12 fails here with an exception.
			keyStore.load(inputStream, senha.toCharArray());
		}
		// When the store holds several key entries, the first one the enumeration yields is used.
		String alias = buscarAliasChavePrivada(keyStore);
		PrivateKey privateKey = (PrivateKey) keyStore.getKey(alias, senha.toCharArray());
		X509Certificate x509Certificate = (X509Certificate) keyStore.getCertificate(alias);
		logCertificado(x509Certificate);

		if (lote) {
			// The wildcard matches eventos in any namespace.
			NodeList eventos = document.getElementsByTagNameNS("*", "eventos");
			for (int i = 0; i < eventos.getLength(); i++) {
				// Visits only the element children of each eventos node, skipping whitespace text.
				// Replacing a child of evento leaves evento itself in place, so getNextSibling
				// stays valid.
				for (Element evento = primeiroElemento(eventos.item(i).getFirstChild()); null != evento; evento = primeiroElemento(evento.getNextSibling())) {
					Element conteudo = primeiroElemento(evento.getFirstChild());
					// With the literal first, a null local name just fails the test. An evento
					// without an element child is left unsigned.
					if (null != conteudo && "evento".equals(evento.getLocalName())) {
						// Each event becomes a document of its own, so that its signature covers only it.
						Document documentoEvento = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
						documentoEvento.appendChild(documentoEvento.importNode(conteudo, true));
						assinar(documentoEvento.getDocumentElement(), privateKey, x509Certificate);
						// The signed copy belongs to another document, so it is imported before it
						// replaces the original content; inserting it directly would raise a
						// wrong-document DOM error.
						evento.replaceChild(document.importNode(documentoEvento.getDocumentElement(), true), conteudo);
					}
				}
			}
		} else {
			assinar(document.getDocumentElement(), privateKey, x509Certificate);
		}
		return new DocumentUtils().documentToString(document);
	}

	private void assinar(Element element, PrivateKey privateKey, X509Certificate x509Certificate)
			throws GeneralSecurityException, MarshalException, XMLSignatureException {
		XMLSignatureFactory factory = XMLSignatureFactory.getInstance("DOM");
		// URI "" references the whole document that holds the element, which is why batch events
		// are first moved into documents of their own. The enveloped transform leaves the
		// Signature element out of the digest, and inclusive canonicalization follows it.
		Reference reference = factory.newReference("", factory.newDigestMethod(DigestMethod.SHA256, null),
				Arrays.asList(factory.newTransform(Transform.ENVELOPED, (TransformParameterSpec) null),
						factory.newTransform(CanonicalizationMethod.INCLUSIVE, (TransformParameterSpec) null)),
				null, null);
		SignedInfo signedInfo = factory.newSignedInfo(
				factory.newCanonicalizationMethod(CanonicalizationMethod.INCLUSIVE, (C14NMethodParameterSpec) null),
				factory.newSignatureMethod(SIGNATURE_METHOD_RSA_SHA256, null), Collections.singletonList(reference));
		KeyInfoFactory keyInfoFactory = factory.getKeyInfoFactory();
		KeyInfo keyInfo = keyInfoFactory.newKeyInfo(Collections.singletonList(
				keyInfoFactory.newX509Data(Collections.singletonList(x509Certificate))));
		// The Signature element is appended as the last child of element, and its key info carries
		// the full X509 certificate.
		factory.newXMLSignature(signedInfo, keyInfo).sign(new DOMSignContext(privateKey, element));
	}

	private String buscarAliasChavePrivada(KeyStore keyStore) throws GeneralSecurityException {
		Enumeration<String> aliases = keyStore.aliases();
		while (aliases.hasMoreElements()) {
			String alias = aliases.nextElement();
			if (keyStore.isKeyEntry(alias)) {
				return alias;
			}
		}
		// Reached when the store has only certificate entries or none at all.
		throw new GeneralSecurityException("Nenhuma chave privada encontrada no certificado.");
	}

	/**
	 * O primeiro elemento a partir do nó dado, ele incluído, entre os seus irmãos.
	 */
	private Element primeiroElemento(Node node) {
		// Starts at node itself, so passing getFirstChild yields the first element child. A null
		// start, or no element among the siblings, returns null.
		for (Node irmao = node; null != irmao; irmao = irmao.getNextSibling()) {
			if (irmao instanceof Element) {
				return (Element) irmao;
			}
		}
		return null;
	}

	private void logCertificado(X509Certificate x509Certificate) {
		// Logs subject, issuer, serial number and validity at info level, so the certificate in
		// use can be identified.
		LOGGER.info("Titular: " + x509Certificate.getSubjectX500Principal());
		LOGGER.info("Emissor: " + x509Certificate.getIssuerX500Principal());
		LOGGER.info("Número de série: " + x509Certificate.getSerialNumber());
		LOGGER.info("Validade: de " + x509Certificate.getNotBefore() + " até " + x509Certificate.getNotAfter());
	}
}
