package br.gov.belrano.schema.lote.eventos.envio.v1_1_0;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Classe Java de tIdeEmpregador: o tipo (tpInsc) e o número (nrInsc) da inscrição.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tIdeEmpregador", propOrder = {
		"tpInsc",
		"nrInsc"
})
public class TIdeEmpregador {

	// A primitive byte, so it defaults to 0 and is always written, never omitted.
	protected byte tpInsc;
	// A String keeps the number's leading zeros.
	protected String nrInsc;

	public byte getTpInsc() {
		return tpInsc;
	}

	public void setTpInsc(byte value) {
		this.tpInsc = value;
	}

	public String getNrInsc() {
		return nrInsc;
	}

	public void setNrInsc(String value) {
		this.nrInsc = value;
	}
}
