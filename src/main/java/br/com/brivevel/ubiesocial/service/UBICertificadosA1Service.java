package br.com.brivevel.ubiesocial.service;

import br.com.brivevel.frw.service.BaseService;
import br.com.brivevel.frw.util.ClobUtils;
import br.com.brivevel.ubiesocial.dao.UBICertificadosA1DAO;
import br.com.brivevel.ubiesocial.entity.UBICertificadosA1;

import java.io.IOException;
import java.nio.file.Path;
import java.sql.SQLException;

import javax.ejb.Stateless;
import javax.inject.Inject;

import org.apache.log4j.Logger;

@Stateless
public class UBICertificadosA1Service extends BaseService<UBICertificadosA1> {

	/**
	 * Dias antes da data de validade a partir dos quais a expiração próxima é avisada no log.
	 */
	public static final Integer DIAS_PARA_EXPIRACAO = 30;

	private static final Logger LOGGER = Logger.getLogger(UBICertificadosA1Service.class);

	@Inject
	private UBICertificadosA1DAO dao;

	@Inject
	private ClobUtils clobUtils;

	@Override
	public UBICertificadosA1DAO getDAO() {
		return dao;
	}

	/**
	 * Grava o certificado em um arquivo temporário e devolve o seu caminho; o chamador remove o
	 * arquivo.
	 */
	public Path convertInPath(UBICertificadosA1 ubiCertificadosA1) {
		// The temporary file holds the private key, so it stays on disk until the caller removes
		// it.
		try {
			return getClobUtils().convertBlobToFile(ubiCertificadosA1.getCertificado());
		} catch (SQLException | IOException e) {
			LOGGER.error(e.getMessage(), e);
			// Wrapped unchecked, so the container treats it as a system exception and rolls back
			// the transaction.
			throw new RuntimeException(e);
		}
	}

	/**
	 * A senha é descriptografada pela procedure do banco.
	 */
	public String descriptografarSenha(UBICertificadosA1 ubiCertificadosA1) {
		return getDAO().descriptografarSenha(ubiCertificadosA1);
	}

	private ClobUtils getClobUtils() {
		return clobUtils;
	}
}
