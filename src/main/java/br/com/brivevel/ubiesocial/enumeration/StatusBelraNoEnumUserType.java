package br.com.brivevel.ubiesocial.enumeration;

import br.com.brivevel.frw.enumeration.BaseEnumIntegerIDUserType;

import java.util.Arrays;

/**
 * Grava StatusBelraNoEnum pelo id, lendo-o de volta pelo mesmo id.
 */
public class StatusBelraNoEnumUserType extends BaseEnumIntegerIDUserType<StatusBelraNoEnum> {

	@Override
	public StatusBelraNoEnum getById(Integer id) {
		// Integer.equals compares values, not references; an unknown or null id yields null.
		return Arrays.stream(StatusBelraNoEnum.values()).filter(e -> e.getId().equals(id)).findFirst().orElse(null);
	}
}
