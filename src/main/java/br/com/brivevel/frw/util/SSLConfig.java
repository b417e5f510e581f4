/*
 * Prepares the JVM for TLS client connections and extends a trust store with a server's
 * certificates. configForHandshake checks that both store files exist, writes them into the global
 * javax.net.ssl system properties and returns a HandShake built from the same arguments.
 * loadTrustStore runs the nested loader in a fixed order: load opens the existing trust store or
 * the JDK cacerts, add connects to the URL's host with a trust manager that records the chain the
 * server presents and stores each certificate, and write rewrites the file. add fills the KeyStore
 * that load creates and write saves it, so that order is required.
 */
package br.com.brivevel.frw.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.log4j.Logger;

public class SSLConfig {

    private static final Logger LOGGER = Logger.getLogger(SSLConfig.class);

    /**
     * Validation runs before any property is set, so a bad path leaves the system properties
     * untouched. The properties are global to the JVM and affect the whole process, not only this
     * instance.
     */
    public HandShake configForHandshake(Path keyStore, String keyStorePassword, Path trustStore, String trustStorePassword) {
        validateStoreInfo(keyStore, trustStore);
        LOGGER.info("Configuring handshake - init");
        System.setProperty("sun.security.ssl.allowUnsafeRenegotiation", "false");
        System.setProperty("java.protocol.handler.pkgs", "com.sun.net.ssl.internal.www.protocol");
        // The trust store is declared as JKS and the key store as PKCS12, so the files passed in
        // must be in those formats.
        System.setProperty("javax.net.ssl.trustStoreType", "JKS");
        System.setProperty("javax.net.ssl.trustStore", trustStore.toAbsolutePath().toString());
        // System.setProperty rejects a null value, so a null password is stored as an empty
        // string; the same applies to the key store password.
        System.setProperty("javax.net.ssl.trustStorePassword", trustStorePassword == null ? "" : trustStorePassword);
        System.setProperty("javax.net.ssl.keyStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.keyStore", keyStore.toAbsolutePath().toString());
        System.setProperty("javax.net.ssl.keyStorePassword", keyStorePassword == null ? "" : keyStorePassword);
        // SSL debug output is only turned on when this logger is at debug level, and nothing here
        // turns it off again.
        if (LOGGER.isDebugEnabled()) {
            System.setProperty("javax.net.debug", "ssl");
        }
        LOGGER.info("Configuring handshake - end");
        return new HandShake(keyStore, keyStorePassword, trustStore, trustStorePassword);
    }

    /**
     * The checks run in order (key store null, key store missing, trust store null, trust store
     * missing) and the first failure throws IllegalArgumentException naming that store. Only
     * existence is checked, not readability or format.
     */
    private void validateStoreInfo(Path keyStore, Path trustStore) {
        if (keyStore == null) {
            throw new IllegalArgumentException("O certificado (key store) está nulo!");
        }
        if (!Files.exists(keyStore)) {
            throw new IllegalArgumentException("O arquivo do certificado (key store) não existe!");
        }
        if (trustStore == null) {
            throw new IllegalArgumentException("A lista de chaves públicas confiáveis (trust store) está nula!");
        }
        if (!Files.exists(trustStore)) {
            throw new IllegalArgumentException("A lista de chaves públicas confiáveis (trust store) não existe!");
        }
    }

