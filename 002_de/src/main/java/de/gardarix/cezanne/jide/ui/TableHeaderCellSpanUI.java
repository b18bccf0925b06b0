package de.gardarix.cezanne.jide.ui;

import com.jidesoft.grid.ContextSensitiveTable;

import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.ColorUsage;
import de.gardarix.cezanne.ComponentDescriptor;
import de.gardarix.cezanne.RegionUI;
import de.gardarix.cezanne.swing.CezanneSwingRegions;
import de.gardarix.cezanne.property.region.CezannePropertiesTableHeaderCell;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.plaf.UIResource;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * A cell span ui that paints a header cell region and tracks the selection
 * state of the rendered cells.
 * 
 */
@CodeGroup("cezanne-jide-grids")
public class TableHeaderCellSpanUI extends CezanneJideTableCellSpanUI {
	/**
	 * Provides the necessary behaviour for translating a standard Swing table to
	 * its Cezanne equivalent ui.
	 * 
	 */
	public static class TableCellSpanDelegate extends CellSpanDelegate implements ComponentDescriptor {
		protected TableHeaderCellRegion headerRegion;
		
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
				if (length == 1) {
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
									key = 16;
									break;
								case 1:
									key = 46;
									break;
								case 2:
									key = 127;
									break;
								case 3:
									key = 74;
									break;
								default:
									key = 36;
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
		public ContextSensitiveTable getJComponent() {
			return (ContextSensitiveTable) super.getJComponent();
		}
		
		@Override
		public void installUI(JComponent c) {
			super.installUI(c);

			headerRegion = new TableHeaderCellRegion(this);
			headerRegion.install();
		}

		@Override
		public void uninstallUI(JComponent c) {
			super.uninstallUI(c);

			headerRegion.uninstall();
			headerRegion = null;
		}
		
		public TableHeaderCellRegion getHeaderRegion() {
			return headerRegion;
		}

		@Override
		public Rectangle getBounds() {
			JComponent container = getJComponent();
			return new Rectangle(container.getSize());
		}

		@Override
		public String getComponentName() {
			return lookupKeys[0];
		}
		
		@Override
		public String getClientPropertiesTag() {
			return CezanneUtil.getClientPropertiesTag(getJComponent());
		}

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			String propertyName = evt.getPropertyName();
			if(CezanneStrings.isEqual(lookupKeys[1], propertyName)) {
				ContextSensitiveTable table = getJComponent();
				if(table.getSelectionForeground() == null || table.getSelectionForeground() instanceof UIResource) {
					table.setSelectionForeground(style.getColor(ColorUsage.SELECTION_FOREGROUND));
				}
			}
			super.propertyChange(evt);
		}
	}
	
	/**
	 * The region (drawn part of the component) of the table cell within a table.
	 */
	public static class TableHeaderCellRegion
		extends RegionUI<TableCellSpanDelegate, JTable> 
		implements CezannePropertiesTableHeaderCell {
		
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
				if (length == 1) {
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
									key = 59;
									break;
								case 1:
									key = 124;
									break;
								case 2:
									key = 35;
									break;
								case 3:
									key = 9;
									break;
								default:
									key = 124;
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
		
		/**
		 * Creates a new {@code TableHeaderCellRegion}.
		 * 
		 * @param cellUI The {@code TableCellSpanDelegate} for which this is 
		 *   the associated regional ui.
		 */
		public TableHeaderCellRegion(TableCellSpanDelegate cellUI) {
			super(cellUI, CezanneSwingRegions.TABLE_HEADER_CELL);
			setStyleName(lookupKeys[1]);
		}
		
		@Override
		public String getCustomStyleBindingValue() {
			return lookupKeys[0];
		}

		@Override
		public int getRegionState() {
			int state = 0;
			JComponent j = getJComponent();
			if(!j.isEnabled()) {
				state |= CezanneState.DISABLED;
			} else {
				if(SelectionTrackingRenderer.selected) {
					state |= CezanneState.SELECTED;
				}
			}
			return state;
		}
		
		
		/**
		 * Paints the header cell within the given bounds.
		 * 
		 * @param g A {@code Graphics} instance designating the drawing layer.
		 * @param x The x position, where the painting will start.
		 * @param y The y position, where the painting will start.
		 * @param width The width of the painted part.
		 * @param height The height of the painted part.
		 */
		public void paintHeaderCell(Graphics g, int x, int y, int width, int height) {
			/*
			 * Get a possibly updated extent of the cell.
			 */
			setBounds(x, y, width, height);

			/*
			 * Put the result into the graphic display.
			 */
			super.paint(g);
		}
	}
	
	/**
	 * A renderer that remembers the selection state of the last rendered cell.
	 */
	protected static class SelectionTrackingRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 1L;
		
		protected TableCellRenderer delegate;
		
		public SelectionTrackingRenderer(TableCellRenderer delegate) {
			this.delegate = delegate;
		}

		protected static boolean selected;
		
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			selected = isSelected;
			return delegate.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		}
	}
	
	/**
	 * Creates the {@link TableCellSpanDelegate}.
	 * 
	 * @return A {@code TableCellSpanDelegate} instance.
	 */
	protected TableCellSpanDelegate createDelegate() {
		return new TableCellSpanDelegate();
	}

	/**
	 * Gets the {@link TableCellSpanDelegate} instance using 
	 * {@link #createDelegate()}.
	 * 
	 * @return The {@link TableCellSpanDelegate} instance.
	 */
	@Override
	protected CellSpanDelegate createCellSpanDelegate() {
		return createDelegate();
	}

	/**
	 * Returns the {@link TableCellSpanDelegate}.
	 * 
	 * @return The {@code TableCellSpanDelegate}.
	 */
	public TableCellSpanDelegate getDelegate() {
		return (TableCellSpanDelegate) delegateUI;
	}
	
	@Override
	public void paint(Graphics g, JComponent c) {
		ContextSensitiveTable component = (ContextSensitiveTable) c;
		TableCellRenderer renderer = component.getDefaultRenderer(Object.class);
		
		/*
		 * Ensure that the renderer used keeps track of the selection of a cell.
		 */
		if(!(renderer instanceof SelectionTrackingRenderer)) {
			component.setCellRendererManagerEnabled(false);
			component.setDefaultRenderer(Object.class, new SelectionTrackingRenderer(renderer));
		}
		
		super.paint(g, component);
	}
}
