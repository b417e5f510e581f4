/*
 * Looks up one runtime entity by its String id with a JPQL query built here and executed by
 * BaseDAO.findSingleResult.
 */
package br.com.brivevel.ubiesocial.dao;

import br.com.brivevel.frw.builder.QueryParameterBuilder;
import br.com.brivevel.frw.dao.BaseDAO;
import br.com.brivevel.ubiesocial.entity.UBIRuntime;

public class UBIRuntimeDAO extends BaseDAO<UBIRuntime> {

	private static final long serialVersionUID = 8968340637120417135L;

	/**
	 * The id is bound as a named parameter rather than concatenated into the query text, so its
	 * content cannot change the query.
	 */
	public UBIRuntime findById(String id) {
		final Integer buffer = 200;

		StringBuilder stringBuilder = new StringBuilder(buffer);
		stringBuilder.append(" SELECT e FROM ");
		stringBuilder.append(UBIRuntime.class.getSimpleName());
		stringBuilder.append(" e");
		stringBuilder.append(" WHERE e.id = :id");

		QueryParameterBuilder queryParameterBuilder = QueryParameterBuilder.getInstance();
		queryParameterBuilder.addParameter("id", id);

		return findSingleResult(stringBuilder.toString(), queryParameterBuilder);
	}

}