    /**
     * Returns the same path it was given. trustStorePassword reads an existing file and also
     * protects the written one, while defaultTrustStorePassword is used only when starting from
     * cacerts. Any checked or unchecked failure is logged and rethrown wrapped in a
     * RuntimeException.
     */
    public Path loadTrustStore(String urlRaw, Path trustStorePath, String trustStorePassword, String defaultTrustStorePassword) {
        try {
            new TrustStoreLoader(trustStorePath, trustStorePassword, defaultTrustStorePassword)
                    .load()
                    .add(urlRaw)
                    .write();
            return trustStorePath;
        } catch (Exception e) {
            LOGGER.error(e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Holds a single KeyStore that is shared across load, add and write within one chained call.
     */
    private static final class TrustStoreLoader {

        private final Path path;

        private final String password;

        private final String defaulCACertsPassword;

        /**
         * Null until load runs; add and write both read it.
         */
        private KeyStore ks;

        private TrustStoreLoader(Path path, String password, String defaulCACertsPassword) {
            this.path = path;
            this.password = password;
            this.defaulCACertsPassword = defaulCACertsPassword;
        }

        /**
         * The KeyStore instance is created once and reused, so a second load replaces its contents
         * with the file's contents again.
         */
        private TrustStoreLoader load() throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException {
            if (ks == null) {
                ks = KeyStore.getInstance(KeyStore.getDefaultType());
            }
            if (ks != null) {
                // A trust store already written at the path is read with its own password, so the
                // certificates added before are kept; otherwise the JDK's cacerts is the start.
                boolean existing = path != null && Files.isRegularFile(path);
                // When no file exists at the path, the JDK's own trust list is read from
                // java.home/lib/security/cacerts.
                InputStream in = new FileInputStream(existing ? path.toFile() : Paths.get(System.getProperty("java.home"), "lib", "security", "cacerts")
                        .toAbsolutePath()
                        .toFile());
                ks.load(in, (existing ? password : defaulCACertsPassword).toCharArray());
                in.close();
            }
            return this;
        }

        /**
         * For example, an https URL without a port has getPort() return -1 and getDefaultPort()
         * return 443, so the connection goes to port 443 of its host.
         */
        private TrustStoreLoader add(String urlRaw) throws NoSuchAlgorithmException, KeyStoreException, KeyManagementException, UnknownHostException, IOException,
                CertificateEncodingException {
            URL url = new URL(urlRaw);
            // URLs without an explicit port report -1; use the protocol's default port then
            int port = url.getPort() == -1 ? url.getDefaultPort() : url.getPort();
            return add(url.getHost(), port);
        }

        /**
         * The trust manager is built from ks itself, so whether the handshake succeeds depends on
         * the certificates loaded so far. createSocket connects to host and port immediately.
         */
        private TrustStoreLoader add(String host, Integer port) throws NoSuchAlgorithmException, KeyStoreException, KeyManagementException, UnknownHostException, IOException,
                CertificateEncodingException {
            SSLContext context = SSLContext.getInstance("TLS");
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(ks);
            // The first trust manager from the factory is wrapped so that the server chain is
            // captured even when the trust check fails.
            X509TrustManager defaultTrustManager = (X509TrustManager) tmf.getTrustManagers()[0];
            SavingTrustManager tm = new SavingTrustManager(defaultTrustManager);
            context.init(null, new TrustManager[] { tm }, null);
            SSLSocketFactory factory = context.getSocketFactory();
            SSLSocket socket = (SSLSocket) factory.createSocket(host, port);
            try {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("Starting SSL handshake...");
                }
                // A completed handshake means the chain is already trusted. An
                // SSLHandshakeException means it is not, and the flow continues to store it; any
                // other SSLException aborts with a RuntimeException.
                socket.startHandshake();
                socket.close();
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("No errors, certificate is already trusted...");
                }
            } catch (SSLHandshakeException e) {
                LOGGER.info("Registering new certificate...");
            } catch (SSLException e) {
                LOGGER.error(e);
                throw new RuntimeException(e);
            }
            // The chain was recorded in checkServerTrusted before the delegate check ran, so it is
            // available in both the trusted and the untrusted outcome, and it is stored either
            // way.
            X509Certificate[] chain = tm.innerChain;
            MessageDigest sha1 = MessageDigest.getInstance("SHA1");
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
            for (int i = 0; i < chain.length; i++) {
                X509Certificate cert = chain[i];
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info(" " + (i + 1) + " Subject " + cert.getSubjectDN());
                    LOGGER.info(" Issuer  " + cert.getIssuerDN());
                }
                sha1.update(cert.getEncoded());
                md5.update(cert.getEncoded());
                sha256.update(cert.getEncoded());
                // Aliases are the host plus the position in the chain, leaf first. For example, a
                // chain of 3 from host srv gives srv-0, srv-1 and srv-2.
                // KeyStore.setCertificateEntry overrides an existing trusted entry with the same
                // alias, so adding a host again replaces its entries instead of duplicating them.
                String alias = host + "-" + i;
                ks.setCertificateEntry(alias, cert);
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("Cert: " + cert);
                    LOGGER.info("...");
                }
            }
            return this;
        }

        /**
         * With a null path nothing is written and the added certificates exist only in memory.
         * Otherwise missing parent directories are created and the old file is deleted, so the
         * store is written to a fresh file.
         */
        private TrustStoreLoader write() throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
            if (path != null) {
                Path parent = path.getParent();
                if (parent != null) {
                    Files.createDirectories(parent);
                }
                Files.deleteIfExists(path);
                OutputStream out = new FileOutputStream(Files.createFile(path).toFile());
                ks.store(out, password.toCharArray());
                out.close();
            }
            return this;
        }

        /**
         * Passes every check to the wrapped manager. It only adds the recording of the last server
         * chain, which add reads after the handshake.
         */
        private static final class SavingTrustManager implements X509TrustManager {

            private final X509TrustManager tm;

            private X509Certificate[] innerChain;

            private SavingTrustManager(X509TrustManager tm) {
                this.tm = tm;
            }

            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                tm.checkClientTrusted(chain, authType);
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                // The chain is stored before delegating, so it survives a CertificateException
                // thrown by the delegate.
                this.innerChain = chain;
                tm.checkServerTrusted(chain, authType);
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                // Reports the last recorded server chain as the accepted issuers; it is null until
                // checkServerTrusted has run.
                return innerChain;
            }

        }

    }

}
