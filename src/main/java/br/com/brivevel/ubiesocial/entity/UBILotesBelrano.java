/*
 * JPA entity for one batch of events, keyed by the batch number. It holds the batch XML, whether
 * it was signed, the owning CNPJ, the transmission status and retry count, the protocol returned
 * on sending, the target environment and the returned XML. The three enum fields go through
 * Hibernate user types that store each constant's id rather than its name or ordinal.
 */
package br.com.brivevel.ubiesocial.entity;

import br.com.brivevel.frw.entity.BaseEntity;
import br.com.brivevel.ubiesocial.enumeration.SimNaoEnum;
import br.com.brivevel.ubiesocial.enumeration.StatusBelraNoEnum;
import br.com.brivevel.ubiesocial.enumeration.TipoAmbienteEnum;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;

import org.hibernate.annotations.Type;

/**
 * Lote de eventos deixado pelos sistemas chamadores; o número do lote é a chave.
 */
@Entity
@Table(name = "UBI_LOTES_BELRANO")
public class UBILotesBelrano implements BaseEntity {

	private static final long serialVersionUID = 2755917452166381063L;

	/**
	 * The number given on the command line to assinar-lote, enviar-lote and consultar-lote.
	 */
	@Id
	@Column(name = "UBI_LOTE_NUMERO")
	private Long id;

	/**
	 * A large object mapped directly to a String, so the whole XML is held in memory.
	 */
	@Lob
	@Column(name = "XML")
	private String xml;

	/**
	 * Stored as "S" or "N"; an unknown stored value reads back as null.
	 */
	@Type(type = "br.com.brivevel.ubiesocial.enumeration.SimNaoEnumUserType")
	@Column(name = "XML_ASSINADO")
	private SimNaoEnum xmlAssinado;

	@Column(name = "CNPJ")
	private Long cnpj;

	/**
	 * Stored as the integer id 1 to 6 of StatusBelraNoEnum.
	 */
	@Type(type = "br.com.brivevel.ubiesocial.enumeration.StatusBelraNoEnumUserType")
	@Column(name = "STATUS")
	private StatusBelraNoEnum status;

	/**
	 * A nullable Long, so code that increments it must handle null.
	 */
	@Column(name = "RETRIES")
	private Long retries;

	/**
	 * Text value; the consultation request BelraNo carries a field of the same name.
	 */
	@Column(name = "PROTOCOLO_ENVIO")
	private String protocoloEnvio;

	/**
	 * Stored as the integer id 1 or 2.
	 */
	@Type(type = "br.com.brivevel.ubiesocial.enumeration.TipoAmbienteEnumUserType")
	@Column(name = "TIPO_AMBIENTE")
	private TipoAmbienteEnum tipoAmbiente;

	/**
	 * Large text mapped to a String, like the batch XML.
	 */
	@Lob
	@Column(name = "XML_RETORNO_LOTE")
	private String xmlRetornoLote;

	@Override
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getXml() {
		return xml;
	}

	public void setXml(String xml) {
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

	public StatusBelraNoEnum getStatus() {
		return status;
	}

	public void setStatus(StatusBelraNoEnum status) {
		this.status = status;
	}

	public Long getRetries() {
		return retries;
	}

	public void setRetries(Long retries) {
		this.retries = retries;
	}

	public String getProtocoloEnvio() {
		return protocoloEnvio;
	}

	public void setProtocoloEnvio(String protocoloEnvio) {
		this.protocoloEnvio = protocoloEnvio;
	}

	public TipoAmbienteEnum getTipoAmbiente() {
		return tipoAmbiente;
	}

	public void setTipoAmbiente(TipoAmbienteEnum tipoAmbiente) {
		this.tipoAmbiente = tipoAmbiente;
	}

	public String getXmlRetornoLote() {
		return xmlRetornoLote;
	}

	public void setXmlRetornoLote(String xmlRetornoLote) {
		this.xmlRetornoLote = xmlRetornoLote;
	}
}
