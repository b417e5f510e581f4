/*
 * JAXB root for a request that asks about a batch's processing. BelraNo wraps ConsultaLoteEventos,
 * which carries the protocoloEnvio string. Both sit in the namespace that package-info declares.
 * DocumentUtils.getDocument can marshal it because it is an XmlRootElement.
 */
package br.gov.belrano.schema.lote.eventos.envio.consulta.retornoprocessamento.v1_0_0;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Pedido de consulta do processamento de um lote: belraNo/consultaLoteEventos/protocoloEnvio.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
		"consultaLoteEventos"
})
@XmlRootElement(name = "belraNo")
public class BelraNo {

	// Field access: JAXB reads the field directly, not the getter.
	@XmlElement(required = true)
	protected ConsultaLoteEventos consultaLoteEventos;

	public ConsultaLoteEventos getConsultaLoteEventos() {
		return consultaLoteEventos;
	}

	public void setConsultaLoteEventos(ConsultaLoteEventos value) {
		this.consultaLoteEventos = value;
	}

	// Nested anonymous type, marshalled as the consultaLoteEventos child element of belraNo.
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = {
			"protocoloEnvio"
	})
	public static class ConsultaLoteEventos {

		// The protocol that identifies the batch being consulted.
		@XmlElement(required = true)
		protected String protocoloEnvio;

		public String getProtocoloEnvio() {
			return protocoloEnvio;
		}

		public void setProtocoloEnvio(String value) {
			this.protocoloEnvio = value;
		}
	}
}
