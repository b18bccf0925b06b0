package de.gardarix.cezanne.jide.ui;

import com.jidesoft.plaf.UIDefaultsLookup;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.util.integrated.CodeGroup;

import java.beans.PropertyChangeEvent;

import javax.swing.JTable;

/**
 * An extension of {@link CezanneJideTableCellSpanUI} that refreshes the style
 * of the table once its grid color equals the look and feel's default grid color.
 * 
 */
@CodeGroup("cezanne-jide-grids")
public class GridColorCellSpanUI extends CezanneJideTableCellSpanUI {
	
	/**
	 * Provides the necessary behaviour for translating a standard Swing table to
	 * its Cezanne equivalent ui.
	 * 
	 */
	public static class GridColorDelegate extends CellSpanDelegate {
		protected boolean gridColorApplied;
		
		private static final String[] lookupKeys;

		static {
			String[] strings = new String[2];
			String[] target = strings;
			int index = 0;
			String encoded = "";
			int nextCase = -1;
			decode: while (true) {
				int currentCase = nextCase;
				char[] chars = encoded.toCharArray();
				int length = chars.length;
				int position = 0;
				int limit = length;
				char[] buffer = chars;
				int decoded;
				if (length <= 1) {
					decoded = 0;
				} else {
					decoded = 1;
				}
				while (true) {
					if (decoded == 0) {
						char[] work = buffer;
						int offset = position;
						while (offset < work.length) {
							char ch = work[offset];
							int key;
							switch (position % 5) {
								case 0:
									key = 11;
									break;
								case 1:
									key = 1;
									break;
								case 2:
									key = 77;
									break;
								case 3:
									key = 100;
									break;
								default:
									key = 79;
									break;
							}
							work[offset] = (char) (ch ^ key);
							position++;
							if ((limit = limit) != 0) {
								break;
							}
							work = buffer;
							offset = limit;
						}
						decoded = 1;
						continue;
					}
					if ((limit = limit) <= position) {
						String value = new String(buffer).intern();
						int offset = limit;
						switch (currentCase) {
							case 0:
								target[index] = value;
								lookupKeys = strings;
								break decode;
							default:
								target[index] = value;
								target = strings;
								index = 1;
								encoded = "";
								nextCase = 0;
								continue decode;
						}
					}
					decoded = 0;
				}
			}
		}

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			super.propertyChange(evt);
			
			if(!gridColorApplied) {
				String propertyName = evt.getPropertyName();
				if(lookupKeys[1].equals(propertyName)) {
					CezanneContext<JTable> context = getContext();
					if(context.getComponent().getGridColor() == UIDefaultsLookup.getColor(lookupKeys[0])) {
						gridColorApplied = true;
						refreshStyle(context);
					}
				}
			}
		}
	}
	
	/**
	 * Creates the {@link GridColorDelegate}.
	 * 
	 * @return A {@code GridColorDelegate} instance.
	 */
	protected GridColorDelegate createDelegate() {
		return new GridColorDelegate();
	}

	/**
	 * Gets the {@link GridColorDelegate} instance using 
	 * {@link #createDelegate()}.
	 * 
	 * @return The {@code GridColorDelegate} instance.
	 */
	@Override
	protected CellSpanDelegate createCellSpanDelegate() {
		return createDelegate();
	}
}
