/*
 * Walks the cause chain to the first SQLException and returns its vendor error code, or 0 when
 * there is none.
 */
package br.com.brivevel.frw.util;

import java.sql.SQLException;

public class RuntimeExceptionUtils {

	public Integer getErrorCodeInSQLException(RuntimeException e){
		
		Throwable throwable = e;
		
		while ((throwable != null) && !(throwable instanceof SQLException)) {
			throwable = throwable.getCause();
		}
		
		return (throwable != null) ? ((SQLException) throwable).getErrorCode() : 0;
	}
}
