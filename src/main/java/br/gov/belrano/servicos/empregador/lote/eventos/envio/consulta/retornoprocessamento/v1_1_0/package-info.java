/**
 * The wrapper elements of the service are qualified with the service's namespace.
 */
@XmlSchema(namespace = "http://www.belrano.gov.br/servicos/empregador/lote/eventos/envio/consulta/retornoProcessamento/v1_1_0", elementFormDefault = XmlNsForm.QUALIFIED)
package br.gov.belrano.servicos.empregador.lote.eventos.envio.consulta.retornoprocessamento.v1_1_0;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
