/*
 * Transmits a stored event batch to a remote SOAP service and later queries the service for that
 * batch's processing result, recording statuses and log entries on the batch as it goes.
 * enviarLote and consultarLote are the two entry points. Each one loads the batch by number and
 * looks up the endpoint URL in the runtime table for the batch's environment. Each then writes the
 * CNPJ's A1 certificate to a file with its decrypted password, loads the trust store, sets up the
 * SSL handshake, calls the service and turns the reply element into a string. enviarLote has to
 * run first for a batch, because it stores the protocoloEnvio that consultarLote requires.
 * Failures are mapped to batch statuses, and connection failures are counted in the batch's
 * retries.
 */
package br.com.brivevel.ubiesocial.service;

import br.com.brivevel.frw.util.DateUtils;
import br.com.brivevel.frw.util.DocumentUtils;
import br.com.brivevel.frw.util.FileUtils;
import br.com.brivevel.frw.util.HandShake;
import br.com.brivevel.frw.util.SSLConfig;
import br.com.brivevel.frw.util.VersionUtils;
import br.com.brivevel.signature.SignatureUtils;
import br.com.brivevel.ubiesocial.entity.UBICNPJAutorizados;
import br.com.brivevel.ubiesocial.entity.UBICertificadosA1;
import br.com.brivevel.ubiesocial.entity.UBILotesBelrano;
import br.com.brivevel.ubiesocial.entity.UBIRuntime;
import br.com.brivevel.ubiesocial.enumeration.StatusBelraNoEnum;
import br.com.brivevel.ubiesocial.enumeration.TipoAmbienteEnum;
import br.gov.belrano.schema.lote.eventos.envio.consulta.retornoprocessamento.v1_0_0.BelraNo;
import br.gov.belrano.servicos.empregador.lote.eventos.envio.consulta.retornoprocessamento.v1_1_0.ConsultarLoteEventos;
import br.gov.belrano.servicos.empregador.lote.eventos.envio.consulta.retornoprocessamento.v1_1_0.ConsultarLoteEventosResponse;
import br.gov.belrano.servicos.empregador.lote.eventos.envio.consulta.retornoprocessamento.v1_1_0.ServicoConsultarLoteEventos;
import br.gov.belrano.servicos.empregador.lote.eventos.envio.consulta.retornoprocessamento.v1_1_0.ServicoConsultarLoteEventos_Service;
import br.gov.belrano.servicos.empregador.lote.eventos.envio.v1_1_0.EnviarLoteEventos;
import br.gov.belrano.servicos.empregador.lote.eventos.envio.v1_1_0.EnviarLoteEventosResponse;
import br.gov.belrano.servicos.empregador.lote.eventos.envio.v1_1_0.ServicoEnviarLoteEventos;
import br.gov.belrano.servicos.empregador.lote.eventos.envio.v1_1_0.ServicoEnviarLoteEventos_Service;

import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Calendar;

import javax.ejb.Stateless;
import javax.inject.Inject;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stateless bean: collaborators are injected and no per-call state is kept in fields, so each
 * entry point loads the batch again through the batch service.
 */
@Stateless
public class UBIESocialService {

	private static final Logger LOGGER = Logger.getLogger(UBIESocialService.class);

	/**
	 * Runtime table keys for the send endpoint URL; the first is chosen for batches whose
	 * environment is PRODUCAO, the second for any other environment.
	 */
	private static final String BELRANO_WS_ENVIA_LOTE = "ESOCIALWSENVIALOTE";
	private static final String BELRANO_WS_ENVIA_LOTE_PRE_PROD = "PDESOCIALWSENVIALT";

	/**
	 * Same pair of keys for the query endpoint, chosen by getRuntimeConsulta.
	 */
	private static final String BELRANO_WS_CONSULTA_LOTE = "ESOCIALWSCONSLOTE";
	private static final String BELRANO_WS_CONSULTA_LOTE_PRE_PROD = "PDESOCIALWSCONSLT";

	/**
	 * Runtime keys for the trust store directory, its password and the default password that
	 * loadTrustStore also receives; a missing entry aborts the call with a RuntimeException logged
	 * on the batch.
	 */
	private static final String BELRANO_CACERT_RUNTIME = "PATHCACERTS";
	private static final String BELRANO_CACERT_PASSWORD = "PASSWORDCACERTS";
	private static final String BELRANO_CACERT_DEFAULT_PASSWORD = "DEFAUPASSWORDCACERTS";

	@Inject
	private UBILotesBelranoService ubiLotesBelranoService;
	@Inject
	private UBIRuntimeService ubiRuntimeService;
	@Inject
	private UBILotesBelranoLogService logService;
	@Inject
	private UBICertificadosCNPJService certificadoService;
	@Inject
	private UBICertificadosA1Service certificadosA1Service;
	@Inject
	private SSLConfig sslConfig;
	@Inject
	private DocumentUtils documentUtils;
	
