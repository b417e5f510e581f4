/*
 * Checks two enum user types against JDBC without a database. Dynamic proxies implement ResultSet,
 * PreparedStatement and the Hibernate session, and two maps back them. Each test puts a column
 * value in linha and maps it to a constant or null with nullSafeGet. It then writes through
 * nullSafeSet and reads back what reached parametros, once for a text column and once for an
 * integer column.
 */
package br.com.brivevel.frw.enumeration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import br.com.brivevel.ubiesocial.enumeration.SimNaoEnum;
import br.com.brivevel.ubiesocial.enumeration.SimNaoEnumUserType;
import br.com.brivevel.ubiesocial.enumeration.StatusBelraNoEnum;
import br.com.brivevel.ubiesocial.enumeration.StatusBelraNoEnumUserType;

import java.lang.reflect.Proxy;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.HashMap;
import java.util.Map;

import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.type.descriptor.WrapperOptions;
import org.junit.Test;

/**
 * As colunas de enum: lidas e gravadas pelo id, com NULL de um lado e null do outro.
 */
public class BaseEnumUserTypeTest {

	/**
	 * Row read by the ResultSet proxy, keyed by column label; a missing or null entry reads as SQL
	 * NULL.
	 */
	private final Map<String, Object> linha = new HashMap<>();
	/**
	 * Values bound through the PreparedStatement proxy, keyed by parameter index; setNull is
	 * recorded as the text NULL so it differs from an absent entry.
	 */
	private final Map<Integer, Object> parametros = new HashMap<>();

	private final ResultSet resultSet = (ResultSet) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { ResultSet.class },
			(proxy, method, args) -> {
				// wasNull always answers for COLUNA, the only column these tests read, not for the
				// last column fetched.
				if (method.getName().equals("wasNull")) {
					return null == linha.get("COLUNA");
				}
				Object valor = linha.get(args[0]);
				// A proxy must not return null for a primitive int, so a null value becomes 0, as
				// getInt does for NULL; the user type then has to consult wasNull.
				return null == valor && method.getReturnType() == int.class ? 0 : valor;
			});

	private final PreparedStatement statement = (PreparedStatement) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { PreparedStatement.class },
			(proxy, method, args) -> {
				parametros.put((Integer) args[0], method.getName().equals("setNull") ? "NULL" : args[1]);
				return null;
			});

	/**
	 * getWrapperOptions returns the proxy itself, which also implements WrapperOptions, and
	 * remapSqlTypeDescriptor returns its argument unchanged; every other method yields null.
	 */
	private final SessionImplementor session = (SessionImplementor) Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class<?>[] { SessionImplementor.class, WrapperOptions.class },
			(proxy, method, args) -> method.getName().equals("getWrapperOptions") ? proxy
					: method.getName().equals("remapSqlTypeDescriptor") ? args[0] : null);

	@Test
	public void colunaDeTexto() throws Exception {
		SimNaoEnumUserType userType = new SimNaoEnumUserType();
		assertEquals(SimNaoEnum.class, userType.returnedClass());
		assertEquals(Types.VARCHAR, userType.sqlTypes()[0]);

		linha.put("COLUNA", "S");
		assertEquals(SimNaoEnum.SIM, userType.nullSafeGet(resultSet, new String[] { "COLUNA" }, session, null));
		linha.put("COLUNA", null);
		assertNull(userType.nullSafeGet(resultSet, new String[] { "COLUNA" }, session, null));

		userType.nullSafeSet(statement, SimNaoEnum.NAO, 1, session);
		userType.nullSafeSet(statement, null, 2, session);
		assertEquals("N", parametros.get(1));
		assertEquals("NULL", parametros.get(2));
	}

	@Test
	public void colunaInteira() throws Exception {
		StatusBelraNoEnumUserType userType = new StatusBelraNoEnumUserType();
		assertEquals(StatusBelraNoEnum.class, userType.returnedClass());
		assertEquals(Types.INTEGER, userType.sqlTypes()[0]);

		linha.put("COLUNA", StatusBelraNoEnum.ERRO_CONSULTA_PROCESSAMENTO_LOTE.getId());
		assertEquals(StatusBelraNoEnum.ERRO_CONSULTA_PROCESSAMENTO_LOTE, userType.nullSafeGet(resultSet, new String[] { "COLUNA" }, session, null));
		linha.put("COLUNA", null);
		assertNull(userType.nullSafeGet(resultSet, new String[] { "COLUNA" }, session, null));

		userType.nullSafeSet(statement, StatusBelraNoEnum.ENVIADO_ERRO, 1, session);
		assertEquals(StatusBelraNoEnum.ENVIADO_ERRO.getId(), parametros.get(1));
	}
}
