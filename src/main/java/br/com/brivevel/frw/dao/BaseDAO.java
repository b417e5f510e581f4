/*
 * Generic JPA data access for entities of type E, run through the container-injected
 * EntityManager. For HQL queries, each name-value pair in a QueryParameterBuilder is bound as a
 * named parameter before the query runs, and both query methods return null instead of failing
 * when JPA reports no result. Saving, removal and NClob creation go through the same
 * EntityManager.
 */
package br.com.brivevel.frw.dao;

import br.com.brivevel.frw.builder.QueryParameterBuilder;
import br.com.brivevel.frw.entity.BaseEntity;

import java.io.Serializable;
import java.sql.NClob;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.hibernate.LobHelper;
import org.hibernate.Session;

public abstract class BaseDAO<E extends BaseEntity> implements Serializable{

	private static final long serialVersionUID = 6017274660604870415L;

	/**
	 * Filled by the container from the named persistence context; setEntityManager lets it be
	 * supplied by hand instead.
	 */
	@PersistenceContext(name="UBIMensagensDS")
	private EntityManager entityManager;

	public EntityManager getEntityManager(){
		return this.entityManager;
	}
	
	public void remove(E entity){
		getEntityManager().remove(entity);
	}
	
	@SuppressWarnings("unchecked")
	public List<E> find(String hql, QueryParameterBuilder parameters){
		
		List<E> list = null;
		
		try {
			Query query = getEntityManager().createQuery(hql);
			
			// A null or empty builder runs the query with no bindings, so the HQL must then
			// contain no named parameters.
			if(null != parameters && parameters.hasParameters()){
				Map<String, Object> allParameters = parameters.getParameters();

				for (Map.Entry<String, Object> entry : allParameters.entrySet()) {
					query.setParameter(entry.getKey(), allParameters.get(entry.getKey()));
				}
			}
			
			list = query.getResultList();
		} catch (NoResultException e) {
			
		}
		
		return list;
	}
	
	public E findSingleResult(String hql, QueryParameterBuilder parameters){
		
		E entity = null;
		
		try {
			Query query = getEntityManager().createQuery(hql);
			
			if(null != parameters && parameters.hasParameters()){
				Set<String> keySet = parameters.getParameters().keySet();
				
				for (String key : keySet) {
					Object value = parameters.getParameters().get(key);
					query.setParameter(key, value);
				}
			}

			// getSingleResult throws NoResultException for zero rows, which is caught to yield
			// null; more than one row raises NonUniqueResultException, which is not caught.
			entity = (E) query.getSingleResult();
		} catch (NoResultException e) {
			
		}
		
		return entity;
	}
	
	/**
	 * New entities, with a null id, are persisted and then merged as well. The managed instance
	 * that merge gives back is returned.
	 */
	public E saveOrUpdate(E entity){
		
		if(entity.getId() == null){
			getEntityManager().persist(entity);
		}
		
		return this.entityManager.merge(entity);
	}

	public void setEntityManager(EntityManager entityManager) {
		this.entityManager = entityManager;
	}
	
	public NClob createNClob(String string){
		// Needs the JPA provider to be Hibernate, since the EntityManager is unwrapped to a
		// Hibernate Session.
		Session hibernateSession = getEntityManager().unwrap(Session.class);
		LobHelper lobHelper = hibernateSession.getLobHelper();
		return lobHelper.createNClob(string);
	}
}
