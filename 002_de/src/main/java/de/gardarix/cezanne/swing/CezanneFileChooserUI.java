/*
 * Styles a Swing file chooser through a per-component context that installUI creates and
 * uninstallUI disposes. The defaults, icons, strings and preferred-size steps all read from that
 * context, so it must exist before the base install steps run. Icons come from a file view that
 * caches them per file. Names from a key table built at class load go to the top panel, the bottom
 * panel and the toolbars. In the details view, the table's default renderer is wrapped so that
 * only its label area counts as the cell. The table's mouse listeners are moved behind a forwarder
 * that redirects double clicks on the name column to the list.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.sun.BaseFileChooserUI;
import de.gardarix.cezanne.swing.properties.CezannePropertiesFileChooser;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;
import de.gardarix.util.integrated.UnclarifiedRequirement;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Locale;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.ListCellRenderer;
import javax.swing.LookAndFeel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicFileChooserUI;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import sun.swing.DefaultLookup;

/**
 * Cezanne-compatible implementation of a file chooser UI.
 */
@CodeGroup("cezanne-core")
@ReflectionTarget
public class CezanneFileChooserUI extends BaseFileChooserUI implements CezanneUI<JFileChooser>,
    CezannePropertiesFileChooser, PropertyChangeListener
{
	/**
	 * Seven strings built once at class load: indices 0 to 2 name the bottom panel, the top panel
	 * and the toolbars, 3 to 5 are resource keys for the label, title and hint texts, and 6 is a
	 * client property name for opacity.
	 */
	private static final String[] resourceKeys;
	static
	{
		// Decodes the obfuscated string constants.
		final String[] encoded = { "", "", "", "", "", "", "" };
		final String[] v = new String[7];
		for (int i = 0; i < encoded.length; i++)
		{
			final char[] ac = encoded[i].toCharArray();
			int j = 0;
			while (j < ac.length)
			{
				// Each character is XORed with one of five values chosen by its index modulo 5, so
				// the key repeats every five characters.
				ac[j] = (char) (ac[j] ^ (j % 5 == 0 ? 93 : j % 5 == 1 ? 90 : j % 5 == 2 ? 105 : j % 5 == 3 ? 76 : 15));
				j++;
			}
			v[i] = new String(ac).intern();
		}
		resourceKeys = v;
	}


	/**
	 * Reflective factory; the cast means any component other than a JFileChooser throws
	 * ClassCastException.
	 */
	@ReflectionTarget
	public static ComponentUI createUI(final JComponent p_c)
	{
		return new CezanneFileChooserUI((JFileChooser) p_c);
	}


	///////////////////////// Instance /////////////////////////


	protected CezanneContext<JFileChooser> context;
	/**
	 * Stays null until createList finds it; a forwarder built while it is null never redirects
	 * clicks to the list.
	 */
	protected JList list;


	/**
	 * Builds each file's 16 by 16 FileIcon once and serves it from the cache on later calls.
	 */
	protected class IconFileView extends BasicFileChooserUI.BasicFileView
	{
		@Override
		public Icon getIcon(final File f)
		{
			Icon icon = getCachedIcon(f);
			if (icon != null)
				return icon;

			// The base view's icon for the file is passed to the FileIcon together with the
			// chooser's file system view.
			icon = new FileIcon(getFileChooser().getFileSystemView(), 16, 16, f, super.getIcon(f));
			cacheIcon(f, icon);
			return icon;
		}
	}


	/**
	 * Replaces the details table's own mouse listeners: every event is translated first, then
	 * delivered to each original listener in its original order.
	 */
	protected static class TableMouseForwarder implements MouseListener
	{
		protected JList list;
		protected MouseListener[] listeners;


		public TableMouseForwarder(final JList p_list, final MouseListener[] p_listeners)
		{
			list = p_list;
			listeners = p_listeners;
		}


		@Override
		public void mouseClicked(final MouseEvent e)
		{
			final MouseEvent me = translateEvent(e);
			for (final MouseListener listener : listeners)
			{
				listener.mouseClicked(me);
			}
		}


		@Override
		public void mouseEntered(final MouseEvent e)
		{
			final MouseEvent me = translateEvent(e);
			for (final MouseListener listener : listeners)
			{
				listener.mouseEntered(me);
			}
		}


		@Override
		public void mouseExited(final MouseEvent e)
		{
			final MouseEvent me = translateEvent(e);
			for (final MouseListener listener : listeners)
			{
				listener.mouseExited(me);
			}
		}


		@Override
		public void mousePressed(final MouseEvent e)
		{
			final MouseEvent me = translateEvent(e);
			for (final MouseListener listener : listeners)
			{
				listener.mousePressed(me);
			}
		}


		@Override
		public void mouseReleased(final MouseEvent e)
		{
			final MouseEvent me = translateEvent(e);
			for (final MouseListener listener : listeners)
			{
				listener.mouseReleased(me);
			}
		}


		/**
		 * Events whose source is not a table pass through unchanged, as do events outside any row
		 * or outside model column 0.
		 */
		protected MouseEvent translateEvent(MouseEvent e)
		{
			final JComponent c = (JComponent) e.getSource();
			if (!(c instanceof JTable))
			{
				return e;
			}

			final JTable table = (JTable) c;
			final Point p = e.getPoint();
			final int row = table.rowAtPoint(p);
			final int col = table.columnAtPoint(p);
			if ((table.convertColumnIndexToModel(col) ==  0) && (row != -1))
			{
				final TableCellRenderer tableCellRenderer = table.getCellRenderer(row, col);
				final Object value = table.getValueAt(row, col);
				// The renderer component is placed at the cell's bounds so that its contains test
				// matches where it would be painted.
				final Component c2 = tableCellRenderer.getTableCellRendererComponent(table, value, false, false, row, col);
				final Rectangle rect = table.getCellRect(row, col, false);
				c2.setBounds(rect);
				if (c2.contains(p.x - rect.x, p.y - rect.y))
				{
					// A left-button event with an even click count becomes an event on the list at
					// the same row index; any other event on the label is shifted horizontally
					// instead.
					if (SwingUtilities.isLeftMouseButton(e) && (e.getClickCount() % 2 ==  0) && (row >= 0) && (list != null))
					{
						final Rectangle cb = list.getCellBounds(row, row);
						final int cx;
						// Left to right puts x one pixel inside the cell's left edge; right to
						// left puts it two pixels before the right edge. For a cell at x 0 with
						// width 200, that gives 1 or 198, with y at the cell's vertical middle.
						if (list.getComponentOrientation().isLeftToRight())
						{
							cx = cb.x + 1;
						}
						else
						{
							cx = (cb.x + cb.width) - 2;
						}

						// The rebuilt event keeps the id, time, modifiers, screen position, click
						// count, popup flag and button, but its source becomes the list.
						e = new MouseEvent(list, e.getID(), e.getWhen(), e.getModifiers(), cx,
							cb.y + (cb.height / 2), e.getXOnScreen(), e.getYOnScreen(), e.getClickCount(),
							e.isPopupTrigger(), e.getButton());
					}

					else
					{
						// Moves x to one pixel inside the cell's left edge: for a cell at x 40 and
						// a click at x 75, the shift is 40 - 75 + 1 = -34, giving x 41.
						e.translatePoint(rect.x - p.x + 1, 0);
					}
				}
				else
				{
					// Points in the name column that miss the label are moved 1000 pixels to the
					// right.
					e.translatePoint(1000, 0);
				}
			}

			return e;
		}
	} // class TableMouseForwarder


	public CezanneFileChooserUI(final JFileChooser fc)
	{
		super(fc);

		// The base class file view is replaced right after the super constructor, so later icon
		// lookups use the caching view.
		fileView = new IconFileView();
	}


	// ----- ComponentUI -----


	@Override
	public void installUI(final JComponent c)
	{
		// The context must exist before super.installUI, because the install steps it triggers
		// call getContext and getJComponent.
		context = CezanneUtil.createContext(this, (JFileChooser) c);
		super.installUI(c);
	}


	@Override
	public void uninstallUI(final JComponent c)
	{
		super.uninstallUI(c);
		// Disposal waits until after super.uninstallUI, since uninstallDefaults and
		// uninstallListeners still read the context.
		context.dispose();
		context = null;
	}


	@Override
	protected void installDefaults(final JFileChooser fc)
	{
		context.updateStyle();
		super.installDefaults(fc);

		// The opacity property is installed only when its key has at least one character.
		// LookAndFeel.installProperty leaves a value that the client set explicitly untouched.
		if (resourceKeys[6].length() > 0) {
			LookAndFeel.installProperty(fc, resourceKeys[6], context.isOpaque());
		}
	}


	@Override
	protected void uninstallDefaults(final JFileChooser fc)
	{
		getContext().uninstallStyle();
		super.uninstallDefaults(fc);
	}


	@Override
	protected void installListeners(final JFileChooser fc)
	{
		super.installListeners(fc);
		// Listening to its own chooser lets style-related property changes refresh the context.
		getJComponent().addPropertyChangeListener(this);
	}


	@Override
	protected void uninstallListeners(final JFileChooser fc)
	{
		getJComponent().removePropertyChangeListener(this);
		super.uninstallListeners(fc);
	}


	// ----- CezanneUI -----


	@Override
	public void installStyle(final CezanneContext<JFileChooser> p_context, final boolean p_ignoreStyleKeys)
	{
		// Applying a style here only refreshes the file pane's preferred size from the context.
		updatePreferredSize();
	}


	@UnclarifiedRequirement
	@Override
	public JFileChooser getJComponent()
	{
		// Reads through the context, so this throws NullPointerException before installUI or after
		// uninstallUI.
		return context.getComponent();
	}


	@Override
	public CezanneContext<JFileChooser> getContext()
	{
		return context;
	}


	@Override
	public int getRegionState()
	{
		return CezanneState.getComponentState(this);
	}


	@Override
	public CezanneDirection getRegionDirection()
	{
		return null;
	}


	@Override
	public void update(final Graphics p_g, final JComponent p_c)
	{
		// Both update and paint refresh the context first and then differ only in the first flag
		// passed to its paint.
		getContext().refresh().paint(p_g, true, false);
	}


	@Override
	public void paint(final Graphics p_g, final JComponent p_c)
	{
		getContext().refresh().paint(p_g, false, false);
	}


	@Override
	public void paint(final CezanneContext<JFileChooser> p_context, final Graphics p_g)
	{
		// Intentionally empty, because update and paint already paint through the context.
		;
	}


	@Override
	public void propertyChange(final PropertyChangeEvent ev)
	{
		// Only changes that CezanneUtil.isStyleChange accepts cause a restyle; all other property
		// changes are ignored.
		if (CezanneUtil.isStyleChange(ev))
		{
			context.updateStyle();
		}
	}


	@Override
	public boolean isRollover()
	{
		return false;
	}


	@Override
	public boolean contains(final JComponent c, final int x, final int y)
	{
		return getContext().contains(x, y);
	}


	@Override
	public String getCustomStyleBindingValue()
	{
		return null;
	}


	@Override
	protected void installStrings(final JFileChooser fc)
	{
		// The base strings are installed first, then the title, label and hint are replaced with
		// strings looked up for the chooser's locale.
		super.installStrings(fc);

		final Locale l = fc.getLocale();

		titleText = CezanneUtil.getString(resourceKeys[4], l);
		labelText = CezanneUtil.getString(resourceKeys[3], l);
		hintText = CezanneUtil.getString(resourceKeys[5], l);
	}


	@Override
	protected void installIcons(final JFileChooser fc)
	{
		// The base installIcons is not called, so all ten icons come from context lookups; the
		// local variable shadows the field.
		final CezanneContext<JFileChooser> context = getContext();

		directoryIcon = DIRECTORY_ICON.get(context);
		fileIcon = FILE_ICON.get(context);
		computerIcon = COMPUTER_ICON.get(context);
		hardDriveIcon = HARD_DRIVE_ICON.get(context);
		floppyDriveIcon = FLOPPY_DRIVE_ICON.get(context);

		newFolderIcon = NEW_FOLDER_ICON.get(context);
		upFolderIcon = UP_FOLDER_ICON.get(context);
		homeFolderIcon = HOME_FOLDER_ICON.get(context);

		detailsViewIcon = DETAILS_VIEW_ICON.get(context);
		listViewIcon = LIST_VIEW_ICON.get(context);
	}


	@Override
	protected ListCellRenderer createFileListRenderer(final JFileChooser fc)
	{
		return new FileListCellRenderer(this);
	}


	@Override
	protected ListCellRenderer createListItemRenderer()
	{
		return new ListItemRenderer();
	}


	@Override
	public void installComponents(final JFileChooser fc)
	{
		super.installComponents(fc);

		if (topPanel != null)
		{
			topPanel.setName(resourceKeys[1]);
		}

		if (bottomPanel != null)
		{
			bottomPanel.setName(resourceKeys[0]);
		}

		// Only direct children of the chooser are checked, so a toolbar nested in another panel
		// keeps its name.
		for (final Component component : getJComponent().getComponents())
		{
			if (component instanceof JToolBar)
			{
				((JToolBar) component).setName(resourceKeys[2]);
			}
		}

		// Repeated here because installStyle may have run while filePane was still null.
		updatePreferredSize();
	}

	protected void updatePreferredSize()
	{
		if (filePane == null) return;
		Dimension pref = FILE_PANE_SIZE.get(getContext());
		// The default size applies when the context supplies none.
		if (pref == null) pref = DEFAULT_FILE_PANE_SIZE;
		filePane.setPreferredSize(pref);
	}


	@Override
	protected JPanel createList(final JFileChooser fc)
	{
		final JPanel pane = super.createList(fc);
		// Keeps the found list for the details-view forwarder and, when the list sits in a scroll
		// pane's viewport, turns off its vertical scrollbar.
		list = CezanneUtil.findChildOfType(pane, JList.class);
		if ((list != null) && (list.getParent() instanceof JViewport) &&
			(list.getParent().getParent() instanceof JScrollPane))
		{
			JScrollPane p = (JScrollPane) list.getParent().getParent();
			p.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
		}
		return pane;
	}


	@Override
	protected JPanel createDetailsView(final JFileChooser fc)
	{
		// Built by the file pane directly rather than by the base class method.
		final JPanel pane = filePane.createDetailsView();

		final JTable table = CezanneUtil.findChildOfType(pane, JTable.class);
		if (table != null)
		{
			// Assumes the table's Object renderer is a DefaultTableCellRenderer; any other
			// renderer causes a ClassCastException.
			table.setDefaultRenderer(Object.class, new TableCellRendererWrapper(
				(DefaultTableCellRenderer) table.getDefaultRenderer(Object.class)));

			// The original listeners are removed and handed to one forwarder, so they receive only
			// translated events.
			final MouseListener[] ml = table.getMouseListeners();
			for (final MouseListener listener : ml)
			{
				table.removeMouseListener(listener);
			}

			table.addMouseListener(new TableMouseForwarder(list, ml));
		}

		return pane;
	}


	/**
	 * Hosts the delegate's renderer component as its only child and takes its border, preferred
	 * size, insets and hit area from that label, so the clickable area is the label rather than
	 * the whole cell.
	 */
	protected static class TableCellRendererWrapper extends DefaultTableCellRenderer
	{
		private static final long serialVersionUID = 1L;

		protected DefaultTableCellRenderer delegate;
		protected Color defaultBackground;
		protected boolean colorsLoaded;


		private static final String backgroundKey;
		static
		{
			// Decodes the obfuscated string constant.
			final char[] ac = "".toCharArray();
			int j = 0;
			while (j < ac.length)
			{
				ac[j] = (char) (ac[j] ^ (j % 5 == 0 ? 8 : j % 5 == 1 ? 33 : j % 5 == 2 ? 105 : j % 5 == 3 ? 4 : 47));
				j++;
			}
			backgroundKey = new String(ac).intern();
		}


		/**
		 * Empty text and a null layout leave the label's position to setBounds alone.
		 */
		public TableCellRendererWrapper(final DefaultTableCellRenderer delegate)
		{
			this.delegate = delegate;

			setText("");
			setLayout(null);
		}


		@Override
		public void setBounds(final int x, final int y, final int width, final int height)
		{
			super.setBounds(x, y, width, height);

			final JLabel label = getLabel();
			if (label == null)
				return;

			// The label first fills the whole cell.
			label.setBounds(0, 0, width, height);

			if (CezanneUtil.toAbsoluteAlignment(label.getHorizontalAlignment(), getComponentOrientation()) != SwingConstants.LEFT)
			{
				label.setBounds(
					label.getX() + width - label.getWidth(),
					label.getY(),
					label.getWidth(),
					label.getHeight());
			}
		}


		@Override
		public boolean contains(final int x, final int y)
		{
			final JLabel label = getLabel();
			if (label == null)
				return super.contains(x, y);

			// The hit test is limited to the label, after the label's offset and the wrapper's own
			// position are subtracted from the point.
			return label.contains(
				x - label.getX() - getX(),
				y - label.getY() - getY());
		}


		@Override
		public void setBorder(final Border border)
		{
			final JLabel label = getLabel();
			// Without a hosted label, the border is dropped.
			if (label == null)
				return;

			label.setBorder(border);
		}


		@Override
		public Dimension getPreferredSize()
		{
			final JLabel label = getLabel();
			if (label == null)
				return super.getPreferredSize();

			return label.getPreferredSize();
		}


		@Override
		public Insets getInsets(final Insets p_result)
		{
			final Insets insets = super.getInsets(p_result);

			final JLabel label = getLabel();
			if (label != null)
			{
				// The label's insets are added to the wrapper's own insets.
				CezanneUtil.addInsets(insets, label.getInsets());
			}

			return insets;
		}


		protected JLabel getLabel()
		{
			// Child 0 is taken to be the delegate's component, cast to JLabel.
			if (getComponentCount() > 0)
				return (JLabel) getComponent(0);

			return null;
		}


		@Override
		public Component getTableCellRendererComponent(final JTable table, final Object value,
			final boolean isSelected, final boolean hasFocus, final int row, final int column)
		{
			final Component c = delegate.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

			// The delegate's component is adopted as a child only when it has a different parent,
			// so repeated calls do not add it twice.
			if (c.getParent() != this)
			{
				this.add(c);
			}

			if (c.getComponentOrientation() != getComponentOrientation())
			{
				c.setComponentOrientation(getComponentOrientation());
			}

			// The default background is looked up only once per wrapper, on the first render.
			if (!colorsLoaded)
			{
				defaultBackground = DefaultLookup.getColor(this, ui, backgroundKey);
				colorsLoaded = true;
			}

			// The comparison is by identity: only when the delegate kept that exact Color object
			// does the cell take the table's background.
			if (c.getBackground() == defaultBackground)
			{
				c.setBackground(table.getBackground());
			}

			// Returns the wrapper rather than the delegate's component, so the table sizes, paints
			// and hit-tests the wrapper.
			return this;
		}

	} // class TableCellRendererWrapper
}
