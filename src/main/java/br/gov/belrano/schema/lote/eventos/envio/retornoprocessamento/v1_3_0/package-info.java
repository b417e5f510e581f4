/**
 * Places the JAXB types of this package in the retornoProcessamento v1_3_0 namespace, with
 * qualified elements.
 */
@XmlSchema(namespace = "http://www.belrano.gov.br/schema/lote/eventos/envio/retornoProcessamento/v1_3_0", elementFormDefault = XmlNsForm.QUALIFIED)
package br.gov.belrano.schema.lote.eventos.envio.retornoprocessamento.v1_3_0;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
