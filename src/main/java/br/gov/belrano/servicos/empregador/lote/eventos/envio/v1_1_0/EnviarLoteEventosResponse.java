package br.gov.belrano.servicos.empregador.lote.eventos.envio.v1_1_0;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Anonymous root type; binding goes through the fields, so field names and annotations define the
 * response shape.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "enviarLoteEventosResult"
})
@XmlRootElement(name = "EnviarLoteEventosResponse")
public class EnviarLoteEventosResponse {

    // The explicit name keeps the capitalised "EnviarLoteEventosResult" element; without it the
    // field name in lower case would be expected and the result would unmarshal as null.
    @XmlElement(name = "EnviarLoteEventosResult")
    protected EnviarLoteEventosResponse.EnviarLoteEventosResult enviarLoteEventosResult;

    /**
     * Obtém o valor da propriedade enviarLoteEventosResult.
     * 
     * @return
     *     possible object is
     *     {@link EnviarLoteEventosResponse.EnviarLoteEventosResult }
     *     
     */
    public EnviarLoteEventosResponse.EnviarLoteEventosResult getEnviarLoteEventosResult() {
        // Null when the response carried no result element.
        return enviarLoteEventosResult;
    }

    /**
     * Define o valor da propriedade enviarLoteEventosResult.
     * 
     * @param value
     *     allowed object is
     *     {@link EnviarLoteEventosResponse.EnviarLoteEventosResult }
     *     
     */
    public void setEnviarLoteEventosResult(EnviarLoteEventosResponse.EnviarLoteEventosResult value) {
        this.enviarLoteEventosResult = value;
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
    public static class EnviarLoteEventosResult {

        // Lax binding yields a known JAXB object when the child element is registered in the
        // context, otherwise a DOM Element; callers must check which type they got.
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
            // Return type is Object: may be a bound object, a DOM Element or null when the result
            // was empty.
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
            this.any = value;
        }

    }

}
