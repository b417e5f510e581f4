/*
 * Signs the stored XML of either an event stage row or a batch with the A1 certificate authorized
 * for its CNPJ, then stores the signed XML and marks it as signed. Both paths keep the same order:
 * find the row, check it is unsigned, look up and validate the certificate, parse the XML, write
 * the certificate to a temporary file, decrypt its password, sign, save, and delete the temporary
 * file. The batch path also records each step in the batch log table. Any failure during signing
 * attempts to delete the temporary file and is rethrown unchecked.
 */
package br.com.brivevel.ubiesocial.signature;

import br.com.brivevel.frw.util.ClobUtils;
import br.com.brivevel.frw.util.DateUtils;
import br.com.brivevel.frw.util.DocumentUtils;
import br.com.brivevel.frw.util.FileUtils;
import br.com.brivevel.frw.util.VersionUtils;
import br.com.brivevel.signature.SignatureUtils;
import br.com.brivevel.ubiesocial.entity.UBICNPJAutorizados;
import br.com.brivevel.ubiesocial.entity.UBICertificadosA1;
import br.com.brivevel.ubiesocial.entity.UBIEventosBelranoStage;
import br.com.brivevel.ubiesocial.entity.UBILotesBelrano;
import br.com.brivevel.ubiesocial.enumeration.SimNaoEnum;
import br.com.brivevel.ubiesocial.service.UBICertificadosA1Service;
import br.com.brivevel.ubiesocial.service.UBICertificadosCNPJService;
import br.com.brivevel.ubiesocial.service.UBIEventosBelranoStageService;
import br.com.brivevel.ubiesocial.service.UBILotesBelranoLogService;
import br.com.brivevel.ubiesocial.service.UBILotesBelranoService;

import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Timestamp;
import java.util.Calendar;

import javax.ejb.Stateless;
import javax.inject.Inject;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;

@Stateless
public class SignatureService {

	@Inject
	private SignatureUtils signatureUtils;
	
	@Inject
	private UBIEventosBelranoStageService service;
	
	private static final Logger LOGGER = Logger.getLogger(SignatureService.class);
	
	@Inject
	private ClobUtils clobUtils;
	
	@Inject
	private DocumentUtils documentUtils;
	
	@Inject
	private UBILotesBelranoLogService logService;
	
	@Inject
	private UBICertificadosCNPJService certificadoService;
	
	@Inject
	private UBILotesBelranoService ubiLotesBelranoService;
	
	@Inject
	private UBICertificadosA1Service certificadosA1Service;
	
