/*
 * Declares the SOAP port for sending an event batch. Its single operation takes the LoteEventos
 * nested in the EnviarLoteEventos request wrapper and returns the EnviarLoteEventosResult nested
 * in the EnviarLoteEventosResponse wrapper, both in the same namespace.
 */
package br.gov.belrano.servicos.empregador.lote.eventos.envio.v1_1_0;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

/**
 * Serviço de envio de lote de eventos (document/literal wrapped).
 */
@WebService(name = "ServicoEnviarLoteEventos", targetNamespace = "http://www.belrano.gov.br/servicos/empregador/lote/eventos/envio/v1_1_0")
public interface ServicoEnviarLoteEventos {

	/**
	 * The operation name, action URI and wrapper local names together fix the element names and
	 * SOAPAction on the wire, so changing any of them changes the messages this port produces and
	 * accepts.
	 */
	@WebMethod(operationName = "EnviarLoteEventos", action = "http://www.belrano.gov.br/servicos/empregador/lote/eventos/envio/v1_1_0/ServicoEnviarLoteEventos/EnviarLoteEventos")
	@WebResult(name = "EnviarLoteEventosResult", targetNamespace = "http://www.belrano.gov.br/servicos/empregador/lote/eventos/envio/v1_1_0")
	@RequestWrapper(localName = "EnviarLoteEventos", targetNamespace = "http://www.belrano.gov.br/servicos/empregador/lote/eventos/envio/v1_1_0", className = "br.gov.belrano.servicos.empregador.lote.eventos.envio.v1_1_0.EnviarLoteEventos")
	@ResponseWrapper(localName = "EnviarLoteEventosResponse", targetNamespace = "http://www.belrano.gov.br/servicos/empregador/lote/eventos/envio/v1_1_0", className = "br.gov.belrano.servicos.empregador.lote.eventos.envio.v1_1_0.EnviarLoteEventosResponse")
	EnviarLoteEventosResponse.EnviarLoteEventosResult enviarLoteEventos(
			@WebParam(name = "loteEventos", targetNamespace = "http://www.belrano.gov.br/servicos/empregador/lote/eventos/envio/v1_1_0") EnviarLoteEventos.LoteEventos loteEventos);
}
