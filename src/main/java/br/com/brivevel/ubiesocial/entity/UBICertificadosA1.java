/*
 * JPA entity for one A1 certificate: the PKCS#12 bytes, the password in encrypted form and the
 * validity timestamp. UBICertificadosA1Service writes the bytes to a temporary file and asks the
 * database to decrypt the password.
 */
package br.com.brivevel.ubiesocial.entity;

import br.com.brivevel.frw.entity.BaseEntity;

import java.sql.Blob;
import java.util.Calendar;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Certificado A1 (PKCS#12) com a sua senha criptografada e a data de validade.
 */
@Entity
@Table(name = "UBI_CERTIFICADOS_A1")
public class UBICertificadosA1 implements BaseEntity {

	private static final long serialVersionUID = -7290581342178023349L;

	@Id
	@Column(name = "ID")
	private Long id;

	/**
	 * Raw PKCS#12 content. The service copies it to a temporary file, which the caller must
	 * delete.
	 */
	@Lob
	@Column(name = "CERTIFICADO")
	private Blob certificado;

	/**
	 * Held encrypted; only the database procedure reached through the DAO turns it into the
	 * password that opens the store.
	 */
	@Column(name = "SENHA_CERTIFICADO")
	private String senhaCertificado;

	/**
	 * Stored with date and time; the key store is not consulted for this value.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "DT_VALIDADE_CERT")
	private Calendar dtValidadeCert;

	@Override
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Blob getCertificado() {
		return certificado;
	}

	public void setCertificado(Blob certificado) {
		this.certificado = certificado;
	}

	public String getSenhaCertificado() {
		return senhaCertificado;
	}

	public void setSenhaCertificado(String senhaCertificado) {
		this.senhaCertificado = senhaCertificado;
	}

	public Calendar getDtValidadeCert() {
		return dtValidadeCert;
	}

	public void setDtValidadeCert(Calendar dtValidadeCert) {
		this.dtValidadeCert = dtValidadeCert;
	}
}
