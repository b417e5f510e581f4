package br.com.brivevel.ubiesocial.enumeration;

import br.com.brivevel.frw.enumeration.BaseEnumStringIDUserType;

import java.util.Arrays;

/**
 * Grava SimNaoEnum pelo id, lendo-o de volta pelo mesmo id.
 */
public class SimNaoEnumUserType extends BaseEnumStringIDUserType<SimNaoEnum> {

	@Override
	public SimNaoEnum getById(String id) {
		// An unknown or null id yields null rather than an exception.
		return Arrays.stream(SimNaoEnum.values()).filter(e -> e.getId().equals(id)).findFirst().orElse(null);
	}
}
