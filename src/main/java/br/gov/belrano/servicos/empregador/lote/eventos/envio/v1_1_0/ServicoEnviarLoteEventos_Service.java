/*
 * Builds a JAX-WS client for the batch event submission service and hands out typed proxies of the
 * ServicoEnviarLoteEventos interface. A static initializer resolves a fixed WSDL URL once, when
 * the class loads. The no-argument and features-only constructors pair that URL with the SERVICE
 * name, while the other constructors take a caller-supplied WSDL location and, optionally, a
 * service name. The getWsEnviarLoteEventos methods then ask the base Service for a port bound to
 * the WsEnviarLoteEventos port name.
 */
package br.gov.belrano.servicos.empregador.lote.eventos.envio.v1_1_0;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "ServicoEnviarLoteEventos", targetNamespace = "http://www.belrano.gov.br/servicos/empregador/lote/eventos/envio/v1_1_0", wsdlLocation = "file:/C:/desenv/acao/ubi-mensagens/workspaces/trunk/UBIMensagens-ejb/src/main/resources/belrano/pacotedecomunicacao/1_4_0/WSDL/WsEnviarLoteEventos-v1_1_0.wsdl")
public class ServicoEnviarLoteEventos_Service
    extends Service
{

    /**
     * Stays null if the fixed URL string cannot be parsed, and the default constructors then pass
     * null as the WSDL location.
     */
    public final static URL WSDL_LOCATION;
    public final static QName SERVICE = new QName("http://www.belrano.gov.br/servicos/empregador/lote/eventos/envio/v1_1_0", "ServicoEnviarLoteEventos");
    /**
     * getPort looks up the port by this name, so it must match the port name declared in the WSDL
     * that was loaded.
     */
    public final static QName WsEnviarLoteEventos = new QName("http://www.belrano.gov.br/servicos/empregador/lote/eventos/envio/v1_1_0", "WsEnviarLoteEventos");
    static {
        // Starting from null lets the final field be assigned exactly once at the end, whether or
        // not parsing succeeds.
        URL url = null;
        try {
            url = new URL("file:/C:/desenv/acao/ubi-mensagens/workspaces/trunk/UBIMensagens-ejb/src/main/resources/belrano/pacotedecomunicacao/1_4_0/WSDL/WsEnviarLoteEventos-v1_1_0.wsdl");
        } catch (MalformedURLException e) {
            // The failure is only logged at INFO and not rethrown, so class loading still
            // completes.
            Logger.getLogger(ServicoEnviarLoteEventos_Service.class.getName()).log(Level.INFO, "Can not initialize the default wsdl from {0}", "file:/C:/desenv/acao/ubi-mensagens/workspaces/trunk/UBIMensagens-ejb/src/main/resources/belrano/pacotedecomunicacao/1_4_0/WSDL/WsEnviarLoteEventos-v1_1_0.wsdl");
        }
        WSDL_LOCATION = url;
    }

    /**
     * Loads the given WSDL but keeps the fixed SERVICE name.
     */
    public ServicoEnviarLoteEventos_Service(URL wsdlLocation) {
        super(wsdlLocation, SERVICE);
    }

    public ServicoEnviarLoteEventos_Service(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public ServicoEnviarLoteEventos_Service() {
        super(WSDL_LOCATION, SERVICE);
    }

    public ServicoEnviarLoteEventos_Service(WebServiceFeature... features) {
        super(WSDL_LOCATION, SERVICE, features);
    }

    public ServicoEnviarLoteEventos_Service(URL wsdlLocation, WebServiceFeature... features) {
        super(wsdlLocation, SERVICE, features);
    }

    public ServicoEnviarLoteEventos_Service(URL wsdlLocation, QName serviceName, WebServiceFeature... features) {
        super(wsdlLocation, serviceName, features);
    }

    /**
     *
     * @return
     *     returns ServicoEnviarLoteEventos
     */
    @WebEndpoint(name = "WsEnviarLoteEventos")
    public ServicoEnviarLoteEventos getWsEnviarLoteEventos() {
        return super.getPort(WsEnviarLoteEventos, ServicoEnviarLoteEventos.class);
    }

    /**
     *
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns ServicoEnviarLoteEventos
     */
    @WebEndpoint(name = "WsEnviarLoteEventos")
    public ServicoEnviarLoteEventos getWsEnviarLoteEventos(WebServiceFeature... features) {
        return super.getPort(WsEnviarLoteEventos, ServicoEnviarLoteEventos.class, features);
    }

}
