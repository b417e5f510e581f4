/*
 * JPA entity that maps a CNPJ, held as a number and used as the key, to the A1 certificate that
 * signs on its behalf. Several CNPJs may point to the same certificate row.
 */
package br.com.brivevel.ubiesocial.entity;

import br.com.brivevel.frw.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * CNPJ autorizado a transmitir, com o certificado A1 que assina por ele.
 */
@Entity
@Table(name = "UBI_CNPJ_AUTORIZADOS")
public class UBICNPJAutorizados implements BaseEntity {

	private static final long serialVersionUID = 4409175307185390171L;

	/**
	 * As a Long, the CNPJ keeps no leading zeros.
	 */
	@Id
	@Column(name = "CNPJ")
	private Long id;

	/**
	 * Lazy fetch: the certificate row, blob included, is loaded only when first accessed.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "UBI_CERTIFICADO_A1_ID")
	private UBICertificadosA1 ubiCertificadosA1;

	@Override
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public UBICertificadosA1 getUbiCertificadosA1() {
		return ubiCertificadosA1;
	}

	public void setUbiCertificadosA1(UBICertificadosA1 ubiCertificadosA1) {
		this.ubiCertificadosA1 = ubiCertificadosA1;
	}
}
