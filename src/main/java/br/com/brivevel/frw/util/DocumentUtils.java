/*
 * Converts between XML text, DOM documents and JAXB objects. parseDocument reads text into a
 * namespace-aware Document, getDocument marshals an annotated object into a new Document, and
 * documentToString writes a Document back as text. The methods share no state, and each builds its
 * factory on every call.
 */
package br.com.brivevel.frw.util;

import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class DocumentUtils {

	/**
	 * Lê o XML com namespaces, como a assinatura exige.
	 */
	public Document parseDocument(Reader reader) throws SAXException, IOException, ParserConfigurationException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Without namespace awareness, getLocalName returns null and getElementsByTagNameNS finds
		// nothing, and the signing code matches by namespace and local name.
		factory.setNamespaceAware(true);
		return factory.newDocumentBuilder().parse(new InputSource(reader));
	}

	/**
	 * Escreve o documento sem indentação, para não alterar o conteúdo assinado.
	 */
	public String documentToString(Document document) throws TransformerException {
		StringWriter writer = new StringWriter();
		// No output properties are set, so the default transformer copies the tree unchanged and
		// emits an XML declaration first.
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(writer));
		return writer.toString();
	}

	/**
	 * Converte um objeto JAXB em Document.
	 */
	public Document getDocument(Object object) throws JAXBException {
		DOMResult result = new DOMResult();
		// A new JAXBContext is built on each call from the object's runtime class, so that class
		// must be a JAXB root element such as BelraNo. With no node given, DOMResult receives a
		// freshly created Document, which getNode returns.
		JAXBContext.newInstance(object.getClass()).createMarshaller().marshal(object, result);
		return (Document) result.getNode();
	}
}
