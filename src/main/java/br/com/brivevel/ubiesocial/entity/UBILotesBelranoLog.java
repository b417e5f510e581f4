/*
 * JPA entity for one log message of a batch, keyed by the moment of the message together with the
 * batch number, and holding an error number and the message text.
 */
package br.com.brivevel.ubiesocial.entity;

import br.com.brivevel.frw.entity.BaseEntity;

import java.sql.Clob;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Lob;
import javax.persistence.Table;

/**
 * Uma mensagem do log de um lote.
 */
@Entity
@Table(name = "UBI_LOTES_BELRANO_LOG")
public class UBILotesBelranoLog implements BaseEntity {

	private static final long serialVersionUID = 6311409843651954279L;

	/**
	 * Composite key: two messages for the same batch at the same timestamp collide.
	 */
	@EmbeddedId
	private UBILotesBelranoLogPK id;

	/**
	 * Nullable error code kept next to the message.
	 */
	@Column(name = "NUM_ERRO")
	private Long numErro;

	/**
	 * Read through the JDBC Clob interface.
	 */
	@Lob
	@Column(name = "MENSAGEM")
	private Clob mensagem;

	@Override
	public UBILotesBelranoLogPK getId() {
		return id;
	}

	public void setId(UBILotesBelranoLogPK id) {
		this.id = id;
	}

	public Long getNumErro() {
		return numErro;
	}

	public void setNumErro(Long numErro) {
		this.numErro = numErro;
	}

	public Clob getMensagem() {
		return mensagem;
	}

	public void setMensagem(Clob mensagem) {
		this.mensagem = mensagem;
	}
}
