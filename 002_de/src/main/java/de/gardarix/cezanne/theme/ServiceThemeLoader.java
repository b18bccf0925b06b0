/*
 * Chooses a concrete theme loader by reading the first 32 bytes of the theme file. It offers them
 * to each CezanneThemeLoader registered with CezanneServiceLocator, in service order. load
 * delegates to the first loader whose accepts returns true. messages holds the log and error
 * texts, indexed by use, and INSTANCE provides one shared instance.
 */
package de.gardarix.cezanne.theme;

import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.cezanne.service.CezanneServiceLocator;
import de.gardarix.cezanne.util.log.Logger;
import de.gardarix.cezanne.util.log.LogUtils;
import de.gardarix.cezanne.util.ResourceLocation;
import de.gardarix.util.integrated.CodeGroup;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.URL;

/**
 * A meta theme-loader that will pick up all the installed theme-loaders
 * from the {@link CezanneServiceLocator} and select the first 
 * that accepts the given theme.
 */
@CodeGroup("cezanne-core")
public class ServiceThemeLoader implements CezanneThemeLoader {
	private static final String[] messages = {
			decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode("")
	};
	
	protected static Logger log = Logger.getLogger(ServiceThemeLoader.class);
	
	public static final ServiceThemeLoader INSTANCE = new ServiceThemeLoader();
	
	/*
	 * Reverses the XOR masking of the string constants.
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for(int i = 0; i < chars.length; i++) {
			int key;
			switch(i % 5) {
				case 0:
					key = 64;
					break;
				case 1:
					key = 17;
					break;
				case 2:
					key = 64;
					break;
				case 3:
					key = 43;
					break;
				default:
					key = 76;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	@Override
	public boolean accepts(byte[] header) {
		// Any header is accepted here; the real header checks happen per registered loader in
		// findLoader.
		return true;
	}
	@Override
	public CezanneTheme load(CezanneThemeLocator locator, CezanneThemeOptions options) throws CezanneThemeLoadingException {
		// A null result means no registered loader accepted the header, which is reported as a
		// loading failure.
		CezanneThemeLoader themeLoader = findLoader(locator.getThemeFileLocation(), options);
		if(themeLoader == null) {
			throw new CezanneThemeLoadingException(messages[0]);
		}
		return themeLoader.load(locator, options);
	}
	
	/**
	 * Throws when the location yields no URL, then reads the header through its own stream; the
	 * chosen loader opens the file again in load.
	 */
	public CezanneThemeLoader findLoader(ResourceLocation themeFileLoc, CezanneThemeOptions options) throws CezanneThemeLoadingException {
		boolean sharedFlag = CezanneTheme.sharedFlag;
		URL themeFileUrl = themeFileLoc.toURL();
		if(themeFileUrl == null) {
			throw new CezanneThemeLoadingException(messages[13] + themeFileLoc + "");
		}
		
		log.debug(this, messages[12] + themeFileUrl);
		byte[] header = null;
		try {
			// A file shorter than 32 bytes makes readFully throw EOFException, an IOException, so
			// the catch below reports it as a loading failure.
			DataInputStream din = new DataInputStream(themeFileUrl.openStream());
			/*
			 * The first 32 bytes of the theme file are read as its header.
			 */
			header = new byte[32];
			din.readFully(header);
			din.close();
		}
		catch(IOException e) {
			throw new CezanneThemeLoadingException(messages[4], e);
		}
		/*
		 * Iterate all theme-loaders to check for one that can load the given theme.
		 */
		for(CezanneThemeLoader loader : CezanneServiceLocator.getServices(CezanneThemeLoader.class)) {
			if(log.isDebugEnabled(this)) {
				// The header is also rendered as text in two encodings taken from messages, next
				// to its hex form, for the debug line.
				final String secondEncoding = messages[6], firstEncoding = messages[1]; 
				log.debug(this, 
						messages[8] + loader.getClass().getName() +
						messages[5] + LogUtils.toHex(header) + 
						messages[9] + firstEncoding + messages[11] + 
							LogUtils.decodeString(header, firstEncoding) + 
							messages[7] + secondEncoding + messages[11] + 
							LogUtils.decodeString(header, secondEncoding) +
							messages[10]
						);
			}
			// The first loader that accepts wins, so the order returned by getServices decides
			// between loaders whose signatures overlap.
			if(loader.accepts(header)) {
				log.debug(this, messages[2] + loader.getClass().getName() + messages[3]);
				return loader;
			}
			if(sharedFlag) {
				CezanneProperty.controlFlag = !CezanneProperty.controlFlag;
				return null;
			}
		}
		// Reached when no loaders are registered or none accepted the header.
		return null;
	}
}
