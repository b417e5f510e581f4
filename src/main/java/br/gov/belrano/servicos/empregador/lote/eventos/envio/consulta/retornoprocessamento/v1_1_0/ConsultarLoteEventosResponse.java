package br.gov.belrano.servicos.empregador.lote.eventos.envio.consulta.retornoprocessamento.v1_1_0;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Classe Java de anonymous complex type.
 * 
 * <p>
 * O seguinte fragmento do esquema especifica o conteúdo esperado contido dentro desta classe.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;sequence>
 *         &lt;element name="ConsultarLoteEventosResult">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;sequence>
 *                 &lt;any/>
 *               &lt;/sequence>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *     &lt;/sequence>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
		"consultarLoteEventosResult"
})
@XmlRootElement(name = "ConsultarLoteEventosResponse")
public class ConsultarLoteEventosResponse {

	// Without required, a response lacking this element unmarshals with the field left null, so
	// callers must check for null.
	@XmlElement(name = "ConsultarLoteEventosResult")
	protected ConsultarLoteEventosResult consultarLoteEventosResult;

	public ConsultarLoteEventosResult getConsultarLoteEventosResult() {
		return consultarLoteEventosResult;
	}

	public void setConsultarLoteEventosResult(ConsultarLoteEventosResult value) {
		this.consultarLoteEventosResult = value;
	}

	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = {
			"any"
	})
	public static class ConsultarLoteEventosResult {

		// Lax binding yields a known class when the returned element is in the context, and a DOM
		// Element otherwise, so callers must handle both. Only one child is held.
		@XmlAnyElement(lax = true)
		protected Object any;

		public Object getAny() {
			return any;
		}

		public void setAny(Object value) {
			this.any = value;
		}

	}

}