	/**
	 * Returns the service reply as an XML string, or null when sending failed, the reply had no
	 * element or any step threw; a batch number with no stored batch throws instead. On success
	 * the batch ends in ENVIADO_ESPERA with its protocoloEnvio set.
	 */
	public String enviarLote(final Long numeroLote) {
		String mensagem = VersionUtils.getVersion().concat("##### Iniciando transmissão do lote: " + numeroLote + " #####");
		LOGGER.info(mensagem);

		UBILotesBelrano ubiLoteBelraNo = getUbiLotesBelranoService().buscarUBILote(numeroLote);
		
		if (null != ubiLoteBelraNo) {
			logOnBelraNo(ubiLoteBelraNo, mensagem);

			// Declared outside the try so the finally block can delete the certificate file
			// whichever later step fails.
			UBICertificadosA1Decrypted certificadoDigital = null;

			try {
				// Marked EM_TRANSMISSAO before any lookup, so the batch shows as in flight while
				// the endpoint, certificate and handshake are prepared; a failure in those steps
				// lands in the catch below and replaces this with ENVIADO_ERRO.
				atualizarStatus(ubiLoteBelraNo, StatusBelraNoEnum.EM_TRANSMISSAO);
				
				// Throws when the runtime key for this environment is missing, which aborts before
				// the certificate file is written.
				UBIRuntime ubiRuntimeEnvioLote = getRuntimeEnvio(ubiLoteBelraNo);

					// Parsed batch document whose root element becomes the payload of the send
					// request.
					Document document = getUbiLotesBelranoService().parseDocument(ubiLoteBelraNo);

					// Writes the certificate to a file; from here on the finally block deletes it.
					certificadoDigital = buscarCertificadoDigital(ubiLoteBelraNo);

					LOGGER.info(VersionUtils.getVersion().concat("\n@@@@ Inicio - Informacoes do certificado digital @@@@"));
					Document documentTmp = getUbiLotesBelranoService().parseDocument(ubiLoteBelraNo);
					SignatureUtils signTmpl = new SignatureUtils();
					String signDocument = signTmpl.signDocument(documentTmp, certificadoDigital.getPath(),
							certificadoDigital.getPassword(), false);
					documentTmp = null;
					signTmpl = null;
					signDocument = null;
					LOGGER.info(VersionUtils.getVersion().concat("\n@@@@ Fim    - Informacoes do certificado digital @@@@"));

					// The trust store is loaded for the endpoint URL and the SSL handshake is set
					// up with the certificate file before enviarLoteEvento builds the service
					// client.
					HandShake handShake = configForHandshake(ubiLoteBelraNo, certificadoDigital, ubiRuntimeEnvioLote.getValor());

					// A null result means enviarLoteEvento already caught the failure, set the
					// error or connection status and incremented retries, so the early return must
					// not touch the status again; the finally block still deletes the certificate
					// file.
					EnviarLoteEventosResponse.EnviarLoteEventosResult enviarLoteEvento = enviarLoteEvento(ubiLoteBelraNo, ubiRuntimeEnvioLote, document, handShake);
					handShake = null;

					if (null == enviarLoteEvento) {
						return null;
					}

					// May be null when the reply carries no element or cannot be serialised; that
					// does not stop the batch from moving to ENVIADO_ESPERA below.
					final String contentOfDocument = buildResponseEnvioBelrano(ubiLoteBelraNo, enviarLoteEvento);

					// The protocol of the receipt is kept on the batch, which then waits for the query.
					Element recibo = (Element) enviarLoteEvento.getAny();
					// The wildcard namespace matches protocoloEnvio in whatever namespace the
					// receipt uses. Only the first match is kept, and when there is none the batch
					// keeps its previous protocol value, which doConsultarLote later requires.
					NodeList protocoloEnvio = null == recibo ? null : recibo.getElementsByTagNameNS("*", "protocoloEnvio");
					if (null != protocoloEnvio && protocoloEnvio.getLength() > 0) {
						ubiLoteBelraNo.setProtocoloEnvio(protocoloEnvio.item(0).getTextContent());
					}
					// ENVIADO_ESPERA is also the status that consultarLote checks before resetting
					// the retry count.
					atualizarStatus(ubiLoteBelraNo, StatusBelraNoEnum.ENVIADO_ESPERA);
					
				// Removes the trust store path once the call has completed; a RuntimeException
				// here, such as a missing runtime entry, is only logged, so cleanup cannot turn a
				// completed transmission into ENVIADO_ERRO.
				try {
					Path trustStoreToRemove = buscarTrustStorePath(ubiLoteBelraNo);
					LOGGER.info("Removendo arquivo " + trustStoreToRemove.toString());
					trustStoreToRemove.toFile().delete();
					LOGGER.info("Removido arquivo " + trustStoreToRemove.toString());
				} catch (RuntimeException re) {
					LOGGER.info(re.getMessage());
				}
				
				mensagem = VersionUtils.getVersion().concat("#####  Fim da transmissão do lote: " + numeroLote + " #####");
				LOGGER.info(mensagem);
				logOnBelraNo(ubiLoteBelraNo, mensagem);

				return contentOfDocument;
			} catch (Exception anException) {
				atualizarStatus(ubiLoteBelraNo, StatusBelraNoEnum.ENVIADO_ERRO);

				LOGGER.error(anException.getMessage(), anException);
				logOnBelraNo(ubiLoteBelraNo, anException.getMessage());

				return null;
			} finally {
				if (certificadoDigital != null) {
					LOGGER.info(VersionUtils.getVersion().concat("**** Inicio - enviarLote delete arquivo temp certificado ****"));
					certificadoDigital.delete();
					LOGGER.info(VersionUtils.getVersion().concat("**** Fim    - enviarLote delete arquivo temp certificado ****"));
				}
			}
		}
		// Reached only when buscarUBILote returned null; unlike other failures this one is thrown
		// to the caller, and there is no batch to write a log entry on.
		RuntimeException runtimeException = new RuntimeException(VersionUtils.getVersion().concat("Número de lote: " + numeroLote + " não existe!"));
		LOGGER.error(runtimeException.getMessage(), runtimeException);

		throw runtimeException;
	}
	
