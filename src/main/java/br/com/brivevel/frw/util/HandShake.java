/*
 * Immutable holder for the key store and trust store paths and their passwords, all set once by
 * the constructor and only read afterwards.
 */
package br.com.brivevel.frw.util;

import java.nio.file.Path;

/**
 * Key store (certificado do cliente) e trust store usados no handshake, com as suas senhas.
 */
public class HandShake {

	/**
	 * Paths are kept as given and are not checked for existence here.
	 */
	private final Path keyStore;

	private final String keyStorePassword;

	private final Path trustStore;

	private final String trustStorePassword;

	public HandShake(Path keyStore, String keyStorePassword, Path trustStore, String trustStorePassword) {
		this.keyStore = keyStore;
		this.keyStorePassword = keyStorePassword;
		this.trustStore = trustStore;
		this.trustStorePassword = trustStorePassword;
	}

	public Path getKeyStore() {
		return keyStore;
	}

	public String getKeyStorePassword() {
		return keyStorePassword;
	}

	public Path getTrustStore() {
		return trustStore;
	}

	public String getTrustStorePassword() {
		return trustStorePassword;
	}
}
