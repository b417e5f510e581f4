/*
 * Binds BaseDAO to the batch log entity and adds no queries of its own.
 */
package br.com.brivevel.ubiesocial.dao;

import br.com.brivevel.frw.dao.BaseDAO;
import br.com.brivevel.ubiesocial.entity.UBILotesBelranoLog;

public class UBILotesBelranoLogDAO extends BaseDAO<UBILotesBelranoLog> {

	private static final long serialVersionUID = -119315319783658071L;

}
