/*
 * Hibernate user type that stores an enum E in a string column. Hibernate's StringType reads and
 * writes the raw id, which the base class maps to the enum through getById.
 */
package br.com.brivevel.frw.enumeration;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.type.StringType;
import org.hibernate.usertype.UserType;

public abstract class BaseEnumStringIDUserType<E extends BaseEnum<String>> extends BaseEnumUserType<String, E> implements UserType{

	private static final Integer ENUM_TYPE_INDEX = 0;
	
	@Override
	public int[] sqlTypes() {
		return new int[] { getTypeInstance().sqlType() };
	}

	@Override
	public String getRawId(ResultSet rs, String name, SessionImplementor session) throws SQLException {
	    return (String)getTypeInstance().get(rs, name, session);
	}

	@Override
	public void setRawId(PreparedStatement st, String value, int index, SessionImplementor session) throws SQLException {
	    getTypeInstance().set(st, value, index, session);
	}
	
	/**
	 * Takes type argument 0 of the direct generic superclass, so a concrete subclass must extend
	 * this class with its enum named there, e.g. extends BaseEnumStringIDUserType<MyEnum>.
	 */
	@Override
	public Class<E> returnedClass() {
		return returnedClass(ENUM_TYPE_INDEX);
	}
	
	private StringType getTypeInstance(){
		return new StringType();
	}

}