	/**
	 * Queries the processing result of a batch sent earlier, using its stored protocoloEnvio. On
	 * success it saves the reply XML on the batch with status CONSULTADO_PROCESSAMENTO_LOTE and
	 * returns it. It returns null when the query call failed, with the status already set by
	 * doConsultarLote, or on any other exception, with status ERRO_CONSULTA_PROCESSAMENTO_LOTE. An
	 * unknown batch number throws.
	 */
	public String consultarLote(final Long numeroLote) {
		String mensagem = VersionUtils.getVersion().concat("##### Iniciando a consulta do lote: " + numeroLote + " #####");
		LOGGER.info(mensagem);
		
		UBILotesBelrano ubiLotesBelrano = getUbiLotesBelranoService().buscarUBILote(numeroLote);
		
		if (null != ubiLotesBelrano) {
			//Faz o reset de tentativas anteriores
			if (null != ubiLotesBelrano.getRetries() && StatusBelraNoEnum.ENVIADO_ESPERA.equals(ubiLotesBelrano.getStatus())) {
				// A batch still in ENVIADO_ESPERA starts the query with zero retries, so
				// connection failures counted while sending do not carry over; a null count stays
				// null here and doConsultarLote treats it as zero.
				ubiLotesBelrano.setRetries(0L);
				getUbiLotesBelranoService().saveOrUpdate(ubiLotesBelrano);
			}
			
			UBICertificadosA1Decrypted certificadoDigital = null;

			try {
				// Set on the entity and stored with saveOrUpdate rather than through
				// atualizarStatus; both the retry reset and this status are stored before any
				// remote work starts.
				ubiLotesBelrano.setStatus(StatusBelraNoEnum.EM_TRANSMISSAO);
				
				//Atualiza o lote para processamento da consulta.
				getUbiLotesBelranoService().saveOrUpdate(ubiLotesBelrano);
				
				// Despite the variable name, this picks the query endpoint for the batch's
				// environment.
				UBIRuntime ubiRuntimeEnvioLote = getRuntimeConsulta(ubiLotesBelrano);

				certificadoDigital = buscarCertificadoDigital(ubiLotesBelrano);

				HandShake handShake = configForHandshake(ubiLotesBelrano, certificadoDigital, ubiRuntimeEnvioLote.getValor());

				// Throws, and so reaches the catch below, when the batch has no protocoloEnvio or
				// the URL is malformed; returns null when the remote call itself failed.
				ConsultarLoteEventosResponse.ConsultarLoteEventosResult consultarLote = doConsultarLote(ubiLotesBelrano, ubiRuntimeEnvioLote, handShake);

				// doConsultarLote already set ERRO_CONEXAO or ERRO_CONSULTA_PROCESSAMENTO_LOTE, so
				// the batch is left as it is; the trust store cleanup below is skipped on this
				// path.
				if (null == consultarLote) {
					return null;
				}

				// Null when the reply has no element; in that case the null is still stored as
				// xmlRetornoLote and the status still becomes CONSULTADO_PROCESSAMENTO_LOTE.
				final String buildResponseConsultaBelrano = buildResponseConsultaBelrano(ubiLotesBelrano, consultarLote);
					
				// Same cleanup as in enviarLote; failures here are only logged.
				try {
					Path trustStoreToRemove = buscarTrustStorePath(ubiLotesBelrano);
					LOGGER.info("Removendo arquivo " + trustStoreToRemove.toString());
					trustStoreToRemove.toFile().delete();
					LOGGER.info("Removido arquivo " + trustStoreToRemove.toString());
				} catch (RuntimeException re) {
					LOGGER.info(re.getMessage());
				}
					
				mensagem = VersionUtils.getVersion().concat("#####  Fim da consulta do lote: " + numeroLote + " #####");
				LOGGER.info(mensagem);
				logOnBelraNo(ubiLotesBelrano, mensagem);
					
				LOGGER.info("Trace: 1");
				// Status and reply are set on the entity and written by the single saveOrUpdate
				// below; if that save throws, control goes to the catch.
				ubiLotesBelrano.setStatus(StatusBelraNoEnum.CONSULTADO_PROCESSAMENTO_LOTE);

				LOGGER.info("Trace: 2");
				ubiLotesBelrano.setXmlRetornoLote(buildResponseConsultaBelrano);		
				
				LOGGER.info("Trace: 4");
				//Salva o lote para consulta posterior.
				getUbiLotesBelranoService().saveOrUpdate(ubiLotesBelrano);
				LOGGER.info("Trace: 5");
				return buildResponseConsultaBelrano;
			} catch (Exception anException) {
				LOGGER.info("Trace: 6");
				// Any exception from the lookups, the certificate, the handshake, the protocol
				// check or the save ends here with ERRO_CONSULTA_PROCESSAMENTO_LOTE and a null
				// return.
				atualizarStatus(ubiLotesBelrano, StatusBelraNoEnum.ERRO_CONSULTA_PROCESSAMENTO_LOTE);

				LOGGER.info("Trace: 7");
				logOnBelraNo(ubiLotesBelrano, anException.getMessage());
				LOGGER.info("Trace: 8");
				LOGGER.error(anException.getMessage(), anException);

				return null;
			} finally {
				// Deletes the certificate file on every exit once it has been assigned.
				if (certificadoDigital != null) {
					certificadoDigital.delete();
				}
			}
		}
		RuntimeException runtimeException = new RuntimeException(VersionUtils.getVersion().concat("Número de lote: " + numeroLote + " não existe!"));
		LOGGER.error(runtimeException.getMessage(), runtimeException);

		throw runtimeException;
	}
	
