/*
 * STAND-IN: serviço de consulta do processamento de lote do stub do Belrano. Responde pelo
 * protocolo recebido com o resultado de cada evento guardado no envio.
 */
package br.com.brivevel.stubs.belrano;

import br.gov.belrano.servicos.empregador.lote.eventos.envio.consulta.retornoprocessamento.v1_1_0.ConsultarLoteEventos;
import br.gov.belrano.servicos.empregador.lote.eventos.envio.consulta.retornoprocessamento.v1_1_0.ConsultarLoteEventosResponse;
import br.gov.belrano.servicos.empregador.lote.eventos.envio.consulta.retornoprocessamento.v1_1_0.ServicoConsultarLoteEventos;

import java.util.List;

import javax.jws.WebService;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

@WebService(endpointInterface = "br.gov.belrano.servicos.empregador.lote.eventos.envio.consulta.retornoprocessamento.v1_1_0.ServicoConsultarLoteEventos",
		targetNamespace = "http://www.belrano.gov.br/servicos/empregador/lote/eventos/envio/consulta/retornoProcessamento/v1_1_0",
		serviceName = "ServicoConsultarLoteEventos", portName = "Servicos.Empregador_ServicoConsultarLoteEventos")
public class ConsultarLoteEventosStub implements ServicoConsultarLoteEventos {

	private static final String NS_RETORNO_PROCESSAMENTO = "http://www.belrano.gov.br/schema/lote/eventos/envio/retornoProcessamento/v1_3_0";

	@Override
	public ConsultarLoteEventosResponse.ConsultarLoteEventosResult consultarLoteEventos(ConsultarLoteEventos.Consulta consulta) {
		try {
			NodeList protocolos = ((Element) consulta.getAny()).getElementsByTagNameNS("*", "protocoloEnvio");
			String protocolo = protocolos.getLength() > 0 ? protocolos.item(0).getTextContent().trim() : "";
			List<String[]> eventos = EnviarLoteEventosStub.LOTES.get(protocolo);

			Document document = EnviarLoteEventosStub.novoDocumento();
			String ns = NS_RETORNO_PROCESSAMENTO;
			Element retorno = EnviarLoteEventosStub.filho(EnviarLoteEventosStub.filho(document, ns, "belraNo"), ns, "retornoProcessamentoLoteEventos");
			if (null == eventos) {
				EnviarLoteEventosStub.status(retorno, ns, "501", "Protocolo de envio " + protocolo + " não encontrado.");
			} else {
				EnviarLoteEventosStub.status(retorno, ns, "201", "Lote processado com sucesso.");
				EnviarLoteEventosStub.filho(EnviarLoteEventosStub.filho(retorno, ns, "dadosRecepcaoLote"), ns, "protocoloEnvio").setTextContent(protocolo);
				Element retornoEventos = EnviarLoteEventosStub.filho(retorno, ns, "retornoEventos");
				for (String[] evento : eventos) {
					Element elemento = EnviarLoteEventosStub.filho(retornoEventos, ns, "evento");
					elemento.setAttribute("Id", evento[0]);
					Element processamento = EnviarLoteEventosStub.filho(EnviarLoteEventosStub.filho(elemento, ns, "retornoEvento"), ns, "processamento");
					EnviarLoteEventosStub.filho(processamento, ns, "cdResposta").setTextContent(null == evento[1] ? "201" : "401");
					EnviarLoteEventosStub.filho(processamento, ns, "descResposta").setTextContent(null == evento[1] ? "Evento aceito." : "Evento recusado: " + evento[1]);
				}
			}
			ConsultarLoteEventosResponse.ConsultarLoteEventosResult result = new ConsultarLoteEventosResponse.ConsultarLoteEventosResult();
			result.setAny(document.getDocumentElement());
			return result;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