	/**
	 * Returns null when no stage exists for the id, when its XML is null, or when the signed flag
	 * is neither SIM nor NAO; a stage already flagged SIM throws instead.
	 */
	public String signatureStage(Timestamp id){
		UBIEventosBelranoStage stage = getService().findById(id);
		String signDocument = null;
		if(null != stage){
			LOGGER.info(VersionUtils.getVersion().concat("Encontrado UBI_EVENTOS_BELRANO_STAGE do stage " + id));
			if(null != stage.getXml() && SimNaoEnum.NAO.equals(stage.getXmlAssinado())){
				Path convertInPath = null;
				try {
					// Throws if no certificate is authorized for the CNPJ or if it has expired,
					// before any XML is parsed or any file is written.
					UBICNPJAutorizados buscarCertificadoDigital = buscarCertificadoDigital(stage.getCnpj());
					// Stage XML is an NClob read through a Reader; the batch path parses a plain
					// String instead.
					Document document = getDocumentUtils().parseDocument(getClobUtils().convertNClobToReader(stage.getXml()));
					UBICertificadosA1 ubiCertificadosA1 = buscarCertificadoDigital.getUbiCertificadosA1();
					convertInPath = getCertificadosA1Service().convertInPath(ubiCertificadosA1);
					LOGGER.info(VersionUtils.getVersion().concat("Certificado digital carregado em  " + convertInPath.toString()));
					LOGGER.info(VersionUtils.getVersion().concat("Assinando o documento do stage: " + id ));
					// The final argument is false here and true for batches; its effect lies in
					// SignatureUtils.
					signDocument = getSignatureUtils().signDocument(document, convertInPath,
                            getCertificadosA1Service().descriptografarSenha(ubiCertificadosA1), false);
					LOGGER.info(VersionUtils.getVersion().concat("Documento assinado com sucesso do stage : " + id));
					// The signed text replaces the unsigned XML in a new NClob, and SIM is set
					// before the same save, so a later call reaches the already-signed branch.
					stage.setXml(getService().createNClob(signDocument));
					LOGGER.info(VersionUtils.getVersion().concat("Atualizado em UBI_EVENTOS_BELRANO_STAGE o xml do id : " + id));
					stage.setXmlAssinado(SimNaoEnum.SIM);
					getService().saveOrUpdate(stage);
					LOGGER.info(VersionUtils.getVersion().concat("Tentativa de remocao do arquivo temporario em " + convertInPath.toString()));
					// Deletion comes after the save; if it fails, the catch tries deletion again
					// through FileUtils and throws, so the caller sees a failure after the save
					// was already issued.
					Files.delete(convertInPath);
					LOGGER.info(VersionUtils.getVersion().concat("Remocao com sucesso do arquivo temporario em " + convertInPath.toString()));
					LOGGER.info(VersionUtils.getVersion().concat("Atualizado com sucesso em  UBI_EVENTOS_BELRANO_STAGE o xml do id : " + id));
				} catch (Exception e) {
					LOGGER.error(e);
					// convertInPath is still null here when the failure happened before the
					// certificate file was written.
					new FileUtils().deleteFile(convertInPath);
					throw new RuntimeException(e);
				}
			}else if(null != stage.getXml() && SimNaoEnum.SIM.equals(stage.getXmlAssinado()) ){
				throw new RuntimeException(VersionUtils.getVersion().concat("BI_EVENTOS_BELRANO_STAGE do stage " + id + " já assinado."));
			}
		}
		return signDocument;
	}
	
	/**
	 * Same flow as signatureStage for a batch number, but each step message also goes to the batch
	 * log table through logOnBelraNo; those rows are written in their own transactions, so they
	 * remain even when this method throws.
	 */
	public String signatureLote(Long numeroLote){
		String signDocument = null;
		UBILotesBelrano lote = getUbiLotesBelranoService().findById(numeroLote);
		if(null != lote){
			String mensagem =  VersionUtils.getVersion().concat("Encontrado UBI_LOTES_BELRANO de número: " + numeroLote);
			// The lookup is logged before the signed-state check, so already-signed and null-XML
			// batches still get this row.
			logOnBelraNo(lote, mensagem);
			LOGGER.info(mensagem);
			if(null != lote.getXml() && SimNaoEnum.NAO.equals(lote.getXmlAssinado())){
				Path convertInPath = null;
				try {
					UBICNPJAutorizados buscarCertificadoDigital = buscarCertificadoDigital(lote.getCnpj());
					StringReader stringReader = new StringReader(lote.getXml());
					Document document = getDocumentUtils().parseDocument(stringReader);
					UBICertificadosA1 ubiCertificadosA1 = buscarCertificadoDigital.getUbiCertificadosA1();
					convertInPath = getCertificadosA1Service().convertInPath(ubiCertificadosA1);
					mensagem = VersionUtils.getVersion().concat("Certificado digital carregado em  " + convertInPath.toString());
					LOGGER.info(mensagem);
					logOnBelraNo(lote, mensagem);
					signDocument = getSignatureUtils().signDocument(document, convertInPath,
                            getCertificadosA1Service().descriptografarSenha(ubiCertificadosA1), true);
					mensagem = VersionUtils.getVersion().concat("Documento assinado com sucesso do lote : " + numeroLote);
					LOGGER.info(mensagem);
					logOnBelraNo(lote, mensagem);
					// Batch XML is a String, so the signed text is stored directly without NClob
					// conversion.
					lote.setXml(signDocument);
					mensagem = VersionUtils.getVersion().concat("Atualizando em UBI_LOTES_BELRANO o xml do lote : " + numeroLote);
					logOnBelraNo(lote, mensagem);
					LOGGER.info(mensagem);
					lote.setXmlAssinado(SimNaoEnum.SIM);
					getUbiLotesBelranoService().saveOrUpdate(lote);
					// The temporary certificate file is removed after a successful save; an earlier
					// exception removes it in the catch below.
					Files.delete(convertInPath);
					mensagem = VersionUtils.getVersion().concat("Atualizado com sucesso em  UBI_LOTES_BELRANO o xml do lote : " + numeroLote);
					LOGGER.info(mensagem);
					logOnBelraNo(lote, mensagem);
				} catch (Exception e) {
					LOGGER.error(e);
					new FileUtils().deleteFile(convertInPath);
					throw new RuntimeException(e);
				}
			}else if(null != lote.getXml() && SimNaoEnum.SIM.equals(lote.getXmlAssinado()) ){
				throw new RuntimeException(VersionUtils.getVersion().concat("UBI_LOTES_BELRANO de número: " + numeroLote +" já assinado."));
			}	
		}
		return signDocument;
	}	
	
