/*
 * Renders a boolean table cell as a centered icon: a true value shows an icon that is loaded once
 * through CezanneThemeDesigner.loadIcon and cached in the icon field, and any other value shows
 * nothing. setValue never sets text, so the cell holds only the icon.
 */
package de.gardarix.cezanne.devtools.theme.designer;

import de.gardarix.util.integrated.CodeGroup;

import javax.swing.Icon;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

@CodeGroup("cezanne-devtools")
public class BooleanCellRenderer
extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;

	protected Icon icon;

	private static final String iconPath;

	static {
		iconPath = decode("");
	}

	/** XOR-decodes an obfuscated string constant. */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			// The mask repeats every five characters, so index 7 uses the same mask as index 2.
			switch (i % 5) {
			case 0:
				mask = 39;
				break;
			case 1:
				mask = 113;
				break;
			case 2:
				mask = 25;
				break;
			case 3:
				mask = 56;
				break;
			default:
				mask = 112;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	public BooleanCellRenderer() {

		super();

		setHorizontalAlignment(SwingConstants.CENTER);
		setVerticalAlignment(SwingConstants.CENTER);

	}

	@Override
	protected void setValue(Object value) {

		Icon icon = null;

		if (Boolean.TRUE.equals(value)) {

			// One renderer instance paints every row, so the icon is loaded on the first true
			// value and reused afterwards.
			if (this.icon == null) {

				this.icon = CezanneThemeDesigner.loadIcon(
					iconPath);

			}

			icon = this.icon;

		}

		// Passing null clears the icon left from the row this shared instance rendered last.
		setIcon(icon);

	}

}
