/*
 * Gives typed access to event stage rows keyed by a Timestamp: findById delegates to the injected
 * DAO, and saving and NClob creation come from the base service.
 */
package br.com.brivevel.ubiesocial.service;

import br.com.brivevel.frw.service.BaseService;
import br.com.brivevel.ubiesocial.dao.UBIEventosBelranoStageDAO;
import br.com.brivevel.ubiesocial.entity.UBIEventosBelranoStage;

import java.sql.Timestamp;

import javax.ejb.Stateless;
import javax.inject.Inject;

@Stateless
public class UBIEventosBelranoStageService extends BaseService<UBIEventosBelranoStage>{

	@Inject
	private UBIEventosBelranoStageDAO dao;
	
	@Override
	public UBIEventosBelranoStageDAO getDAO() {
		return dao;
	}
	
	public UBIEventosBelranoStage findById(Timestamp id){
		return getDAO().findById(id);
	}
	
}
