/*
 * A Transferable that offers one Color under one data flavor, colorFlavor, and returns that Color
 * when a matching flavor is requested.
 */
package de.gardarix.cezanne.devtools.theme.designer;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Color;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

@CodeGroup("cezanne-tools")
public class ColorTransferable implements Transferable {
	
	/**
	 * Built once when the class loads, from a MIME type string; it is null if createFlavor failed.
	 */
	public static final DataFlavor colorFlavor = createFlavor(decode(""));
	
	protected Color color;
	
	public ColorTransferable(Color color) {
		this.color = color;
	}

	/** Decodes an obfuscated string constant. */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for(int i = 0; i < chars.length; i++) {
			int key;
			switch(i % 5) {
				case 0:
					key = 90;
					break;
				case 1:
					key = 58;
					break;
				case 2:
					key = 34;
					break;
				case 3:
					key = 37;
					break;
				default:
					key = 81;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Errors from the DataFlavor constructor, such as a malformed type or a representation class
	 * that cannot be loaded, are printed and turned into a null result instead of failing class
	 * initialization.
	 */
	protected static DataFlavor createFlavor(String flavorName) {
		try {
			DataFlavor flavor = new DataFlavor(flavorName);
			return flavor;
		} catch(Exception e) {
			e.printStackTrace();
			return null;
		}
	}	
	
	@Override
	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] { colorFlavor };
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return colorFlavor.match(flavor);
	}

	@Override
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
		if(colorFlavor.match(flavor)) {
			return color;
		}
		// A flavor that does not match gets null rather than an UnsupportedFlavorException.
		return null;
	}

}
