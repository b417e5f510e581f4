/*
 * Looks up one batch entity by its numeric id, building the JPQL text here and delegating
 * execution to BaseDAO.findSingleResult.
 */
package br.com.brivevel.ubiesocial.dao;

import br.com.brivevel.frw.builder.QueryParameterBuilder;
import br.com.brivevel.frw.dao.BaseDAO;
import br.com.brivevel.ubiesocial.entity.UBILotesBelrano;

public class UBILotesBelranoDAO extends BaseDAO<UBILotesBelrano> {

	private static final long serialVersionUID = -8339988281512779423L;

	/**
	 * The 200 passed to StringBuilder is only an initial capacity; the builder grows if the query
	 * gets longer.
	 */
	public UBILotesBelrano findById(Long ubiLoteNumero) {
		final Integer buffer = 200;

		StringBuilder stringBuilder = new StringBuilder(buffer);
		stringBuilder.append(" SELECT e FROM ");
		stringBuilder.append(UBILotesBelrano.class.getSimpleName());
		stringBuilder.append(" e");
		stringBuilder.append(" WHERE e.id = :id");

		QueryParameterBuilder queryParameterBuilder = QueryParameterBuilder.getInstance();
		queryParameterBuilder.addParameter("id", ubiLoteNumero);

		return findSingleResult(stringBuilder.toString(), queryParameterBuilder);
	}
}
