/*
 * Wraps a single Color so it can be passed through AWT data transfer under one custom flavor. All
 * three Transferable methods check against the shared static colorFlavor, which is built once when
 * the class loads.
 */
package de.gardarix.cezanne.devtools.theme.designer;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Color;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

@CodeGroup ("cezanne-tools")
public class ColorTransferable implements Transferable {
	public static final DataFlavor colorFlavor = createFlavor (unmask ("", 127, 107, 42, 122, 8));

	// Returns null instead of throwing when the descriptor cannot be parsed, so class loading
	// still succeeds and the failure is only printed.
	protected static DataFlavor createFlavor (final String descriptorText) {
		try {
			return new DataFlavor (descriptorText);

		} catch (final Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Undo the XOR masking of the given text, using the key repeatedly. */
	private static String unmask (final String text, final int... key) {
		final char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ key[i % key.length]);
		}
		return new String (chars).intern();
	}

	protected Color color;

	public ColorTransferable (final Color color) {
		this.color = color;
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] { colorFlavor };
	}

	@Override
	public boolean isDataFlavorSupported (final DataFlavor flavor) {
		return colorFlavor.match (flavor);
	}

	@Override
	public Object getTransferData (final DataFlavor flavor) throws UnsupportedFlavorException, IOException {
		// Any flavor that colorFlavor.match accepts gets back the Color given to the constructor.
		// Every other flavor gives null.
		if (colorFlavor.match (flavor)) {
			return color;
		}

		return null;
	}
}
