/*
 * Loads one authorized-CNPJ entity by its id together with its associated certificate, in one JPQL
 * query run through BaseDAO.findSingleResult.
 */
package br.com.brivevel.ubiesocial.dao;

import br.com.brivevel.frw.builder.QueryParameterBuilder;
import br.com.brivevel.frw.dao.BaseDAO;
import br.com.brivevel.ubiesocial.entity.UBICNPJAutorizados;

public class UBICertificadosCNPJDAO extends BaseDAO<UBICNPJAutorizados> {

	private static final long serialVersionUID = 7534010977904233868L;

	/**
	 * The INNER JOIN FETCH loads ubiCertificadosA1 in the same query. A row with no associated
	 * certificate does not match, so it is not returned.
	 */
	public UBICNPJAutorizados findByCNPJ(Long cnpj) {

		final Integer buffer = 200;

		StringBuilder stringBuilder = new StringBuilder(buffer);
		stringBuilder.append(" SELECT e FROM ");
		// The query uses the simple class name as the entity name, which relies on the entity
		// keeping its default JPA name.
		stringBuilder.append(UBICNPJAutorizados.class.getSimpleName());
		stringBuilder.append(" e ");
		stringBuilder.append(" INNER JOIN FETCH  e.ubiCertificadosA1");
		stringBuilder.append(" WHERE e.id = :id");

		QueryParameterBuilder queryParameterBuilder = QueryParameterBuilder.getInstance();
		queryParameterBuilder.addParameter("id", cnpj);

		return findSingleResult(stringBuilder.toString(), queryParameterBuilder);

	}

}
