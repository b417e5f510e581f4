/*
 * Generic service layer over a BaseDAO that each subclass supplies through getDAO. Saves are
 * checked with Bean Validation first and rejected with a RuntimeException on any violation.
 * Queries, removal and NClob creation are handed straight to the DAO.
 */
package br.com.brivevel.frw.service;

import br.com.brivevel.frw.builder.QueryParameterBuilder;
import br.com.brivevel.frw.dao.BaseDAO;
import br.com.brivevel.frw.entity.BaseEntity;

import java.sql.NClob;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.persistence.EntityManager;
import javax.validation.ConstraintViolation;
import javax.validation.Validator;

import org.apache.log4j.Logger;

public abstract class BaseService<E extends BaseEntity> {

	@Inject
	private Validator validator;
		
	public abstract BaseDAO<E> getDAO();
	
	private Validator getValidator(){
		return this.validator;
	}
	
	public E saveOrUpdate(E entity){
				
		// Runs before the DAO call, so an invalid entity is never persisted or merged.
		validate(entity);
		
		return getDAO().saveOrUpdate(entity);
	}
	
	public EntityManager getEntityManager(){
		return getDAO().getEntityManager();
	}
	
	/**
	 * Passes a null builder, so no parameters are bound.
	 */
	public List<E> findBy(String hql){
		return findBy(hql, null);
	}
	
	public List<E> findBy(String hql, QueryParameterBuilder queryParameterBuilder){
		return getDAO().find(hql, queryParameterBuilder);
	}
	
	public E findBySingleResult(String hql, QueryParameterBuilder queryParameterBuilder){
		return getDAO().findSingleResult(hql, queryParameterBuilder);
	}
	
	public E findBySingleResult(String hql){
		return getDAO().findSingleResult(hql, null);
	}
	
	public void remove(E entity){
		getDAO().remove(entity);
	}
	
	private void validate(E entity) {

		Integer stringBuilderBuffer = 200;
		Set<ConstraintViolation<E>> violations = getValidator().validate(entity);
		
		if (null != violations && !violations.isEmpty()) {
			StringBuilder error = new StringBuilder(stringBuilderBuffer);

			for (ConstraintViolation<?> constraintViolation : violations) {
				// Joins each violation's message template, not its interpolated message, with a
				// leading space, so two violations give " t1 t2".
				error.append(" ").append(constraintViolation.getMessageTemplate());
			}

			throw new RuntimeException(error.toString());
		}
	}
	
	public NClob createNClob(String string){
		Logger.getLogger(BaseService.class).info("Trace: 3");
		
		return getDAO().createNClob(string);
	}
	
}
