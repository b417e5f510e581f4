/*
 * Loads batch records by number, parses a batch's XML text into a DOM Document, and updates a
 * batch's status in a separate transaction. Lookups through buscarUBILote go both to the
 * application logger and, when the batch is found, to the batch log table through
 * UBILotesBelranoLogService.
 */
package br.com.brivevel.ubiesocial.service;

import br.com.brivevel.frw.service.BaseService;
import br.com.brivevel.frw.util.ClobUtils;
import br.com.brivevel.frw.util.DocumentUtils;
import br.com.brivevel.frw.util.VersionUtils;
import br.com.brivevel.ubiesocial.dao.UBILotesBelranoDAO;
import br.com.brivevel.ubiesocial.entity.UBILotesBelrano;
import br.com.brivevel.ubiesocial.enumeration.StatusBelraNoEnum;

import java.io.IOException;
import java.io.StringReader;

import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.inject.Inject;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

@Stateless
public class UBILotesBelranoService extends BaseService<UBILotesBelrano>{

	@Inject
	private UBILotesBelranoDAO dao;
	
	@Inject 
	private UBILotesBelranoLogService logService;
	
	@Inject
	private ClobUtils clobUtils;
	
	private static final Logger LOGGER = Logger.getLogger(UBILotesBelranoService.class);
	
	@Inject
	private DocumentUtils documentUtils;
	
	@Override
	public UBILotesBelranoDAO getDAO() {
		return dao;
	}
	
	public UBILotesBelrano findById(Long ubiLoteNumero){
		return getDAO().findById(ubiLoteNumero);
	}
	
	/**
	 * Returns null for a null number without querying. The message is built in the finally block
	 * so the outcome is logged even if findById throws; in that case the reference stays null, the
	 * "Não" error line is written, and the exception still propagates.
	 */
	public UBILotesBelrano buscarUBILote(Long ubiLoteNumero){
		UBILotesBelrano ubiLotesBelrano = null;
		if(null != ubiLoteNumero){
			try {
				ubiLotesBelrano = findById(ubiLoteNumero); 
			} finally{
				String message = VersionUtils.getVersion().concat("Encontrado em UBI_LOTES_BELRANO o lote de número = ".concat(ubiLoteNumero.toString()));
				if(null != ubiLotesBelrano){
					LOGGER.info(message);
					// Only a found batch is written to the log table, because the log service
					// skips a null batch.
					getLogService().log(ubiLotesBelrano, message);
				}else {
					LOGGER.error("Não ".concat(message));
				}
			}
		}
		return ubiLotesBelrano;
	}
	
	/**
	 * Método que retorna um objeto Document a partir de xml de ubiLotesBelrano
	 * @param ubiLotesBelrano
	 * @return Document Document do xml do lote a partir do método parse do DocumentUtils
	 */
	public Document parseDocument(UBILotesBelrano ubiLotesBelrano){
		Document document = null;
		try {
			// A null batch or null XML fails here before parsing; parse, I/O and parser-setup
			// failures are logged and rethrown as unchecked exceptions.
			document = getDocumentUtils().parseDocument(new StringReader(ubiLotesBelrano.getXml()));
		} catch (SAXException e) {
			LOGGER.error(e.getMessage(),e);
			throw new RuntimeException(e);
		} catch (IOException e) {
			LOGGER.error(e.getMessage(),e);
			throw new RuntimeException(e);
		} catch (ParserConfigurationException e) {
			LOGGER.error(e.getMessage(),e);
			throw new RuntimeException(e);
		}
		return document;
	}

	/**
	 * Sets the status on the given entity and saves it in its own transaction, so the new status
	 * is committed whatever happens to the caller; the same instance is returned, not the result
	 * of saveOrUpdate.
	 */
	@TransactionAttribute(value=TransactionAttributeType.REQUIRES_NEW)
	public UBILotesBelrano atualizarStatus(UBILotesBelrano ubiLotesBelrano, StatusBelraNoEnum status) {
		ubiLotesBelrano.setStatus(status);
		saveOrUpdate(ubiLotesBelrano);
		return ubiLotesBelrano;
	}

	private UBILotesBelranoLogService getLogService() {
		return logService;
	}
	
	private ClobUtils getClobUtils() {
		return clobUtils;
	}

	private DocumentUtils getDocumentUtils() {
		return documentUtils;
	}
	
}
