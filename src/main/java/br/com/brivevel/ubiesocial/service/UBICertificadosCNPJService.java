/*
 * Looks up the authorized-CNPJ record, which links a CNPJ to its A1 certificate, by delegating to
 * the injected DAO, while generic persistence comes from the base service.
 */
package br.com.brivevel.ubiesocial.service;

import br.com.brivevel.frw.service.BaseService;
import br.com.brivevel.ubiesocial.dao.UBICertificadosCNPJDAO;
import br.com.brivevel.ubiesocial.entity.UBICNPJAutorizados;

import javax.ejb.Stateless;
import javax.inject.Inject;

@Stateless
public class UBICertificadosCNPJService extends BaseService<UBICNPJAutorizados> {

	@Inject
	private UBICertificadosCNPJDAO dao;

	@Override
	public UBICertificadosCNPJDAO getDAO() {
		return dao;
	}

	/**
	 * Returns whatever the DAO finds; SignatureService treats a null result as a missing
	 * certificate and throws.
	 */
	public UBICNPJAutorizados findByCNPJ(Long cnpj){
		return getDAO().findByCNPJ(cnpj);
	}
}
