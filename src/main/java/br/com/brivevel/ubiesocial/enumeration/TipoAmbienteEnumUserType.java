package br.com.brivevel.ubiesocial.enumeration;

import br.com.brivevel.frw.enumeration.BaseEnumIntegerIDUserType;

import java.util.Arrays;

/**
 * Grava TipoAmbienteEnum pelo id, lendo-o de volta pelo mesmo id.
 */
public class TipoAmbienteEnumUserType extends BaseEnumIntegerIDUserType<TipoAmbienteEnum> {

	@Override
	public TipoAmbienteEnum getById(Integer id) {
		// An unknown or null id yields null rather than an exception.
		return Arrays.stream(TipoAmbienteEnum.values()).filter(e -> e.getId().equals(id)).findFirst().orElse(null);
	}
}
