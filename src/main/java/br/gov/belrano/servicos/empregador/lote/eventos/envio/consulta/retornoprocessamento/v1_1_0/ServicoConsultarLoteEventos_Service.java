/*
 * Builds the JAX-WS client for the lote eventos consulta service and hands out typed ports for it.
 * A static block resolves the default WSDL URL once, at class load. Constructors without a URL use
 * that value together with SERVICE, while the others accept a caller's WSDL, service name or
 * features. The two port getters then ask the base Service for a ServicoConsultarLoteEventos proxy
 * bound to the port named by ServicosEmpregadorServicoConsultarLoteEventos.
 */
package br.gov.belrano.servicos.empregador.lote.eventos.envio.consulta.retornoprocessamento.v1_1_0;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

/**
 * Cliente do Web Service de consulta do retorno do processamento de lotes de eventos.
 */
@WebServiceClient(name = "ServicoConsultarLoteEventos", wsdlLocation = "file:/C:/desenv/acao/ubi-mensagens/workspaces/trunk/UBIMensagens-ejb/src/main/resources/belrano/pacotedecomunicacao/1_3_3/WSDL/WsConsultarLoteEventos-v1_1_0.wsdl", targetNamespace = "http://www.belrano.gov.br/servicos/empregador/lote/eventos/envio/consulta/retornoProcessamento/v1_1_0")
public class ServicoConsultarLoteEventos_Service extends Service {

	/**
	 * Default WSDL location, set once by the static block; it is null when the URL text could not
	 * be parsed.
	 */
	public static final URL WSDL_LOCATION;
	/**
	 * Qualified name of the service element in the WSDL, which must match the WSDL's service name
	 * for the base Service to find it.
	 */
	public final static QName SERVICE = new QName("http://www.belrano.gov.br/servicos/empregador/lote/eventos/envio/consulta/retornoProcessamento/v1_1_0", "ServicoConsultarLoteEventos");
	/**
	 * Qualified name of the port inside that service, which both port getters use to choose the
	 * endpoint.
	 */
	public final static QName ServicosEmpregadorServicoConsultarLoteEventos = new QName("http://www.belrano.gov.br/servicos/empregador/lote/eventos/envio/consulta/retornoProcessamento/v1_1_0", "Servicos.Empregador_ServicoConsultarLoteEventos");

	static {
		// Starting from null lets the final static WSDL_LOCATION be assigned exactly once, whether
		// parsing succeeds or fails.
		URL url = null;

		try {
			// Only the URL syntax is checked here; the file is not opened until a Service is built
			// from it.
			url = new URL("file:/C:/desenv/acao/ubi-mensagens/workspaces/trunk/UBIMensagens-ejb/src/main/resources/belrano/pacotedecomunicacao/1_3_3/WSDL/WsConsultarLoteEventos-v1_1_0.wsdl");

		} catch (MalformedURLException e) {
			// A malformed URL is logged at INFO level and not rethrown, so class loading carries
			// on with a null default location.
			Logger.getLogger(ServicoConsultarLoteEventos_Service.class.getName()).log(Level.INFO, "Can not initialize the default wsdl from {0}", "file:/C:/desenv/acao/ubi-mensagens/workspaces/trunk/UBIMensagens-ejb/src/main/resources/belrano/pacotedecomunicacao/1_3_3/WSDL/WsConsultarLoteEventos-v1_1_0.wsdl");
		}

		WSDL_LOCATION = url;
	}

	/**
	 * Uses the caller's WSDL with the default service name.
	 */
	public ServicoConsultarLoteEventos_Service(URL wsdlLocation) {
		super(wsdlLocation, SERVICE);
	}

	public ServicoConsultarLoteEventos_Service(URL wsdlLocation, QName serviceName) {
		super(wsdlLocation, serviceName);
	}

	/**
	 * Uses WSDL_LOCATION and SERVICE; if the static block left the location null, the base Service
	 * receives a null WSDL URL.
	 */
	public ServicoConsultarLoteEventos_Service() {
		super(WSDL_LOCATION, SERVICE);
	}

	/**
	 * Same defaults as the no-argument constructor, with the given features applied to the whole
	 * service.
	 */
	public ServicoConsultarLoteEventos_Service(WebServiceFeature... features) {
		super(WSDL_LOCATION, SERVICE, features);
	}

	public ServicoConsultarLoteEventos_Service(URL wsdlLocation, WebServiceFeature... features) {
		super(wsdlLocation, SERVICE, features);
	}

	public ServicoConsultarLoteEventos_Service(URL wsdlLocation, QName serviceName, WebServiceFeature... features) {
		super(wsdlLocation, serviceName, features);
	}

	/**
	 * Busca a porta.
	 * 
	 * @return ServicoConsultarLoteEventos
	 */
	@WebEndpoint(name = "Servicos.Empregador_ServicoConsultarLoteEventos")
	public ServicoConsultarLoteEventos getServicosEmpregadorServicoConsultarLoteEventos() {
		// Returns a proxy for the fixed port, typed by the ServicoConsultarLoteEventos interface;
		// each call asks the base Service for the port again.
		return super.getPort(ServicosEmpregadorServicoConsultarLoteEventos, ServicoConsultarLoteEventos.class);
	}

	/**
	 * Busca a porta com "features".
	 * 
	 * @param features A lista dos {@link javax.xml.ws.WebServiceFeature} para configurar a porta. A semântica de suporte dos features é a mesma descrita em {@link javax.xml.ws.Service#getPort(javax.xml.namespace.QName, java.lang.Class, javax.xml.ws.WebServiceFeature[])}
	 * 
	 * @return ServicoConsultarLoteEventos
	 */
	@WebEndpoint(name = "Servicos.Empregador_ServicoConsultarLoteEventos")
	public ServicoConsultarLoteEventos getServicosEmpregadorServicoConsultarLoteEventos(WebServiceFeature... features) {
		// Same port lookup as above, with the given features configuring only this proxy.
		return super.getPort(ServicosEmpregadorServicoConsultarLoteEventos, ServicoConsultarLoteEventos.class, features);
	}

}