	/**
	 * Configura o SSL para o handshake.
	 * @param lotes
	 * @param keyStore
	 * @param remoteURLRaw
	 * @return
	 */
	private HandShake configForHandshake(final UBILotesBelrano lotes,
										 final UBICertificadosA1Decrypted keyStore,
										 final String remoteURLRaw) {
		
		// Both passwords are fetched first, so a missing runtime entry throws before any trust
		// store work is done.
		final String trustStorePass = buscarTrustStorePassword(lotes);
		final String defaultTrustStorePass = buscarDefaultTrustStorePassword(lotes);
		Path trustStore = null;
		
		// loadTrustStore receives the endpoint URL, the directory from buscarTrustStorePath and
		// both passwords, and returns the trust store path used for the handshake.
		try {
			trustStore = getSSLConfig().loadTrustStore(remoteURLRaw,
													   buscarTrustStorePath(lotes),
													   trustStorePass,
													   defaultTrustStorePass);
		} catch (RuntimeException re) {
			RuntimeException runtimeException =  new RuntimeException(VersionUtils.getVersion()
					.concat("O truststore não foi carregado automaticamente!"), re);
			LOGGER.error(runtimeException.getMessage(), runtimeException);
			
			getLogService().log(lotes, runtimeException);
			
			throw runtimeException;
		}
		
		// The key store is the certificate file written by buscarCertificadoDigital; the trust
		// store password, not the default one, goes with the loaded trust store.
		return getSSLConfig().configForHandshake(keyStore.getPath(), keyStore.getPassword(), trustStore, trustStorePass);
	}
	
	/**
	 * Atualiza o status do lote.
	 * 
	 * @param status Novo status do lote.
	 */
	private void atualizarStatus(final UBILotesBelrano ubiLoteBelraNo, StatusBelraNoEnum status) {
		// Delegates both the status change and its storage to the batch service.
		getUbiLotesBelranoService().atualizarStatus(ubiLoteBelraNo, status);
	}
	
	/**
	 * Serialises the owner document of the reply element, so the string holds the whole document
	 * the element belongs to rather than only the element. Returns null for a null result or a
	 * null element. A conversion failure is logged on the batch instead of thrown, and also gives
	 * null.
	 */
	private String buildResponseEnvioBelrano(final UBILotesBelrano ubiLoteBelraNo, final EnviarLoteEventosResponse.EnviarLoteEventosResult enviarLoteEvento) {
		if (null != enviarLoteEvento) {
			try {
				// A reply whose content is not an Element raises ClassCastException here, which
				// the catch turns into a null return.
				Element element = (Element) enviarLoteEvento.getAny();
				if (null == element) {
					return null;
				}
				final String response = new DocumentUtils().documentToString(element.getOwnerDocument());
				LOGGER.info("Response " + response);
				return response;
			} catch (Exception e) {
				LOGGER.error(e.getMessage(), e);
				
				logOnBelraNo(ubiLoteBelraNo, e.getMessage());
				
				return null;
			}
		}
		return null;
	}
	
