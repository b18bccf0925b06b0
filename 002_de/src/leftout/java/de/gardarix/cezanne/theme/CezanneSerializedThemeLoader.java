/*
 * Loads a theme stored as a gzip-compressed serialized Java object that follows a fixed signature.
 * accepts compares a file's leading bytes with that signature. load opens the locator's theme file
 * and skips the signature bytes. It then decompresses, reads one object through a class filter,
 * casts it to CezanneTheme and attaches the caller's locator. Any exception raised while reading
 * is wrapped in a CezanneThemeLoadingException, and the finally block closes whichever streams
 * were opened.
 */
package de.gardarix.cezanne.theme;

import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.util.zip.GZIPInputStream;

@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneSerializedThemeLoader implements CezanneThemeLoader {
	/**
	 * Message texts for the two failures in load: index 1 when options are passed, index 0 when
	 * reading or casting fails.
	 */
	private static final String[] z = { decode(""), decode("") };
	public static final byte[] signature = CezanneUtil.createSignature(decode(""), decode(""));
	
	/*
	 * Reverses the XOR masking of the string constants.
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for(int i = 0; i < chars.length; i++) {
			int key;
			switch(i % 5) {
				case 0:
					key = 107;
					break;
				case 1:
					key = 58;
					break;
				case 2:
					key = 74;
					break;
				case 3:
					key = 75;
					break;
				default:
					key = 118;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	@Override
	public boolean accepts(byte[] header) {
		return CezanneUtil.startsWith(header, signature);
	}
	@Override
	public CezanneTheme load(CezanneThemeLocator locator, CezanneThemeOptions options) throws CezanneThemeLoadingException {
		boolean i = CezanneTheme.sharedFlag;
		// Only a null options argument is accepted; any non-null value fails before the file is
		// even opened.
		if(options != null)
			throw new CezanneThemeLoadingException(z[1]);
		InputStream in = null;
		GZIPInputStream gin = null;
		ObjectInputStream oin = null;
		try {
			in = new BufferedInputStream(locator.getThemeFileLocation().toURL().openStream());
			// The signature is consumed and discarded so the gzip stream starts at the compressed
			// payload rather than at the signature bytes.
			CezanneUtil.readFully(in, new byte[signature.length]);
			gin = new GZIPInputStream(in);
			oin = new ObjectInputStream(gin);
			// A theme holds only the look and feel's own classes and those of the JDK.
			oin.setObjectInputFilter(ObjectInputFilter.Config.createFilter("java.**;javax.**;de.gardarix.**;!*"));
			Object o = oin.readObject();
			// An object of another type makes this cast throw ClassCastException, which the catch
			// below wraps like any other failure.
			CezanneTheme theme = (CezanneTheme)o;
			// Both fields of CezanneThemeLocator are transient, so the locator restored with the
			// theme has no file or resource locations; the caller's locator replaces it.
			theme.setThemeLocator(locator);
			return theme;
		}
		catch(Exception e) {
			throw new CezanneThemeLoadingException(z[0], e);
		}
		finally {
			// closes the outermost open stream, which also closes the wrapped ones
			closeStreams: {
				if(oin != null) {
					try { oin.close(); break closeStreams; } catch(IOException e) { }
					if(!i) break closeStreams;
				}
				if(gin != null) {
					try { gin.close(); break closeStreams; } catch(IOException e) { }
					if(!i) break closeStreams;
				}
				try { if(in != null) in.close(); } catch(IOException e) { }
			}
		}
	}
}
