/*
 * Gets the plain password for a certificate entity by calling a database stored procedure through
 * the EntityManager inherited from BaseDAO. It passes the entity's stored password value in and
 * returns the procedure's single String output.
 */
package br.com.brivevel.ubiesocial.dao;

import br.com.brivevel.frw.dao.BaseDAO;
import br.com.brivevel.ubiesocial.entity.UBICertificadosA1;

import javax.persistence.ParameterMode;
import javax.persistence.StoredProcedureQuery;

public class UBICertificadosA1DAO extends BaseDAO<UBICertificadosA1> {

	private static final long serialVersionUID = -387794550637932999L;

	private final static String UBIP8020_PROC_DECRIPTOGRAFAR = "UBIP8020.DECRIPTOGRAFAR_JPA";
	
	/**
	 * Parameters are bound by position. Input 1 is the stored password and output 2 is the result;
	 * both must be registered before execute.
	 */
	public String descriptografarSenha(UBICertificadosA1 certificado) {
		StoredProcedureQuery storedProcedureQuery = this.getEntityManager().createStoredProcedureQuery(
				UBIP8020_PROC_DECRIPTOGRAFAR);
		
		//Registrar os parâmetros de entrada e de saída
		storedProcedureQuery.registerStoredProcedureParameter(1, String.class, ParameterMode.IN)
				.setParameter(1, certificado.getSenhaCertificado())
			.registerStoredProcedureParameter(2, String.class, ParameterMode.OUT);

		storedProcedureQuery.execute();
		
		// The output parameter can only be read after execute has run. Its value is cast to String
		// and returned as is.
		String senhaDescriptografada = (String) storedProcedureQuery.getOutputParameterValue(2);
		return senhaDescriptografada;
	}


}