	/**
	 * This does the same conversion as buildResponseEnvioBelrano, applied to the query response.
	 */
	private String buildResponseConsultaBelrano(final UBILotesBelrano ubiLoteBelraNo, final ConsultarLoteEventosResponse.ConsultarLoteEventosResult consultarLoteEventosResult) {
		if (null != consultarLoteEventosResult) {
			try {
				Element element = (Element) consultarLoteEventosResult.getAny();
				if (null == element) {
					return null;
				}
				final String response = new DocumentUtils().documentToString(element.getOwnerDocument());
				LOGGER.info("Response " + response);
				return response;
			} catch (Exception e) {
				LOGGER.error(e.getMessage(), e);
				
				logOnBelraNo(ubiLoteBelraNo, e.getMessage());
				
				return null;
			}
		}
		return null;
	}
	
	
	/**
	 * Realiza a consulta do lote.
	 * @param ubiLotesBelrano
	 * @param ubiRuntimeEnvioLote
	 * @param handShake
	 */
	private ConsultarLoteEventosResponse.ConsultarLoteEventosResult doConsultarLote(final UBILotesBelrano ubiLotesBelrano,
			   final UBIRuntime ubiRuntimeEnvioLote,
			   final HandShake handShake) {
		
		// Requires the protocol stored by enviarLote; without it no request is built, and the
		// exception reaches the catch in consultarLote.
		if (null == ubiLotesBelrano.getProtocoloEnvio()) {
			throw new RuntimeException("Protocolo de envio está nulo para o lote " + ubiLotesBelrano.getId());
		}
		
		String message = VersionUtils.getVersion().concat("Transmitindo para: " + ubiRuntimeEnvioLote.getValor());
		LOGGER.info(message);
		logOnBelraNo(ubiLotesBelrano, message);
		
		ServicoConsultarLoteEventos_Service service = null;
		
		try {
			// A malformed endpoint value from the runtime table is rethrown wrapped, unlike call
			// failures below, which become a status and a null return.
			service = new ServicoConsultarLoteEventos_Service(new URL(ubiRuntimeEnvioLote.getValor()));
		} catch (MalformedURLException e) {
			RuntimeException runtimeException =  new RuntimeException(e);
			LOGGER.error(runtimeException.getMessage(), runtimeException);
			throw runtimeException;
		}
		ServicoConsultarLoteEventos port = service.getServicosEmpregadorServicoConsultarLoteEventos();
		
		ConsultarLoteEventos.Consulta consulta = new ConsultarLoteEventos.Consulta();
		// Builds the query body: the stored protocoloEnvio goes inside
		// BelraNo.ConsultaLoteEventos, which is then converted to a DOM document whose root
		// element becomes the request content.
		BelraNo belrano = new BelraNo();
		BelraNo.ConsultaLoteEventos consultaLoteEventos = new BelraNo.ConsultaLoteEventos();
		consultaLoteEventos.setProtocoloEnvio(ubiLotesBelrano.getProtocoloEnvio());
		belrano.setConsultaLoteEventos(consultaLoteEventos);
		
		ConsultarLoteEventosResponse.ConsultarLoteEventosResult consultarLoteEventos = null;
		
		try {
			
			// Conversion sits inside the try, so a marshalling failure is treated like a failed
			// call.
			consulta.setAny(getDocumentUtils().getDocument(belrano).getDocumentElement());
			
			consultarLoteEventos = port.consultarLoteEventos(consulta);
			
		} catch (Exception e) {
			// Classified by getStatusErroConsulta: a ConnectException among the causes gives
			// ERRO_CONEXAO, anything else gives ERRO_CONSULTA_PROCESSAMENTO_LOTE.
			final RuntimeException runtimeException =  new RuntimeException(e);
			final StatusBelraNoEnum status          = getStatusErroConsulta(e);
			
			LOGGER.error(runtimeException.getMessage(), runtimeException);
			
			// Only connection failures count as retries; a null count starts at 0, so the first
			// connection failure sets it to 1 and the second to 2.
			if (StatusBelraNoEnum.ERRO_CONEXAO.equals(status)) {
				if (null == ubiLotesBelrano.getRetries()) {
					ubiLotesBelrano.setRetries(0L);
				}
				
				ubiLotesBelrano.setRetries(ubiLotesBelrano.getRetries() + 1);
			}
			
			atualizarStatus(ubiLotesBelrano, status);
			logOnBelraNo(ubiLotesBelrano, runtimeException.getMessage());
		}
		
		// Null when the call failed; the caller then returns null without overriding the status
		// set above.
		return consultarLoteEventos;
	}
	
	/**
	 * Envia o lote para o e-Social.
	 * @param ubiLotesBelrano Lote
	 * @param ubiRuntimeEnvioLote
	 * @param document Documento
	 * @param handShake
	 */
	private EnviarLoteEventosResponse.EnviarLoteEventosResult enviarLoteEvento(final UBILotesBelrano ubiLotesBelrano,
			   final UBIRuntime ubiRuntimeEnvioLote,
			   final Document document,
			   final HandShake handShake) {
		
		// Logs the target URL on the batch before the call, so a failed transmission still records
		// where it was sent.
		String message = VersionUtils.getVersion().concat("Transmitindo para: " + ubiRuntimeEnvioLote.getValor());
		LOGGER.info(message);
		logOnBelraNo(ubiLotesBelrano, message);

		try {
			
			LOGGER.info("Probe 1.");
			// Client objects are built inside the try, so a malformed URL or a failure creating
			// the service is classified and turned into a null return like a failed call.
			ServicoEnviarLoteEventos_Service service = new ServicoEnviarLoteEventos_Service(new URL(ubiRuntimeEnvioLote.getValor()));
			LOGGER.info("Probe 2.");
			ServicoEnviarLoteEventos port = service.getWsEnviarLoteEventos();
			LOGGER.info("Probe 3.");
			EnviarLoteEventos.LoteEventos loteEnvio = new EnviarLoteEventos.LoteEventos();
			LOGGER.info("Probe 4.");
			// The root element of the parsed batch document is sent as the request content.
			loteEnvio.setAny(document.getDocumentElement());
			LOGGER.info("Probe 5.");
			EnviarLoteEventosResponse.EnviarLoteEventosResult enviarLoteEventos = port.enviarLoteEventos(loteEnvio);

			message = VersionUtils.getVersion().concat("#####  Fim transmissão do lote: " + ubiLotesBelrano.getId() + " para " + ubiRuntimeEnvioLote.getValor() + " #####");
			LOGGER.info(message);
			logOnBelraNo(ubiLotesBelrano, message);
			
			return enviarLoteEventos;
		} catch (Exception e) {
			// Classified by getStatusErro: ERRO_CONEXAO when a ConnectException is found among the
			// causes, otherwise ENVIADO_ERRO.
			RuntimeException runtimeException =  new RuntimeException(e);
			StatusBelraNoEnum status          = getStatusErro(e);
			
			LOGGER.error(runtimeException.getMessage(), runtimeException);
			
			// Same retry counting as in doConsultarLote: a null count becomes 0 and is then
			// incremented, so a first connection failure leaves retries at 1.
			if (StatusBelraNoEnum.ERRO_CONEXAO.equals(status)) {
				if (null == ubiLotesBelrano.getRetries()) {
					ubiLotesBelrano.setRetries(0L);
				}
				
				ubiLotesBelrano.setRetries(ubiLotesBelrano.getRetries() + 1);
			}
			
			atualizarStatus(ubiLotesBelrano, status);
			logOnBelraNo(ubiLotesBelrano, runtimeException.getMessage());
			
			return null;
		}
	}
	
