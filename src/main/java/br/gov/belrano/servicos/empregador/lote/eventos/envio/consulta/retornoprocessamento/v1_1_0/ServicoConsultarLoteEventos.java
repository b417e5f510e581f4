/*
 * JAX-WS client view of the batch-processing consultation service, in document/literal wrapped
 * style. The caller passes only the inner Consulta. JAX-WS wraps it in a ConsultarLoteEventos
 * element and unwraps the ConsultarLoteEventosResult from the ConsultarLoteEventosResponse.
 */
package br.gov.belrano.servicos.empregador.lote.eventos.envio.consulta.retornoprocessamento.v1_1_0;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

/**
 * Serviço de consulta do retorno do processamento de lote de eventos (document/literal wrapped).
 */
@WebService(name = "ServicoConsultarLoteEventos", targetNamespace = "http://www.belrano.gov.br/servicos/empregador/lote/eventos/envio/consulta/retornoProcessamento/v1_1_0")
public interface ServicoConsultarLoteEventos {

	/**
	 * The action URI is sent as the SOAP action header. The request and response wrapper class
	 * names must match existing JAXB classes, or creating the port fails. All names share the
	 * service's namespace, so only the local names tell the elements apart.
	 */
	@WebMethod(operationName = "ConsultarLoteEventos", action = "http://www.belrano.gov.br/servicos/empregador/lote/eventos/envio/consulta/retornoProcessamento/v1_1_0/ServicoConsultarLoteEventos/ConsultarLoteEventos")
	@WebResult(name = "ConsultarLoteEventosResult", targetNamespace = "http://www.belrano.gov.br/servicos/empregador/lote/eventos/envio/consulta/retornoProcessamento/v1_1_0")
	@RequestWrapper(localName = "ConsultarLoteEventos", targetNamespace = "http://www.belrano.gov.br/servicos/empregador/lote/eventos/envio/consulta/retornoProcessamento/v1_1_0", className = "br.gov.belrano.servicos.empregador.lote.eventos.envio.consulta.retornoprocessamento.v1_1_0.ConsultarLoteEventos")
	@ResponseWrapper(localName = "ConsultarLoteEventosResponse", targetNamespace = "http://www.belrano.gov.br/servicos/empregador/lote/eventos/envio/consulta/retornoProcessamento/v1_1_0", className = "br.gov.belrano.servicos.empregador.lote.eventos.envio.consulta.retornoprocessamento.v1_1_0.ConsultarLoteEventosResponse")
	ConsultarLoteEventosResponse.ConsultarLoteEventosResult consultarLoteEventos(
			@WebParam(name = "consulta", targetNamespace = "http://www.belrano.gov.br/servicos/empregador/lote/eventos/envio/consulta/retornoProcessamento/v1_1_0") ConsultarLoteEventos.Consulta consulta);
}
