/*
 * Writes log rows for a batch, each holding a message CLOB and an error number, and every public
 * entry point runs in its own transaction so the row is committed even when the caller's
 * transaction rolls back. The three overloads funnel into the message-and-number one: the
 * exception variant takes the number from an SQL error code found in the exception, and the
 * message-only variant uses the default code.
 */
package br.com.brivevel.ubiesocial.service;

import br.com.brivevel.frw.service.BaseService;
import br.com.brivevel.frw.util.ClobUtils;
import br.com.brivevel.frw.util.RuntimeExceptionUtils;
import br.com.brivevel.frw.util.TimestampUtils;
import br.com.brivevel.ubiesocial.dao.UBILotesBelranoLogDAO;
import br.com.brivevel.ubiesocial.entity.UBILotesBelrano;
import br.com.brivevel.ubiesocial.entity.UBILotesBelranoLog;
import br.com.brivevel.ubiesocial.entity.UBILotesBelranoLogPK;

import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.inject.Inject;

import org.apache.log4j.Logger;

@Stateless
public class UBILotesBelranoLogService extends BaseService<UBILotesBelranoLog>{

	/**
	 * Error number stored when no SQL error code is available, and for every message-only log.
	 */
	private static final Long DEFAULT_CODE_ERROR = 0L;
	
	private static final Logger LOGGER = Logger.getLogger(UBILotesBelranoLogService.class);
	
	@Inject 
	private UBILotesBelranoLogDAO dao;
	
	@Inject
	private ClobUtils clobUtils;
	
	@Override
	public UBILotesBelranoLogDAO getDAO() {
		return dao;
	}
	
	@TransactionAttribute(value=TransactionAttributeType.REQUIRES_NEW)
	public UBILotesBelranoLog log(UBILotesBelrano ubiLotesBelrano, String mensagem, Long numeroErro){
		UBILotesBelranoLog log = null;
		// A null batch or null message writes nothing and returns null after an error log line, so
		// callers get no exception.
		if(null != ubiLotesBelrano && null != mensagem){
			log = new UBILotesBelranoLog();
			log.setId(new UBILotesBelranoLogPK());
			// The key combines the current timestamp, to the microsecond, with the batch id, so two
			// logs for one batch in the same millisecond still get different keys.
			log.getId().setDtMov(new TimestampUtils().now());
			log.getId().setUbleUbiLoteNumero(ubiLotesBelrano.getId());
			log.setNumErro(numeroErro);
			log.setMensagem(getClobUtils().convertToClob(mensagem));
			// The instance returned by saveOrUpdate replaces the local one and is what callers
			// receive.
			log = saveOrUpdate(log);
		}else{
			LOGGER.error("Inválidos parâmetros de busca em UBILotesBelranoLogService.log");
		}
		return log;
	}
	
	@TransactionAttribute(value=TransactionAttributeType.REQUIRES_NEW)
	public UBILotesBelranoLog log(UBILotesBelrano ubiLotesBelrano, RuntimeException runtimeException){
		// A null code means the utility found no SQL error code; for example, a yielded 1 is
		// stored as error number 1L, while null is stored as 0L.
		Integer errorCodeInSQLException = new RuntimeExceptionUtils().getErrorCodeInSQLException(runtimeException);
		return null != errorCodeInSQLException ? 
				log(ubiLotesBelrano, runtimeException.getMessage(), errorCodeInSQLException.longValue()) : 
					log(ubiLotesBelrano, runtimeException.getMessage(), DEFAULT_CODE_ERROR);
	}
	
	@TransactionAttribute(value=TransactionAttributeType.REQUIRES_NEW)
	public UBILotesBelranoLog log(UBILotesBelrano ubiLotesBelrano, String mensagem){
		return log(ubiLotesBelrano, mensagem, DEFAULT_CODE_ERROR);
	}

	private ClobUtils getClobUtils() {
		return clobUtils;
	}
	
}
