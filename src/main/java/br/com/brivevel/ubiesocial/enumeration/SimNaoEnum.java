/*
 * Yes/no flag persisted as its one-letter id through SimNaoEnumUserType; looking up any other id
 * returns null.
 */
package br.com.brivevel.ubiesocial.enumeration;

import br.com.brivevel.frw.enumeration.BaseEnum;

public enum SimNaoEnum implements BaseEnum<String> {

	/**
	 * The ids "S" and "N" are the values held in the database.
	 */
	SIM("S", "Sim"),
	NAO("N", "Não");

	private final String id;

	private final String descricao;

	private SimNaoEnum(String id, String descricao) {
		this.id = id;
		this.descricao = descricao;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}
}