	/**
	 * Walks the cause chain of e, not e itself, looking for a ConnectException. Starting at
	 * e.getCause(), it checks at most six causes: after it moves to the seventh, levels reaches 6,
	 * which exceeds maxLevelError and ends the loop before that cause is checked. Example: a
	 * ConnectException at depth 3 gives ERRO_CONEXAO, while one at depth 7 gives ENVIADO_ERRO.
	 */
	private StatusBelraNoEnum getStatusErro(final Exception e) {
		Integer maxLevelError = 5;

		boolean connectException = false;
		
		Throwable cause = e.getCause();
		
		int levels = 0;
		
		while (null != cause) {
			if (cause instanceof ConnectException) {
				connectException = true;
				break;
			}
				
			cause = cause.getCause();
			levels++;
				
			if (levels > maxLevelError) {
				//Gerencia quantos níveis de erros se deve analisar.
				break;
			}			
		}
		
		StatusBelraNoEnum status = StatusBelraNoEnum.ENVIADO_ERRO;
		
		if (connectException) {
			status = StatusBelraNoEnum.ERRO_CONEXAO;
		}
		
		return status;
	}
	
	/**
	 * Same six-cause walk as getStatusErro; the only difference is the fallback status
	 * ERRO_CONSULTA_PROCESSAMENTO_LOTE when no ConnectException is found.
	 */
	private StatusBelraNoEnum getStatusErroConsulta(final Exception e) {
		Integer maxLevelError = 5;

		boolean connectException = false;
		
		Throwable cause = e.getCause();
		
		int levels = 0;
		
		while (null != cause) {
			if (cause instanceof ConnectException) {
				connectException = true;
				break;
			}
				
			cause = cause.getCause();
			levels++;
				
			if (levels > maxLevelError) {
				//Gerencia quantos níveis de erros se deve analisar.
				break;
			}			
		}
		
		StatusBelraNoEnum status = StatusBelraNoEnum.ERRO_CONSULTA_PROCESSAMENTO_LOTE;
		
		if (connectException) {
			status = StatusBelraNoEnum.ERRO_CONEXAO;
		}
		
		return status;
	}
	
	/**
	 * Salva o certificado digital com base no número do cnpj cadastrado no lote a ser transmitido.
	 * 
	 * @param ubiLoteBelraNo Lote
	 * @return Certificados digital e respectiva senha.
	 */
	private UBICertificadosA1Decrypted buscarCertificadoDigital(UBILotesBelrano ubiLoteBelraNo) {
		// The certificate is looked up by the batch's CNPJ; when there is no match, the error is
		// written to the batch log and then thrown.
		UBICNPJAutorizados ubiCertificadosAutorizados = getCertificadoService().findByCNPJ(ubiLoteBelraNo.getCnpj());
		if (null == ubiCertificadosAutorizados) {
			RuntimeException runtimeException =  new RuntimeException(VersionUtils.getVersion().concat("Certificado Digital para o CNPJ " + ubiLoteBelraNo.getCnpj() + " não foi encontrado."));
			LOGGER.error(runtimeException.getMessage(), runtimeException);
			
			getLogService().log(ubiLoteBelraNo, runtimeException);
			
			throw runtimeException;
		}
		
		// Throws for an expired certificate before any file is written.
		validaDataExpiracaoCertificado(ubiLoteBelraNo, ubiCertificadosAutorizados);
		
		UBICertificadosA1Decrypted decryptedCert = new UBICertificadosA1Decrypted();
		
		// convertInPath yields the file path that UBICertificadosA1Decrypted.delete later removes
		// in the callers' finally blocks.
		decryptedCert.setPath(buscarCertificadoDigital(ubiCertificadosAutorizados.getUbiCertificadosA1()));
		decryptedCert.setPassword(descriptografarSenha(ubiCertificadosAutorizados.getUbiCertificadosA1()));

		final String mensagem = VersionUtils.getVersion().concat("Certificado digital para o CNPJ " + ubiLoteBelraNo.getCnpj() + " encontrado e carregado no arquivo " + decryptedCert.getPath().toString());
		LOGGER.info(mensagem);
		
		logOnBelraNo(ubiLoteBelraNo, mensagem);
		
		return decryptedCert;
	}
	
	/**
	 * Returns the directory named by the PATHCACERTS runtime entry, creating it when absent; a
	 * missing entry is logged on the batch and thrown. Called both when loading the trust store
	 * and when removing it after a call.
	 */
	private Path buscarTrustStorePath(UBILotesBelrano ubiLoteBelraNo) {
		UBIRuntime ubiRuntimeCacert = getUBIRuntimeService().findById(BELRANO_CACERT_RUNTIME);
		if (null == ubiRuntimeCacert) {
			RuntimeException runtimeException =  new RuntimeException(VersionUtils.getVersion().concat("Runtime de " + BELRANO_CACERT_RUNTIME + " não definida. Cadastrar em UBI_RUNTIMES!"));
			LOGGER.error(runtimeException.getMessage(), runtimeException);
			
			getLogService().log(ubiLoteBelraNo, runtimeException);
			
			throw runtimeException;
		}
		
		return verifyCacertPath(ubiRuntimeCacert, ubiLoteBelraNo);
	}

