/*
 * Six batch states, each with the integer id that StatusBelraNoEnumUserType stores and reads back,
 * plus a readable description.
 */
package br.com.brivevel.ubiesocial.enumeration;

import br.com.brivevel.frw.enumeration.BaseEnum;

/**
 * Situação do lote na transmissão e na consulta, gravada pelo id na coluna STATUS.
 */
public enum StatusBelraNoEnum implements BaseEnum<Integer> {

	/**
	 * The database holds the ids, not the declaration order. Reordering constants is harmless, but
	 * changing an id breaks rows already stored.
	 */
	EM_TRANSMISSAO(1, "Em transmissão"),
	ENVIADO_ESPERA(2, "Enviado, aguardando processamento"),
	ENVIADO_ERRO(3, "Erro no envio"),
	ERRO_CONEXAO(4, "Erro de conexão"),
	CONSULTADO_PROCESSAMENTO_LOTE(5, "Consultado o processamento do lote"),
	ERRO_CONSULTA_PROCESSAMENTO_LOTE(6, "Erro na consulta do processamento do lote");

	private final Integer id;

	private final String descricao;

	private StatusBelraNoEnum(Integer id, String descricao) {
		this.id = id;
		this.descricao = descricao;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}
}
