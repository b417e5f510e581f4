package br.com.brivevel.frw.enumeration;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.usertype.UserType;

/**
 * Hibernate type that stores a BaseEnum by its id in one column and reads it back through getById.
 */
public abstract class BaseEnumUserType<T, E extends BaseEnum<T>> implements UserType {

	/**
	 * Method to retrieve instance of enum based on type.
	 * @param id
	 * 			Id type of respective Enum.
	 * 
	 * @return E
	 * 			Instance of Enum 
	 */
	public abstract E getById(T id);
	
	/**
	 * Method to get typed value from the resultset in NULL SAFE.
	 * 
	 * @param rs 
	 * 			ResultSet
	 * @param name
	 * 			Name of Field id from database.
	 * @param session
	 * 			Session - Used to EntityManager (Hibernate) - Sybase, Oracle, MySQL...
	 * 
	 * @return T
	 * 			Null Value ou generic type based on child implementation.
	 * 
	 * @throws SQLException
	 * 			SQL Exception
	 */
	public abstract T getRawId(ResultSet rs, String name, SessionImplementor session) throws SQLException;
	
	
	/**
	 * Method to set typed value in PreparedStatement in NULL SAFE.
	 * 
	 * @param st
	 * 			PreparedStatement
	 * @param value
	 * 			Typed value
	 * @param index
	 * 			Index
	 * @param session
	 * 			Session - Used to EntityManager (Hibernate) - Sybase, Oracle, MySQL...
	 * 
	 * 
	 * @return void
	 * 
	 * @throws SQLException
	 * 			SQL Exception
	 */
	public abstract void setRawId(PreparedStatement st, T value, int index,
			SessionImplementor session) throws SQLException;
	
	@Override
	public Object nullSafeGet(ResultSet rs, String[] names,
			SessionImplementor session, Object owner) throws SQLException {
		
		// Only the first column name is read, since the enum takes one column.
		T rawId = getRawId(rs, names[0], session);
		
		Object result = null;
		
		// A SQL NULL gives a null property without calling getById.
		if (rawId != null) {
			result = getById(rawId);
		}
		
		return result;
	}

	
	@Override
	public void nullSafeSet(PreparedStatement st, Object value, int index,
			SessionImplementor session) throws SQLException {
	
		if (value == null) {
	        // A null enum is bound through setRawId, so the column is written as NULL.
	        setRawId(st, null, index, session);
	    } else {
	    	@SuppressWarnings("unchecked")
			BaseEnum<T> baseEnum = (BaseEnum<T>) value;
	        setRawId(st, baseEnum.getId(), index, session);
	    }
		
	}

	/**
	 * The enums are handled as immutable, so copying, caching and merging hand back the same
	 * instance.
	 */
	@Override
	public Object deepCopy(Object value) {
		return value;
	}

	@Override
	public boolean isMutable() {
		return false;
	}

	@Override
	public Object assemble(Serializable cached, Object owner) {
		return cached;
	}

	@Override
	public Serializable disassemble(Object value) {
		return (Serializable) value;
	}

	@Override
	public Object replace(Object original, Object target, Object owner) {
		return original;
	}

	@Override
	public int hashCode(Object x) {
		return x.hashCode();
	}

	@Override
	public boolean equals(Object x, Object y) {
		if (x == y) {
	        return true;
	    } else if ( null == x || null == y  ){
	        return false;
	    } else {
	        return x.equals(y);
	    }
	}
	
	/**
	 * Method to retrieve Class of respective Enum.
	 * 
	 * @param index
	 * 			Index of respective enum if used more.
	 * 
	 * @return Class
	 * 			Class of respective Enum.
	 */
	@SuppressWarnings("unchecked")
	Class<E> returnedClass(Integer index) {
		// Works only when getClass() directly extends a parameterized class; otherwise the cast
		// fails with ClassCastException.
		Type superType = getClass().getGenericSuperclass();
		ParameterizedType parameterizedType = (ParameterizedType) superType;
		return (Class<E>) parameterizedType.getActualTypeArguments()[index];
	}

}