	public SignatureUtils getSignatureUtils() {
		return signatureUtils;
	}
	public UBIEventosBelranoStageService getService() {
		return service;
	}
	public void setService(UBIEventosBelranoStageService service) {
		this.service = service;
	}
		
	/**
	 * Returns the authorized record only if one exists and its certificate passes the expiry
	 * check; otherwise it logs and throws.
	 */
	private UBICNPJAutorizados buscarCertificadoDigital(Long cnpj){
		UBICNPJAutorizados ubiCertificadosAutorizados = getCertificadoService().findByCNPJ(cnpj);
		if(null == ubiCertificadosAutorizados){
			RuntimeException runtimeException = new RuntimeException("Certificado Digital para o CNPJ " + cnpj + " não foi encontrado.");
			LOGGER.error(runtimeException.getMessage(),runtimeException);
			throw runtimeException;
		}else{
			validaDataExpiracaoCertificado(cnpj, ubiCertificadosAutorizados);
		}
		return ubiCertificadosAutorizados;
	}
	
	private void validaDataExpiracaoCertificado(Long cnpj,
			UBICNPJAutorizados ubiCertificadosCNPJ) {
		// Compares the validity Calendar with now: a date earlier than now throws, while a null
		// date skips both checks, so such certificates are always accepted.
		if(null != ubiCertificadosCNPJ.getUbiCertificadosA1().getDtValidadeCert() 
				&& ubiCertificadosCNPJ.getUbiCertificadosA1().getDtValidadeCert().compareTo(Calendar.getInstance()) < 0){
			RuntimeException runtimeException = new RuntimeException(VersionUtils.getVersion().concat("Certificado digital do CNPJ " + cnpj + " está expirado."));
			LOGGER.error(runtimeException.getMessage(),runtimeException);
			throw runtimeException;
		}else if(null != ubiCertificadosCNPJ.getUbiCertificadosA1().getDtValidadeCert() 
				&& new DateUtils().getDateDifferenceFromNow(ubiCertificadosCNPJ.getUbiCertificadosA1().getDtValidadeCert()) <= UBICertificadosA1Service.DIAS_PARA_EXPIRACAO){
			String mensagem = VersionUtils.getVersion().concat("Faltam " + new DateUtils().getDateDifferenceFromNow(ubiCertificadosCNPJ.getUbiCertificadosA1().getDtValidadeCert()) + " dias para a expiração da data de validade do certificado do CNPJ " + cnpj+".");
			LOGGER.info(mensagem);
			
		}
	}

	/**
	 * Writes with the default error number; a null batch or message makes the log service skip the
	 * row.
	 */
	private void logOnBelraNo(UBILotesBelrano ubiLotesBelrano, String mensagem) {
		getLogService().log(ubiLotesBelrano, mensagem);
	}
	
	public ClobUtils getClobUtils() {
		return clobUtils;
	}
	
	public DocumentUtils getDocumentUtils() {
		return documentUtils;
	}
	
	public UBILotesBelranoLogService getLogService() {
		return logService;
	}
	
	public UBICertificadosCNPJService getCertificadoService() {
		return certificadoService;
	}
	
	public UBILotesBelranoService getUbiLotesBelranoService() {
		return ubiLotesBelranoService;
	}
	
	public void setUbiLotesBelranoService(
			UBILotesBelranoService ubiLotesBelranoService) {
		this.ubiLotesBelranoService = ubiLotesBelranoService;
	}

	public UBICertificadosA1Service getCertificadosA1Service() {
		return certificadosA1Service;
	}
}
