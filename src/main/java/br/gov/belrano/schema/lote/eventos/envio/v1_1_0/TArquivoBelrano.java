package br.gov.belrano.schema.lote.eventos.envio.v1_1_0;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Classe Java de tArquivoBelrano: um evento do lote, com o seu Id.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tArquivoBelrano", propOrder = {
		"any"
})
public class TArquivoBelrano {

	// The event is any element, kept as a DOM Element when its class is not in the context.
	@XmlAnyElement(lax = true)
	protected Object any;
	// required is not enforced on marshalling; a null Id leaves the attribute out.
	@XmlAttribute(name = "Id", required = true)
	protected String id;

	// Holds a bound object or a DOM Element, depending on the context, so callers must handle
	// both.
	public Object getAny() {
		return any;
	}

	public void setAny(Object value) {
		this.any = value;
	}

	public String getId() {
		return id;
	}

	public void setId(String value) {
		this.id = value;
	}
}
