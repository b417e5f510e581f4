package br.gov.belrano.servicos.empregador.lote.eventos.envio.consulta.retornoprocessamento.v1_1_0;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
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
 *         &lt;element name="consulta">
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
		"consulta"
})
@XmlRootElement(name = "ConsultarLoteEventos")
public class ConsultarLoteEventos {

	// No required flag, so a null consulta is simply left out of the request.
	protected Consulta consulta;

	public Consulta getConsulta() {
		return consulta;
	}

	public void setConsulta(Consulta value) {
		this.consulta = value;
	}

	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = {
			"any"
	})
	public static class Consulta {

		// Lax means a child whose element is known to the JAXB context is bound to its class; any
		// other element arrives as a DOM Element. Only one child is held; a second one overwrites
		// it.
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
