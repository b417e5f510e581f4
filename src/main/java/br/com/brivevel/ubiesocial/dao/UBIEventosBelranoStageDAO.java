/*
 * Looks up one stage event entity by a Timestamp id through a JPQL query built here and run by
 * BaseDAO.findSingleResult.
 */
package br.com.brivevel.ubiesocial.dao;

import br.com.brivevel.frw.builder.QueryParameterBuilder;
import br.com.brivevel.frw.dao.BaseDAO;
import br.com.brivevel.ubiesocial.entity.UBIEventosBelranoStage;

import java.sql.Timestamp;

public class UBIEventosBelranoStageDAO extends BaseDAO<UBIEventosBelranoStage> {

	private static final long serialVersionUID = -3854478541132139327L;

	/**
	 * The id is a Timestamp, so a match needs the same precision stored in the row. For example, a
	 * value with microseconds only matches a row saved with those microseconds.
	 */
	public UBIEventosBelranoStage findById(Timestamp timeStamp) {
		final Integer buffer = 200;

		StringBuilder stringBuilder = new StringBuilder(buffer);
		stringBuilder.append(" SELECT e FROM ");
		stringBuilder.append(UBIEventosBelranoStage.class.getSimpleName());
		stringBuilder.append(" e");
		stringBuilder.append(" WHERE e.id = :id");

		QueryParameterBuilder queryParameterBuilder = QueryParameterBuilder.getInstance();
		queryParameterBuilder.addParameter("id", timeStamp);

		return findSingleResult(stringBuilder.toString(), queryParameterBuilder);
	}
}
