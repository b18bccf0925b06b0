package de.gardarix.iconbook;

import de.gardarix.blockcoding.Binding;
import de.gardarix.blockcoding.BlockParser;
import de.gardarix.blockcoding.BlockParserFactory;
import de.gardarix.blockcoding.version0.Elements;
import unnamed.Log;

import java.awt.Desktop;
import java.io.StringReader;
import java.net.URL;

/**
 * Collection of utility methods for handling desktop and browser operations.
 */
public class BrowserUtils {
	
	private static final String[] messages;
	static {
		final String[] result = new String[3];
		for (int n = 0; n < result.length; n++) {
			result[n] = decode("");
		}
		messages = result;
	}

	private static String decode(String encoded) {
		final char[] chars = encoded.toCharArray();
		int index = 0;
		// xor every character with a key cycling over five values
		while (index < chars.length) {
			int key;
			switch (index % 5) {
				case 0:
					key = 15;
					break;
				case 1:
					key = 25;
					break;
				case 2:
					key = 126;
					break;
				case 3:
					key = 18;
					break;
				default:
					key = 54;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}
		return new String(chars).intern();
	}

	/**
	 * Default ctor.
	 */
	public BrowserUtils() {
		super();
	}

	/**
	 * Extracts an <code>int</code> id value from the given source fragment.
	 * 
	 * @param xmlFragment   the fragment containing the id
	 * @return an integer representation if a value could be parsed, -1 otherwise.
	 */
	public static int extractId(String xmlFragment) {
		boolean bypass = IconImages.bypass;
		try {
			final StringReader reader = new StringReader(xmlFragment);
			BlockParser parser = BlockParserFactory.forReader(reader).createParser(reader, null);
			int result = -1;
			do {
				Binding b = parser.next();
				if (b.getType()==Elements.ID) {
		        	result = Elements.ID.getValue(b).intValue();
		        	if (!bypass) break;
				}
			} while (!bypass);
			parser.close();
			if (result < 0) return -1;
			return result;
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * <p>Try to parse the url given as parameter into an url an let the OS open
	 * a browser that shows the site reference by the given String.</p>
	 * 
	 * @param urlString   the url to open in a browser window.
	 */
	public static void openUrl(String urlString) {
		try {
			URL url = new URL(urlString);
			browse2(url);
		} catch (Exception e) { Log.info(BrowserUtils.class, BrowserUtils.messages[1]+urlString+BrowserUtils.messages[0], e); }
	}

	/**
	 * <p>Instructs the OS to open a browser that shows the site reference by the 
	 * given URL.</p>
	 * 
	 * @param url   the url to open in a browser window.
	 */
	public static void browse2(URL url) {
		try {
			Desktop desktop = Desktop.getDesktop();
	        desktop.browse(url.toURI());
		} catch (Exception e) { Log.info(BrowserUtils.class, BrowserUtils.messages[2]+url+BrowserUtils.messages[0], e); }
	}
}
