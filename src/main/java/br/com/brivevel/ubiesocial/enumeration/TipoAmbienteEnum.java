package br.com.brivevel.ubiesocial.enumeration;

import br.com.brivevel.frw.enumeration.BaseEnum;

/**
 * Ambiente de destino do lote; qualquer um que não seja PRODUCAO usa os endereços de pré-produção.
 */
public enum TipoAmbienteEnum implements BaseEnum<Integer> {

	/**
	 * Only 1 and 2 are valid; the id is stored, not the ordinal.
	 */
	PRODUCAO(1, "Produção"),
	PRE_PRODUCAO(2, "Pré-produção");

	private final Integer id;

	private final String descricao;

	private TipoAmbienteEnum(Integer id, String descricao) {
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
