/**
 * Puts every element of this package in the consultation schema namespace, local children
 * included.
 */
@XmlSchema(namespace = "http://www.belrano.gov.br/schema/lote/eventos/envio/consulta/retornoProcessamento/v1_0_0", elementFormDefault = XmlNsForm.QUALIFIED)
package br.gov.belrano.schema.lote.eventos.envio.consulta.retornoprocessamento.v1_0_0;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
