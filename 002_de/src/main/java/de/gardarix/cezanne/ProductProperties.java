package de.gardarix.cezanne;

import de.gardarix.cezanne.util.log.Logger;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>
 * Represents the product properties. This includes the current version and,
 * if necessary, the product name and a parent.
 * </p>
 * 
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class ProductProperties {
	protected static final Logger log = Logger.getLogger(ProductProperties.class);

	/** Optionaler Verweis auf Elternknoten in der Versionshierarchie */
	protected ProductProperties parent;

	/** Geparste Eigenschaften */
	protected ResolvingProperties properties;

	protected boolean foundLocalFile;

	/** Versionsinformation */
	protected Version version;

	/** Verschluesselte Texte, beim Laden der Klasse entschluesselt */
	private static final String[] STRINGS = { decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };

	public ProductProperties(ProductProperties parent) {
		this.parent = parent;
		properties = new ResolvingProperties();
		foundLocalFile = false;
	}

	/** Entschluesselt einen Text (XOR mit zyklischem Schluessel) */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 83;
					break;
				case 1:
					key = 17;
					break;
				case 2:
					key = 106;
					break;
				case 3:
					key = 47;
					break;
				default:
					key = 89;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Initiiert Laden der Version aus der Package-Properties-Datei.
	 * 
	 * @param clazz die Klasse, bestimmt Suchpfad
	 * 
	 * @return das Objekt selbst (Builder-Pattern)
	 */
	@PrivateAPI
	public ProductProperties load(Class<?> clazz) {
		try {
			InputStream is = openResource(clazz);
			if (is == null)
				throw new IOException(STRINGS[4]);
			properties.load(is);
			properties.put(STRINGS[1], clazz);
			initVersion(clazz);
		} catch (Exception e) {
			log.warn(this, STRINGS[3] + clazz + STRINGS[2], e);
		}
		return this;
	}

	/**
	 * Oeffnet einen {@link InputStream} auf die Resource-Datei. Zunaechst wird im Package der Klasse nach der
	 * Resource gesucht. Je nach Protokoll der Klassen-URL werden anschliessend die uebergeordneten Verzeichnisse nach
	 * einer lokalen Property-Datei durchsucht.
	 * 
	 * @param clazz die beruecksichtigte Klasse mit ihrem Package, Methode setzt das Flag {@link #foundLocalFile} (nicht
	 * threadsicher!) sofern eine lokale Property-Datei verwendet wurde.
	 * 
	 * @return einen Stream auf die gefundene Datei oder null, wenn nichts vorhanden war
	 * 
	 * @throws IOException bei Problemen mit den Ressourcen
	 */
	protected InputStream openResource(Class<?> clazz) throws IOException {
		InputStream ris = clazz.getResourceAsStream(STRINGS[5]);
		if (ris != null)
			return ris;
		URL url = clazz.getResource(clazz.getSimpleName() + STRINGS[8]);
		if (url.getProtocol().equalsIgnoreCase(STRINGS[6])) {
			URI uri;
			try {
				uri = url.toURI();
			} catch (URISyntaxException e1) {
				throw new IOException(STRINGS[9], e1);
			}
			for (File tryDir = new File(uri).getParentFile(); tryDir != null; tryDir = tryDir.getParentFile()) {
				File tryFile = new File(tryDir, STRINGS[7]);
				if (tryFile.exists()) {
					foundLocalFile = true;
					return new BufferedInputStream(new FileInputStream(tryFile));
				}
			}
		}
		return null;
	}

	protected void initVersion(Class<?> clazz) {
		String v = getProperty(STRINGS[11]);
		version = new Version(v);
		// local file found and no qualifier yet: append a suffix to the version
		if (version.getQualifier().isEmpty() && foundLocalFile)
			version = new Version(v + STRINGS[10]);
	}

	public ProductProperties getParent() {
		return parent;
	}

	public String getProductName() {
		return getProperty(STRINGS[0]);
	}

	public Version getVersion() {
		return version;
	}

	public String getVersionString() {
		// Frage erster, ob alles gleich ist
		boolean majorSame = true;
		int majorVersion = version.getMajor();
		int minorVersion = version.getMinor();
		for (ProductProperties product = this; product != null; product = product.getParent()) {
			if (majorVersion != product.getVersion().getMajor() || minorVersion != product.getVersion().getMinor()) {
				majorSame = false;
				break;
			}
		}
		StringBuffer result = new StringBuffer();
		if (majorSame) {
			boolean first = true;
			for (ProductProperties product = this; product != null; product = product.getParent()) {
				if (!first)
					result.append("");
				first = false;
				result.append(product.getProductName());
			}
			result.append("").append(majorVersion).append("").append(minorVersion);
			for (ProductProperties product = this; product != null; product = product.getParent()) {
				result.append("");
				result.append(product.getVersion().getRevision());
				if (product.getVersion().getQualifier() != null)
					result.append(product.getVersion().getQualifier());
			}
		} else {
			boolean first = true;
			for (ProductProperties product = this; product != null; product = product.getParent()) {
				if (!first)
					result.append("");
				first = false;
				result.append(product.getProductName()).append("").append(product.getVersion().toVersionString());
			}
		}
		return result.toString();
	}

	public String getProperty(String key) {
		Object value = properties.get(key);
		return (value instanceof String) ? (String) value : null;
	}

	protected static class ResolvingProperties extends Properties {
		private static final long serialVersionUID = 1L;

		/** Verschluesselte Texte, beim Laden der Klasse entschluesselt */
		private static final String[] STRINGS = { decode(""), decode("") };

		protected static final Pattern placeholderPattern = Pattern.compile(decode(""));

		protected PrintStream errorStream;

		/** Entschluesselt einen Text (XOR mit zyklischem Schluessel) */
		private static String decode(String s) {
			char[] chars = s.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
					case 0:
						key = 96;
						break;
					case 1:
						key = 56;
						break;
					case 2:
						key = 38;
						break;
					case 3:
						key = 90;
						break;
					default:
						key = 106;
						break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			return new String(chars).intern();
		}

		@Override
		public synchronized Object put(Object key, Object value) {
			if (value instanceof String) {
				try {
					value = expand((String) value);
				} catch (Exception e) {
					if (errorStream != null) {
						errorStream.println(STRINGS[1] + key + "" + value + STRINGS[0]);
						e.printStackTrace(errorStream);
					}
				}
			}
			return super.put(key, value);
		}

		protected String expand(String value) {
			Matcher m = placeholderPattern.matcher(value);
			while (m.find()) {
				String group = m.group(1);
				String key = group.substring(2, group.length() - 1);
				Object replacement = get(key);
				if (replacement == null)
					replacement = group;
				value = value.replace(group, replacement.toString());
			}
			return value;
		}
	}

	/** Hidden keys and parts of the product home (home key, name key, prefix, suffix). */
	private static final String[] HOME_STRINGS = { decode(""), decode(""), decode(""), decode("") };

	/**
	 * Returns the resource path of the product home: the property of that name, or one made of the product's name.
	 */
	public String getProductHome() {
		String home = getProperty(HOME_STRINGS[0]);
		if (home == null) {
			home = HOME_STRINGS[2] + getProperty(HOME_STRINGS[1]) + HOME_STRINGS[3];
		}

		return home;
	}
}
