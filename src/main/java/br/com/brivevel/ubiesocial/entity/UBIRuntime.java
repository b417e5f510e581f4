/*
 * JPA entity holding one named runtime parameter as text, such as a service address or the trust
 * store path and passwords, read by its name.
 */
package br.com.brivevel.ubiesocial.entity;

import br.com.brivevel.frw.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Parâmetro de execução (endereços dos serviços, caminho e senhas do truststore) pelo seu nome.
 */
@Entity
@Table(name = "UBI_RUNTIMES")
public class UBIRuntime implements BaseEntity {

	private static final long serialVersionUID = 1963420913412367585L;

	/**
	 * The parameter name itself is the key.
	 */
	@Id
	@Column(name = "ID")
	private String id;

	/**
	 * Always text; callers convert it to any other type.
	 */
	@Column(name = "VALOR")
	private String valor;

	@Override
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getValor() {
		return valor;
	}

	public void setValor(String valor) {
		this.valor = valor;
	}
}
