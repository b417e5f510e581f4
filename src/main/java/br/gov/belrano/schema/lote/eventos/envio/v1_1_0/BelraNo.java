/*
 * Maps the belraNo root element of a batch event submission to Java objects through JAXB field
 * access. BelraNo holds one envioLoteEventos, which carries the employer and transmitter
 * identifications, an Eventos wrapper and the grupo attribute, while Eventos holds the repeated
 * evento entries. Callers build the tree top-down with setters and fill the event list through
 * getEvento. XmlRootElement lets the root be marshalled or unmarshalled by itself, without a
 * JAXBElement wrapper.
 */
package br.gov.belrano.schema.lote.eventos.envio.v1_1_0;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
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
 *         &lt;element name="envioLoteEventos">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;sequence>
 *                 &lt;element name="ideEmpregador" type="{http://www.belrano.gov.br/schema/lote/eventos/envio/v1_1_0}tIdeEmpregador"/>
 *                 &lt;element name="ideTransmissor" type="{http://www.belrano.gov.br/schema/lote/eventos/envio/v1_1_0}tIdeTransmissor"/>
 *                 &lt;element name="eventos">
 *                   &lt;complexType>
 *                     &lt;complexContent>
 *                       &lt;sequence>
 *                         &lt;element name="evento" type="{http://www.belrano.gov.br/schema/lote/eventos/envio/v1_1_0}tArquivoBelrano" maxOccurs="unbounded"/>
 *                       &lt;/sequence>
 *                     &lt;/complexContent>
 *                   &lt;/complexType>
 *                 &lt;/element>
 *               &lt;/sequence>
 *               &lt;attribute name="grupo" use="required" type="{http://www.w3.org/2001/XMLSchema}int" />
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
		"envioLoteEventos"
})
@XmlRootElement(name = "belraNo")
public class BelraNo {

	// The schema requires exactly one envioLoteEventos, but a null value here just leaves the
	// element out when marshalled rather than raising an error.
	@XmlElement(required = true)
	protected EnvioLoteEventos envioLoteEventos;

	public EnvioLoteEventos getEnvioLoteEventos() {
		return envioLoteEventos;
	}

	public void setEnvioLoteEventos(EnvioLoteEventos value) {
		this.envioLoteEventos = value;
	}

	// Child elements are written in the propOrder sequence ideEmpregador, ideTransmissor, eventos,
	// which matches the schema sequence; reordering this list changes the output order and would
	// break validation against that schema.
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = {
			"ideEmpregador",
			"ideTransmissor",
			"eventos"
	})
	public static class EnvioLoteEventos {

		@XmlElement(required = true)
		protected TIdeEmpregador ideEmpregador;
		@XmlElement(required = true)
		protected TIdeTransmissor ideTransmissor;
		@XmlElement(required = true)
		protected Eventos eventos;
		// This attribute is required, and because it is a primitive it defaults to 0 when never
		// set, so grupo="0" is still written on marshal.
		@XmlAttribute(name = "grupo", required = true)
		protected int grupo;

		public TIdeEmpregador getIdeEmpregador() {
			return ideEmpregador;
		}

		public void setIdeEmpregador(TIdeEmpregador value) {
			this.ideEmpregador = value;
		}

		public TIdeTransmissor getIdeTransmissor() {
			return ideTransmissor;
		}

		public void setIdeTransmissor(TIdeTransmissor value) {
			this.ideTransmissor = value;
		}

		public Eventos getEventos() {
			return eventos;
		}

		public void setEventos(Eventos value) {
			this.eventos = value;
		}

		public int getGrupo() {
			return grupo;
		}

		public void setGrupo(int value) {
			this.grupo = value;
		}

		// Wrapper for the eventos element, which the schema says holds one or more evento entries
		// with no upper bound.
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = {
				"evento"
		})
		public static class Eventos {

			// With field access, JAXB fills this field directly on unmarshal; other code has no
			// setter and adds entries through getEvento.
			@XmlElement(required = true)
			protected List<TArquivoBelrano> evento;

			public List<TArquivoBelrano> getEvento() {
				// The list is created on first access, so this getter never returns null and hands
				// back the stored list itself; for example, calling getEvento().add(e) twice
				// leaves two events to marshal.
				if (evento == null) {
					evento = new ArrayList<TArquivoBelrano>();
				}
				return this.evento;
			}

		}

	}
}
