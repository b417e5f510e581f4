/*
 * Composite key for batch log rows: the message timestamp and the batch number. Its equality is by
 * value, which JPA uses to match keys.
 */
package br.com.brivevel.ubiesocial.entity;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Embeddable;

/**
 * Chave do log: o momento da mensagem e o número do lote.
 */
@Embeddable
public class UBILotesBelranoLogPK implements Serializable {

	private static final long serialVersionUID = -4316208155409764613L;

	@Column(name = "DT_MOV")
	private Timestamp dtMov;

	/**
	 * Holds the same batch number as the key of UBILotesBelrano.
	 */
	@Column(name = "UBLE_UBI_LOTE_NUMERO")
	private Long ubleUbiLoteNumero;

	public Timestamp getDtMov() {
		return dtMov;
	}

	public void setDtMov(Timestamp dtMov) {
		this.dtMov = dtMov;
	}

	public Long getUbleUbiLoteNumero() {
		return ubleUbiLoteNumero;
	}

	public void setUbleUbiLoteNumero(Long ubleUbiLoteNumero) {
		this.ubleUbiLoteNumero = ubleUbiLoteNumero;
	}

	/**
	 * Equality and hashing use both fields through Objects, so null fields compare without error.
	 * Example: two keys with the same timestamp and batch 7 are equal and hash alike.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof UBILotesBelranoLogPK)) {
			return false;
		}
		UBILotesBelranoLogPK other = (UBILotesBelranoLogPK) obj;
		return Objects.equals(dtMov, other.dtMov) && Objects.equals(ubleUbiLoteNumero, other.ubleUbiLoteNumero);
	}

	@Override
	public int hashCode() {
		return Objects.hash(dtMov, ubleUbiLoteNumero);
	}
}
