/*
 * Gives typed lookup of runtime records by String id through the injected DAO, with other
 * persistence inherited from the base service.
 */
package br.com.brivevel.ubiesocial.service;

import br.com.brivevel.frw.service.BaseService;
import br.com.brivevel.ubiesocial.dao.UBIRuntimeDAO;
import br.com.brivevel.ubiesocial.entity.UBIRuntime;

import javax.inject.Inject;

public class UBIRuntimeService extends BaseService<UBIRuntime> {

	@Inject
	private UBIRuntimeDAO dao;
	
	@Override
	public UBIRuntimeDAO getDAO() {
		return dao;
	}
	
	public UBIRuntime findById(String id){
		return getDAO().findById(id);
	}

}
