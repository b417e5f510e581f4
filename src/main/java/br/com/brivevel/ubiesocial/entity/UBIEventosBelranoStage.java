/*
 * JPA entity for a single event left for signing, keyed by the moment it was recorded. It holds
 * the event XML, a yes/no signed flag and the CNPJ it belongs to. The assinar-stage command
 * selects a row by that timestamp.
 */
package br.com.brivevel.ubiesocial.entity;

import br.com.brivevel.frw.entity.BaseEntity;
import br.com.brivevel.ubiesocial.enumeration.SimNaoEnum;

import java.sql.NClob;
import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;

import org.hibernate.annotations.Type;

/**
 * Evento avulso deixado pelos sistemas chamadores, identificado pelo momento em que foi gravado.
 */
@Entity
@Table(name = "UBI_EVENTOS_BELRANO_STAGE")
public class UBIEventosBelranoStage implements BaseEntity {

	private static final long serialVersionUID = -1839276529740384307L;

	/**
	 * The timestamp is the whole key, so two events recorded at the same instant cannot both be
	 * stored.
	 */
	@Id
	@Column(name = "DT_EVENTO")
	private Timestamp id;

	/**
	 * National character large object, read through the JDBC NClob interface.
	 */
	@Lob
	@Column(name = "XML")
	private NClob xml;

	/**
	 * Stored as "S" or "N" through SimNaoEnumUserType.
	 */
	@Type(type = "br.com.brivevel.ubiesocial.enumeration.SimNaoEnumUserType")
	@Column(name = "XML_ASSINADO")
	private SimNaoEnum xmlAssinado;

	/**
	 * A plain number, not a mapped association; it has the same type as the UBICNPJAutorizados
	 * key.
	 */
	@Column(name = "CNPJ")
	private Long cnpj;

	@Override
	public Timestamp getId() {
		return id;
	}

	public void setId(Timestamp id) {
		this.id = id;
	}

	public NClob getXml() {
		return xml;
	}

	public void setXml(NClob xml) {
		this.xml = xml;
	}

	public SimNaoEnum getXmlAssinado() {
		return xmlAssinado;
	}

	public void setXmlAssinado(SimNaoEnum xmlAssinado) {
		this.xmlAssinado = xmlAssinado;
	}

	public Long getCnpj() {
		return cnpj;
	}

	public void setCnpj(Long cnpj) {
		this.cnpj = cnpj;
	}
}
