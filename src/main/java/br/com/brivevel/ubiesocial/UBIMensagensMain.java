/*
 * Command-line entry point. It requires exactly two arguments, starts an embedded EJB container
 * with a MariaDB data source, and runs one signing, sending or consulting operation on a bean
 * looked up through JNDI. It prints the returned text and then closes the container.
 * iniciarContainer and executar are public and can be called on their own.
 */
package br.com.brivevel.ubiesocial;

import br.com.brivevel.ubiesocial.service.UBIESocialService;
import br.com.brivevel.ubiesocial.signature.SignatureService;

import java.sql.Timestamp;
import java.util.Properties;

import javax.ejb.embeddable.EJBContainer;
import javax.naming.Context;
import javax.naming.NamingException;

/**
 * Inicia o módulo no container EJB embutido e executa a operação pedida na linha de comando:
 * assinar-stage TIMESTAMP, assinar-lote NUMERO, enviar-lote NUMERO ou consultar-lote NUMERO.
 * O banco é lido das propriedades ubimensagens.jdbc.url, ubimensagens.jdbc.usuario e
 * ubimensagens.jdbc.senha.
 */
public class UBIMensagensMain {

	public static void main(String[] args) throws NamingException {
		if (args.length != 2) {
			System.err.println("Uso: assinar-stage \"aaaa-mm-dd hh:mm:ss.f\" | assinar-lote N | enviar-lote N | consultar-lote N");
			// Exits before the container starts, so on bad usage there is nothing to close.
			System.exit(2);
		}
		EJBContainer container = iniciarContainer();
		try {
			System.out.println(executar(container.getContext(), args[0], args[1]));
		} finally {
			// Runs even when the operation throws, so the container is always closed once started.
			container.close();
		}
	}

	public static EJBContainer iniciarContainer() {
		Properties properties = new Properties();
		// Declares the data source the beans use; each connection setting falls back to a local
		// default when its system property is absent.
		properties.put("UBIMensagensDS", "new://Resource?type=DataSource");
		properties.put("UBIMensagensDS.JdbcDriver", "org.mariadb.jdbc.Driver");
		properties.put("UBIMensagensDS.JdbcUrl", System.getProperty("ubimensagens.jdbc.url", "jdbc:mariadb://localhost:3306/UBIMENSAGENS"));
		properties.put("UBIMensagensDS.UserName", System.getProperty("ubimensagens.jdbc.usuario", "ubimensagens"));
		properties.put("UBIMensagensDS.Password", System.getProperty("ubimensagens.jdbc.senha", "ubimensagens"));
		properties.put("tomee.jpa.cdi", "false");
		return EJBContainer.createEJBContainer(properties);
	}

	/**
	 * Example: ("enviar-lote", "42") looks up UBIESocialService and calls enviarLote(42). The bean
	 * is looked up before the argument is parsed, so a malformed timestamp or number throws
	 * IllegalArgumentException or NumberFormatException after the lookup but before the bean
	 * method runs.
	 */
	public static String executar(Context context, String operacao, String argumento) throws NamingException {
		switch (operacao) {
		case "assinar-stage":
			return buscar(context, SignatureService.class).signatureStage(Timestamp.valueOf(argumento));
		case "assinar-lote":
			return buscar(context, SignatureService.class).signatureLote(Long.valueOf(argumento));
		case "enviar-lote":
			return buscar(context, UBIESocialService.class).enviarLote(Long.valueOf(argumento));
		case "consultar-lote":
			return buscar(context, UBIESocialService.class).consultarLote(Long.valueOf(argumento));
		default:
			throw new IllegalArgumentException("Operação desconhecida: " + operacao);
		}
	}

	private static <T> T buscar(Context context, Class<T> bean) throws NamingException {
		// SignatureService resolves to java:global/UBIMensagens/SignatureService; the cast throws
		// ClassCastException when the bound object is not of the requested type.
		return bean.cast(context.lookup("java:global/UBIMensagens/" + bean.getSimpleName()));
	}
}