	/**
	 * Cria o diretório se o mesmo não existir.
	 * @param ubiRuntimeCacert Contém o caminho.
	 * @param ubiLoteBelraNo 
	 * @return {@link Path}
	 */
	private Path verifyCacertPath(final UBIRuntime ubiRuntimeCacert, final UBILotesBelrano ubiLoteBelraNo) {
		// Paths.get throws InvalidPathException for a value the file system cannot parse; that
		// happens outside the try below, so it propagates to the caller.
		Path path = Paths.get(ubiRuntimeCacert.getValor());
		
		LOGGER.info(VersionUtils.getVersion().concat("DIRETÓRIO PARA HANDSHAKE DO CACERT " + ubiRuntimeCacert.getValor()));
		
		try {
			// File.mkdir creates only the last level of the path, so when a parent is missing no
			// directory is created and the path is still returned.
			final boolean existsPathDirectory = path.toFile().exists();
			LOGGER.info(VersionUtils.getVersion().concat(ubiRuntimeCacert.getValor() + " EXISTS " + existsPathDirectory));
			if (!existsPathDirectory) {
				LOGGER.info(VersionUtils.getVersion().concat("CRIANDO DIRETORIO " + ubiRuntimeCacert.getValor()));
				path.toFile().mkdir();
			}
		} catch (Exception anException) {
			LOGGER.error(anException.getMessage(), anException);
			getLogService().log(ubiLoteBelraNo, anException.getMessage());
		}
		
		return path;
	}

	/**
	 * Recupera a senha do truststore na tabela ubi_runtimes.
	 * @return Senha.
	 */
	private String buscarTrustStorePassword(UBILotesBelrano ubiLoteBelraNo) {
		// Trust store password, passed both to loadTrustStore and to the handshake set-up.
		UBIRuntime trustStorePassword = getUBIRuntimeService().findById(BELRANO_CACERT_PASSWORD);
		if (trustStorePassword == null) {
			RuntimeException runtimeException =  new RuntimeException(VersionUtils.getVersion().concat("Runtime de " + BELRANO_CACERT_PASSWORD + " não definida. Cadastrar em UBI_RUNTIMES!"));
			LOGGER.error(runtimeException.getMessage(), runtimeException);
			
			getLogService().log(ubiLoteBelraNo, runtimeException);
			
			throw runtimeException;
		}
		return trustStorePassword.getValor();
	}

	/**
	 * Recupera a senha padrão do truststore na tabela ubi_runtimes.
	 * @return Senha.
	 */
	private String buscarDefaultTrustStorePassword(UBILotesBelrano ubiLoteBelraNo) {
		// Default password, passed only to loadTrustStore next to the trust store password.
		UBIRuntime trustStorePassword = getUBIRuntimeService().findById(BELRANO_CACERT_DEFAULT_PASSWORD);
		if (trustStorePassword == null) {
			RuntimeException runtimeException =  new RuntimeException(VersionUtils.getVersion().concat("Runtime de " + BELRANO_CACERT_DEFAULT_PASSWORD + " não definida. Cadastrar em UBI_RUNTIMES!"));
			LOGGER.error(runtimeException.getMessage(), runtimeException);
			
			getLogService().log(ubiLoteBelraNo, runtimeException);
			
			throw runtimeException;
		}
		return trustStorePassword.getValor();
	}
	
	/**
	 * Checks the certificate's validity date against now. A null date skips both checks, and a
	 * date before now throws. Otherwise, when getDateDifferenceFromNow is at or below
	 * DIAS_PARA_EXPIRACAO, a warning with that difference is written to the batch log and
	 * processing continues.
	 */
	private void validaDataExpiracaoCertificado(UBILotesBelrano ubiLoteBelraNo, UBICNPJAutorizados ubiCertificadosCNPJ) {
		if (null != ubiCertificadosCNPJ.getUbiCertificadosA1().getDtValidadeCert() && ubiCertificadosCNPJ.getUbiCertificadosA1().getDtValidadeCert().compareTo(Calendar.getInstance()) < 0) {
			RuntimeException runtimeException =  new RuntimeException(VersionUtils.getVersion().concat("Certificado digital do CNPJ " + ubiLoteBelraNo.getCnpj() + " está expirado."));
			LOGGER.error(runtimeException.getMessage(), runtimeException);
			
			getLogService().log(ubiLoteBelraNo, runtimeException);

			throw runtimeException;
		} else if (null != ubiCertificadosCNPJ.getUbiCertificadosA1().getDtValidadeCert() && new DateUtils().getDateDifferenceFromNow(ubiCertificadosCNPJ.getUbiCertificadosA1().getDtValidadeCert()) <= UBICertificadosA1Service.DIAS_PARA_EXPIRACAO) {
			final String mensagem = VersionUtils.getVersion().concat("Faltam "+ new DateUtils().getDateDifferenceFromNow(ubiCertificadosCNPJ.getUbiCertificadosA1().getDtValidadeCert()) + " dias para a expiração da data de validade do certificado do CNPJ " + ubiLoteBelraNo.getCnpj() + ".");
			LOGGER.info(mensagem);
			
			getLogService().log(ubiLoteBelraNo, mensagem);
		}
	}
	
