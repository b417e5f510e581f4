/*
 * Builds the application version text and logs the manifest on the first successful read.
 * getVersion opens the first META-INF/MANIFEST.MF the class loader returns, logs its main
 * attributes and the attributes of every named entry, and then caches a fixed version string in a
 * static field. Later calls skip the scan and only build the returned text.
 */
package br.com.brivevel.frw.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Map;
import java.util.Set;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import org.apache.log4j.Logger;

/**
 * This class logs the JAR's manifest attributes and provides the application version.
 */
public final class VersionUtils {

	private VersionUtils() {
		// sem acao aqui...
	}

	/**
	 * Null until a manifest has been found and read. While it stays null, every call scans again.
	 */
	private static String versionApp = null;

	private static String infoApp = "UBIMensagens version: ";

	private final static Logger LOGGER = Logger.getLogger(VersionUtils.class);

	/**
	 * Logs the manifest attributes and returns the application version.
	 * 
	 * @return The application info followed by the version (empty if no manifest was found) and a trailing space.
	 */
	public static String getVersion() {

		if (null == versionApp) {

			try {

				// getResources can return manifests from several classpath entries, and only the
				// first one in the loader's order is read.
				Enumeration<URL> resources = VersionUtils.class.getClassLoader().getResources("META-INF/MANIFEST.MF");

				if (resources.hasMoreElements()) {

					Manifest manifest;
					// The stream is closed by try-with-resources as soon as the Manifest is
					// parsed, before any logging.
					try (InputStream manifestStream = resources.nextElement().openStream()) {
						manifest = new Manifest(manifestStream);
					}
					LOGGER.info("Retrieving main attributes from manifest.");
					Attributes manifestAttributes = manifest.getMainAttributes();
					LOGGER.info("Total of main atributes: " + manifestAttributes.size());
					Set<Object> attributeKeys = manifestAttributes.keySet();

					for (Object attributeKey : attributeKeys) {
						if (attributeKey instanceof String) {
							LOGGER.info("\tAttribute key: \"" + attributeKey + "\".");
							Object attributeValue = manifestAttributes.get(attributeKey);
							if (attributeValue instanceof String) {
								LOGGER.info("\tAttribute value: \"" + attributeValue + "\".");

							}

						}

					}

					LOGGER.info("Retrieving entries from manifest.");
					Map<String, Attributes> manifestEntries = manifest.getEntries();
					LOGGER.info("Total of entries: " + manifestEntries.size());
					Set<String> manifestEntriesKeySet = manifestEntries.keySet();

					for (String manifestEntryKey : manifestEntriesKeySet) {

						LOGGER.info("Manifest entry key: \"" + manifestEntryKey + "\".");

						Attributes attributes = manifestEntries.get(manifestEntryKey);

						Set<Object> attributesEntryKeySet = attributes.keySet();

						for (Object attributeEntryKey : attributesEntryKeySet) {

							if (attributeEntryKey instanceof String) {
								LOGGER.info("\tAttribute key: \"" + attributeEntryKey + "\".");
								Object attribute = attributes.get(attributeEntryKey);
								if (attribute instanceof String) {
									LOGGER.info("\tAttribute value: \"" + attribute + "\".");
								}

							}

						}

					}
					// The version is assigned only after a manifest was found and parsed. Without
					// a manifest the cache stays empty.
					versionApp = "1.0.05.01.2018-1.4.0-SA2014310";

				}
			} catch (IOException ex) {

				// The IOException is logged and swallowed, so versionApp stays null. This call
				// returns the prefix with an empty version, and the next call retries.
				LOGGER.error(ex.getMessage(), ex);

			}

		}

		// The result is always the prefix, then the version or an empty string, then one space.
		// With no manifest this gives the prefix followed by a single extra space.
		return infoApp + (null != versionApp ? versionApp : "") + " ";

	}

}
