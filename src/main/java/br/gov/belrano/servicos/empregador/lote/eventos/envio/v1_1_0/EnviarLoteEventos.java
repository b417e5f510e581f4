package br.gov.belrano.servicos.empregador.lote.eventos.envio.v1_1_0;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Fields bind directly, so the getters and setters play no part in marshalling; the empty type
 * name makes this an anonymous type used only as the root element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "loteEventos"
})
@XmlRootElement(name = "EnviarLoteEventos")
public class EnviarLoteEventos {

    // No @XmlElement name is given, so the child element is named "loteEventos" after the field;
    // renaming the field changes the XML.
    protected EnviarLoteEventos.LoteEventos loteEventos;

    /**
     * Gets the value of the loteEventos property.
     * 
     * @return
     *     possible object is
     *     {@link EnviarLoteEventos.LoteEventos }
     *     
     */
    public EnviarLoteEventos.LoteEventos getLoteEventos() {
        return loteEventos;
    }

    /**
     * Sets the value of the loteEventos property.
     * 
     * @param value
     *     allowed object is
     *     {@link EnviarLoteEventos.LoteEventos }
     *     
     */
    public void setLoteEventos(EnviarLoteEventos.LoteEventos value) {
        this.loteEventos = value;
    }


    /**
     * <p>Classe Java de anonymous complex type.
     *
     * <p>O seguinte fragmento do esquema especifica o conteúdo esperado contido dentro desta classe.
     *
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;any processContents='lax'/>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     *
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "any"
    })
    public static class LoteEventos {

        // Lax means a child whose element is known to the JAXBContext becomes that bound object,
        // and any other child stays a DOM Element. Only one child is kept, since the field is not
        // a list.
        @XmlAnyElement(lax = true)
        protected Object any;

        /**
         * Obtém o valor da propriedade any.
         * 
         * @return
         *     possible object is
         *     {@link Object }
         *     
         */
        public Object getAny() {
            return any;
        }

        /**
         * Define o valor da propriedade any.
         * 
         * @param value
         *     allowed object is
         *     {@link Object }
         *     
         */
        public void setAny(Object value) {
            // Accepts either a bound JAXB object or a DOM Element; anything else cannot be
            // marshalled as the child.
            this.any = value;
        }

    }

}