	/**
	 * Writes a message line to the batch's log; used for progress and error messages throughout.
	 */
	private void logOnBelraNo(final UBILotesBelrano ubiLotesBelrano, final String mensagem) {
		getLogService().log(ubiLotesBelrano, mensagem);
	}
	
	/**
	 * Overload for the A1 entity; the batch-level buscarCertificadoDigital uses it to get the
	 * certificate file path.
	 */
	private Path buscarCertificadoDigital(final UBICertificadosA1 ubiCertificadosA1) {
		return getCertificadosA1Service().convertInPath(ubiCertificadosA1);
	}
	/**
	 * Busca a runtime com o endereço do webservice para envio do lote.
	 * @param ubiLoteBelraNo
	 * @return
	 */
	private UBIRuntime getRuntimeEnvio(final UBILotesBelrano ubiLoteBelraNo) {
		// Enum identity comparison: any environment other than PRODUCAO, null included, selects
		// the pre-production key.
		return ubiLoteBelraNo.getTipoAmbiente() == TipoAmbienteEnum.PRODUCAO ? getRuntime(BELRANO_WS_ENVIA_LOTE, ubiLoteBelraNo) : 
			getRuntime(BELRANO_WS_ENVIA_LOTE_PRE_PROD, ubiLoteBelraNo);
	}

	/**
	 * Busca a runtime pelo nome informado.
	 * @param runtimeName
	 * @param ubiLoteBelraNo
	 * @return
	 */
	private UBIRuntime getRuntime(String runtimeName, UBILotesBelrano ubiLoteBelraNo) {
		// Shared lookup for endpoint keys: a missing entry is logged on the batch and thrown, and
		// a found one has its value logged on the batch.
		UBIRuntime ubiRuntimeEnvioLote = getUBIRuntimeService().findById(runtimeName);
		if (null == ubiRuntimeEnvioLote) {
			RuntimeException runtimeException =  new RuntimeException(VersionUtils.getVersion().concat("Runtime de " + runtimeName + " não definida. Cadastrar em UBI_RUNTIMES!"));
			LOGGER.error(runtimeException.getMessage(), runtimeException);
			
			getLogService().log(ubiLoteBelraNo, runtimeException);
			
			throw runtimeException;
		}	
		String message = VersionUtils.getVersion().concat("Runtime " + runtimeName + " encontrada com o valor de: " + ubiRuntimeEnvioLote.getValor());
		LOGGER.info(message);
		logOnBelraNo(ubiLoteBelraNo, message);
		
		return ubiRuntimeEnvioLote;
	}
	
	/**
	 * Busca a runtime com o endereço do webservice para consulta do lote.
	 * @param ubiLoteBelraNo
	 * @return
	 */
	private UBIRuntime getRuntimeConsulta(final UBILotesBelrano ubiLoteBelraNo) {
		// Same environment rule as getRuntimeEnvio, applied to the query keys.
		return ubiLoteBelraNo.getTipoAmbiente() == TipoAmbienteEnum.PRODUCAO ? getRuntime(BELRANO_WS_CONSULTA_LOTE, ubiLoteBelraNo) : 
			getRuntime(BELRANO_WS_CONSULTA_LOTE_PRE_PROD, ubiLoteBelraNo);
	}

	/**
	 * Recupera a senha do certificado digital.
	 * @param a1 Entidade com os dados do Certificado.
	 * @return
	 */
	private String descriptografarSenha(UBICertificadosA1 a1) {
		// Delegates to the A1 service; the result is held in the UBICertificadosA1Decrypted holder
		// for one call.
		return getCertificadosA1Service().descriptografarSenha(a1);
	}
	
	/**
	 * Getters over the injected fields; the methods above go through them rather than through the
	 * fields.
	 */
	private UBILotesBelranoService getUbiLotesBelranoService() {
		return ubiLotesBelranoService;
	}

	private UBIRuntimeService getUBIRuntimeService() {
		return ubiRuntimeService;
	}

	private UBILotesBelranoLogService getLogService() {
		return logService;
	}
	
	private UBICertificadosCNPJService getCertificadoService() {
		return certificadoService;
	}
	
	private UBICertificadosA1Service getCertificadosA1Service() {
		return certificadosA1Service;
	}
	
	private SSLConfig getSSLConfig() {
		return sslConfig;
	}
	
	private DocumentUtils getDocumentUtils() {
		return documentUtils;
	}
	
	/**
	 * Holds the certificate file path and decrypted password for one enviarLote or consultarLote
	 * call; filled by buscarCertificadoDigital and read by configForHandshake.
	 */
	private static class UBICertificadosA1Decrypted {
		private Path   path;
		private String password;

		private Path getPath() {
			return path;
		}

		private void setPath(Path path) {
			this.path = path;
		}

		private String getPassword() {
			return password;
		}

		private void setPassword(String password) {
			this.password = password;
		}
		
		/**
		 * Deletes the certificate file through FileUtils; a null path, meaning the holder was
		 * never filled, is skipped.
		 */
		private void delete() {
			if (null != path) {
				new FileUtils().deleteFile(path);
			}
		}
	}
}
