/*
 * Supplies the look-and-feel delegate for a JFileChooser. Style, icons, preferred size and image
 * filter come from a CezanneContext that is created in installUI and disposed in uninstallUI. The
 * chooser listens to itself so that style-related property changes re-run updateStyle. The details
 * and table views are rebuilt. createDetailsPanel keeps the details JList in fileList.
 * createTablePanel routes the table's mouse listeners through DelegatingMouseListener, so left
 * double clicks on the first model column reach them as events on that list.
 * TableCellRendererWrapper hosts the table's original renderer label, so size and hit tests follow
 * the label rather than the whole cell.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.LabeledPanel;
import de.gardarix.cezanne.image.CezanneImageFilter;
import de.gardarix.cezanne.jvm.CezanneJVMInternals;
import de.gardarix.cezanne.platform.PlatformUtil;
import de.gardarix.cezanne.swing.properties.CezannePropertiesFileChooser;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.SafeField;
import de.gardarix.cezanne.util.SafeMethod;
import de.gardarix.cezanne.util.SafeType;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;
import de.gardarix.util.integrated.UnclarifiedRequirement;

import java.awt.BorderLayout;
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

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListCellRenderer;
import javax.swing.LookAndFeel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.filechooser.FileView;
import javax.swing.plaf.ComponentUI;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneFileChooserUI extends ChooserUI implements CezanneUI<JFileChooser>, CezannePropertiesFileChooser, PropertyChangeListener {
	
	protected static final CezanneLogger log;
	
	protected static final SafeType viewComponentType;
	/**
	 * Reads a JList field from the file pane's view component; installMouseListener attaches the
	 * click listener to the list it returns.
	 */
	protected static final SafeField<JList<?>> listField;
	protected static final SafeMethod.NoArgMethod<Object, Void> viewComponentMethod;
	
	@ReflectionTarget
	public static ComponentUI createUI(JComponent c) {
		// Any exception during construction is printed and null is returned, so the caller gets no
		// UI instead of an exception.
		try { return new CezanneFileChooserUI((JFileChooser) c);
		} catch (Exception e) { e.printStackTrace(); }
		return null;
	}
	
	/**
	 * Non-null only between installUI and uninstallUI; getJComponent, updateStyle and the install
	 * hooks dereference it without a null check.
	 */
	protected CezanneContext<JFileChooser> context;
	/**
	 * Holds the platform view, or the superclass view when the platform supplies none;
	 * createFileView fills it and getFileView exposes it.
	 */
	protected FileView fileView;
	/**
	 * Set by createDetailsPanel; it stays null until then, or when the details panel holds no
	 * JList.
	 */
	protected JList<?> fileList;
	/**
	 * Refreshed from the context on every full style pass in installStyle.
	 */
	protected CezanneImageFilter imageFilter;
	
	public CezanneFileChooserUI(JFileChooser c) { super(c); }
	
	@Override
	protected FileView createFileView() {
		fileView = PlatformUtil.get().getSystemFileView();
		if (fileView == null) fileView = super.createFileView();
		// The chooser receives the IconFileView wrapper, not the stored fileView.
		return new IconFileView(this);
	}
	
	public FileView getFileView() { return fileView; }
	
	@Override
	public void clearIconCache() { }
	
	@Override
	public void installUI(JComponent c) {
		// installDefaults and installListeners read context, so it must exist before
		// super.installUI.
		context = CezanneUtil.createContextForComponentUI(this, (JFileChooser) c);
		super.installUI(c);
	}
	
	@Override
	public void uninstallUI(JComponent c) {
		// The superclass uninstall runs first because uninstallDefaults and uninstallListeners
		// still read context; only then is the context disposed and cleared.
		super.uninstallUI(c);
		context.dispose();
		context = null;
	}
	
	@Override
	protected void installDefaults(JFileChooser fc) {
		super.installDefaults(fc);
		
		updateStyle();
		// This runs after updateStyle, so the opacity is read from the updated context;
		// installProperty keeps any value the client already set.
		LookAndFeel.installProperty(fc, strings[4], context.isOpaque());
	}
	
	@Override
	protected void uninstallDefaults(JFileChooser fc) {
		// The context is reset before the superclass removes its defaults.
		getContext().reset();
		super.uninstallDefaults(fc);
	}
	
	@Override
	protected void installListeners(JFileChooser fc) {
		super.installListeners(fc);
		// Lets propertyChange re-run updateStyle whenever CezanneUtil reports a style-related
		// change.
		getJComponent().addPropertyChangeListener(this);
	}
	
	@Override
	protected void uninstallListeners(JFileChooser fc) {
		getJComponent().removePropertyChangeListener(this);
		super.uninstallListeners(fc);
	}
	
	/* CezanneUI */
	
	@Override
	public void installStyle(CezanneContext<JFileChooser> context, boolean initial, boolean onlyScale) {
		// The preferred size is refreshed even on a scale-only pass; pane option, icons and image
		// filter are reapplied only on a full pass.
		updatePreferredSize();
		if (onlyScale) return;
		getFilePane().setPaneOption(PANE_OPTION.get(context));
		installIcons(context.getComponent());
		imageFilter = IMAGE_FILTER.get(context);
	}
	
	@Override
	@UnclarifiedRequirement
	public JFileChooser getJComponent() { return context.getComponent(); }
	
	@Override
	public CezanneContext<JFileChooser> getContext() { return context; }
	
	@Override
	public int getRegionState() { return CezanneState.getComponentState(this); }
	
	@Override
	public CezanneDirection getRegionDirection() { return null; }
	
	/* ComponentUI */
	
	@Override
	public void update(Graphics g, JComponent c) {
		// Both update and paint refresh the context first; they differ only in the first flag
		// passed to paintBackground.
		getContext().refresh().paintBackground(g, true, false);
	}

	@Override
	public void paint(Graphics g, JComponent c) {
		getContext().refresh().paintBackground(g, false, false);
	}
	
	@Override
	public void paint(CezanneContext<JFileChooser> context, Graphics g) { }

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (CezanneUtil.isStyleChange(evt, context)) updateStyle();
	}
	
	@Override
	public boolean isRollover() { return false; }

	@Override
	public boolean contains(JComponent c, int x, int y) { return getContext().containsPoint(x, y); }

	@Override
	public String getCustomStyleBindingValue() { return null; }

	@Override
	public boolean updateStyle() { return context.updateStyle(); }
	
	public CezanneImageFilter getImageFilter() { return imageFilter; }
	
	/* Util */
	
	@Override
	protected void installIcons(JFileChooser fc) {
		// Each icon is read from the style context and replaces what the superclass set; the fc
		// argument plays no part.
		CezanneContext<JFileChooser> context = getContext();
		directoryIcon     = DIRECTORY_ICON.get(context);
		fileIcon          = FILE_ICON.get(context);
		computerIcon      = COMPUTER_ICON.get(context);
		hardDriveIcon     = HARD_DRIVE_ICON.get(context);
		floppyDriveIcon   = FLOPPY_DRIVE_ICON.get(context);
		newFolderIcon     = NEW_FOLDER_ICON.get(context);
		upFolderIcon      = UP_FOLDER_ICON.get(context);
		homeFolderIcon    = HOME_FOLDER_ICON.get(context);
		detailsViewIcon   = DETAILS_VIEW_ICON.get(context);
		listViewIcon      = LIST_VIEW_ICON.get(context);
	}
	
	@Override
	protected ListCellRenderer<?> createListCellRenderer() { return new FilterParameter(); }
	
	@Override
	public void installComponents(JFileChooser fc) {
		super.installComponents(fc);
		// Both steps need the file pane's view component, so they follow super.installComponents.
		installMouseListener();
		updatePreferredSize();
	}
	
	protected void installMouseListener() {
		try {
			// A reflection failure is only logged as a warning, and installation continues without
			// the click listener.
			listField.get(getFilePane().getViewComponent()).addMouseListener(new ListClickListener(this));
		} catch (Throwable t) {
			log.warn(this, strings[5], t);
		}
	}
	
	protected void updatePreferredSize() {
		// installStyle also calls this method, so the guard covers a call made before the view
		// component exists.
		if (getFilePane().getViewComponent() == null) return;
		Dimension d = PREFERRED_SIZE.get(getContext());
		// Example: when the context has no PREFERRED_SIZE, defaultPreferredSize is applied
		// instead.
		if (d == null) d = defaultPreferredSize;
		getFilePane().getViewComponent().setPreferredSize(d);
	}
	
	@Override
	public JPanel createDetailsPanel() {
		JPanel panel = super.createDetailsPanel();
		// createTablePanel hands this field to DelegatingMouseListener, so double clicks are
		// redirected to the list only if this method ran first; otherwise they are shifted like
		// other events.
		fileList = CezanneJavaUtil.findChildOfType(panel, JList.class);
		if (fileList != null) {
			// Vertical scrolling is turned off only when the list sits in a viewport inside a
			// scroll pane.
			if ((fileList.getParent() instanceof JViewport) && (fileList.getParent().getParent() instanceof JScrollPane)) {
				((JScrollPane) fileList.getParent().getParent()).setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
			}
			fileList.setName(strings[7]);
		}
		// The caller gets the LabeledPanel wrapper, not the superclass panel.
		LabeledPanel lp = new LabeledPanel(strings[6], new BorderLayout());
		lp.add(panel);
		return lp;
	}
	
	@Override
	protected JPanel createTablePanel(JFileChooser cc) {
		// The table view comes from the file pane; cc is not used to build it.
		JPanel panel = getFilePane().createTableView();
		JTable table = CezanneJavaUtil.findChildOfType(panel, JTable.class);
		if (table != null) {
			// The Object renderer is wrapped so that the hit test in translateEvent follows the
			// rendered label.
			table.setDefaultRenderer(Object.class, new TableCellRendererWrapper((DefaultTableCellRenderer) table.getDefaultRenderer(Object.class)));
			// Every current listener is removed and handed to one DelegatingMouseListener, so they
			// now receive translated events; listeners added later are not wrapped.
			MouseListener[] formerListeners = table.getMouseListeners();
			for (MouseListener ml : formerListeners) table.removeMouseListener(ml);
			table.addMouseListener(new DelegatingMouseListener(fileList, formerListeners));
			table.setName(strings[0]);
			// One-shot: on the first change of this property, RowHeightPropertyListener removes
			// itself and applies the styled row height.
			table.addPropertyChangeListener(strings[2], new RowHeightPropertyListener(this));
		}
		JScrollPane scrollPane = CezanneJavaUtil.findChildOfType(panel, JScrollPane.class);
		if (scrollPane != null) scrollPane.setName(strings[1]);
		LabeledPanel lp = new LabeledPanel(strings[3], new BorderLayout());
		lp.add(panel);
		return lp;
	}
	
	private static final String[] strings;
	static {
		// XOR-decodes each entry with a key cycling over five values
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "" };
		strings = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			int i = 0;
			do {
				int mask;
				switch (i % 5) {
					case 0: mask = 80; break;
					case 1: mask = 75; break;
					case 2: mask = 109; break;
					case 3: mask = 58; break;
					default: mask = 67; break;
				}
				chars[i] = (char) (chars[i] ^ mask);
				i++;
			} while (i < chars.length);
			strings[n] = new String(chars).intern();
		}
		log = CezanneLogger.getLogger(CezanneFileChooserUI.class);
		// These run after the decoding loop because the type, field and method names are taken
		// from strings.
		viewComponentType = new SafeType(strings[8], true);
		listField = new SafeField<>(viewComponentType, strings[9]);
		viewComponentMethod = new SafeMethod.NoArgMethod<>(viewComponentType, strings[10], null);
	}
	
	/**
	 * Stands in for the table's former mouse listeners: each event passes through translateEvent
	 * and is then forwarded to them in array order.
	 */
	protected static class DelegatingMouseListener implements MouseListener {
		/** The list instance of the JFileChooser. */
		protected JList<?> list;
		/**
		 * Snapshot taken in createTablePanel; the order of this array is the order of forwarding.
		 */
		protected MouseListener[] listeners;
		
		/**
		 * Creates a new DelegatingMouseListener instance.
		 * 
		 * @param list the JList of the JFileChooser.
		 * @param listeners an array of the mouse listeners formerly registered to the JTable of the JFileChooser.
		 */
		public DelegatingMouseListener(JList<?> list, MouseListener[] listeners) {
			this.list = list;
			this.listeners = listeners;
		}

		/**
		 * Delegates a translated event to the listeners formerly registered to the JFileChooser's JTable instance.
		 */
		@Override
		public void mouseClicked(MouseEvent evt) {
			evt = translateEvent(evt);
			for (MouseListener ml : listeners) ml.mouseClicked(evt);
		}

		/**
		 * Delegates a translated event to the listeners formerly registered to the JFileChooser's JTable instance.
		 */
		@Override
		public void mouseEntered(MouseEvent evt) {
			evt = translateEvent(evt);
			for (MouseListener ml : listeners) ml.mouseEntered(evt);
		}

		/**
		 * Delegates a translated event to the listeners formerly registered to the JFileChooser's JTable instance.
		 */
		@Override
		public void mouseExited(MouseEvent evt) {
			evt = translateEvent(evt);
			for (MouseListener ml : listeners) ml.mouseExited(evt);
		}

		/**
		 * Delegates a translated event to the listeners formerly registered to the JFileChooser's JTable instance.
		 */
		@Override
		public void mousePressed(MouseEvent evt) {
			evt = translateEvent(evt);
			for (MouseListener ml : listeners) ml.mousePressed(evt);
		}

		/**
		 * Delegates a translated event to the listeners formerly registered to the JFileChooser's JTable instance.
		 */
		@Override
		public void mouseReleased(MouseEvent evt) {
			evt = translateEvent(evt);
			for (MouseListener ml : listeners) ml.mouseReleased(evt);
		}
		
		/**
		 * Translates the given mouse event.
		 * <br>Only events on a cell of the table's first model column are changed: if the cell's renderer component
		 * contains the point, a left double click is redirected to the list at the same row, and any other event is
		 * moved to the cell's left edge. Events the renderer component does not contain are moved 1000 pixels to the right.
		 * 
		 * @param evt the MouseEvent to translate.
		 * 
		 * @return a new MouseEvent on the list, the translated event, or the given event unchanged.
		 */
		protected MouseEvent translateEvent(MouseEvent evt) {
			// Events whose source is not a JTable are returned unchanged.
			JComponent comp = (JComponent) evt.getSource();
			if (comp instanceof JTable) {
				JTable table = (JTable) comp;
				Point p = evt.getPoint();
				int row = table.rowAtPoint(p);
				int col = table.columnAtPoint(p);
				// The column test uses the model index, so the first model column is recognised
				// even after the columns are reordered.
				if (table.convertColumnIndexToModel(col) != 0 || row == -1) return evt;
				TableCellRenderer r = table.getCellRenderer(row, col);
				Object value = table.getValueAt(row, col);
				// The renderer component gets the cell's bounds, so its label is laid out as it
				// would be painted; the contains test below depends on that layout.
				Component tcc = r.getTableCellRendererComponent(table, value, false, false, row, col);
				Rectangle rect = table.getCellRect(row, col, false);
				tcc.setBounds(rect);
				if (tcc.contains(p.x - rect.x, p.y - rect.y)) {
					// Any even click count counts as a double click: 2 and 4 qualify, 3 does not.
					boolean dbl = SwingUtilities.isLeftMouseButton(evt) && (evt.getClickCount() % 2 == 0);
					boolean atList = dbl && (row >= 0) && (list != null);
					// An event that is not redirected moves to one pixel inside the cell's left
					// edge: a press at x=150 in a cell starting at x=100 shifts by 100-150+1 = -49
					// and lands at x=101.
					if (atList) {
						// The table's view row is used as the list index. With list bounds x=0,
						// y=40, width=200, height=20, the event lands at x=1 (left-to-right) or
						// x=198 (right-to-left), with y=50. Its source is the list, but it still
						// goes to the table's former listeners.
						Rectangle bounds = list.getCellBounds(row, row);
						int x = (list.getComponentOrientation().isLeftToRight()) ? (bounds.x + 1) : (bounds.x + bounds.width - 2);
						MouseEvent mouseEvent = new MouseEvent(list, evt.getID(), evt.getWhen(), evt.getModifiers(), x, bounds.y + bounds.height / 2, evt.getXOnScreen(), evt.getYOnScreen(), evt.getClickCount(), evt.isPopupTrigger(), evt.getButton());
						evt = mouseEvent;
					} else evt.translatePoint(rect.x - p.x + 1, 0);
				} else evt.translatePoint(1000, 0);
			}
			return evt;
		}
	}
	
	/**
	 * Adds the delegate's renderer component as child 0 and answers size, insets and border from
	 * it; the table paints this wrapper.
	 */
	protected static class TableCellRendererWrapper extends DefaultTableCellRenderer {
		
		private static final long serialVersionUID = 1L;
		
		protected DefaultTableCellRenderer delegate;
		/**
		 * The default background is looked up once, on the first render; backgroundResolved
		 * prevents a repeat lookup even when the result is null.
		 */
		protected Color background;
		protected boolean backgroundResolved;
		
		public TableCellRendererWrapper(DefaultTableCellRenderer delegate) {
			// The wrapper's own text is cleared and its layout disabled, so the child keeps the
			// bounds that setBounds assigns.
			this.delegate = delegate; setText(""); setLayout(null);
		}
		
		@Override
		public void setBounds(int x, int y, int width, int height) {
			super.setBounds(x, y, width, height);
			JLabel label = getLabel();
			if (label == null) return;
			// The label is first sized to fill the whole cell, in this component's coordinates.
			label.setBounds(0, 0, width, height);
			if (CezanneJavaUtil.getAbsoluteAlignment(label.getHorizontalAlignment(), getComponentOrientation()) != SwingConstants.LEFT)
				label.setBounds(label.getX() + width - label.getWidth(), label.getY(), label.getWidth(), label.getHeight());
		}
		
		@Override
		public boolean contains(int x, int y) {
			JLabel label = getLabel();
			if (label == null) return super.contains(x, y);
			// Tests the point against the label after subtracting both the label's offset and this
			// component's own x and y.
			return label.contains(x - label.getX() - getX(), y - label.getY() - getY());
		}
		
		@Override
		public void setBorder(Border border) {
			JLabel label = getLabel();
			// Borders go to the label only; the wrapper never gets one, and calls made before a
			// label exists are dropped.
			if (label != null) label.setBorder(border);
		}
		
		@Override
		public Dimension getPreferredSize() {
			JLabel label = getLabel();
			if (label == null) return super.getPreferredSize();
			return label.getPreferredSize();
		}
		
		@Override
		public Insets getInsets(Insets insets) {
			insets = super.getInsets(insets);
			JLabel label = getLabel();
			// Example: wrapper insets of 1 on every side plus label insets of 2 give 3 on every
			// side.
			if (label != null) CezanneJavaUtil.addInsets(insets, label.getInsets());
			return insets;
		}
		
		protected JLabel getLabel() {
			// Treats child 0 as the delegate's JLabel, added on the first render; before that it
			// returns null, and the overrides fall back to the superclass.
			return (getComponentCount() > 0) ? ((JLabel) getComponent(0)) : null;
		}
		
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			Component c = delegate.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			// The child is added only once, as long as the delegate keeps returning the same
			// component.
			if (c.getParent() != this) add(c);
			if (c.getComponentOrientation() != getComponentOrientation()) c.setComponentOrientation(getComponentOrientation());
			if (!backgroundResolved) {
				background = CezanneJVMInternals.get().getDefaultLookupColor(this, ui, colorKey, null);
				backgroundResolved = true;
			}
			// This is a reference comparison: only the exact default color object is swapped for
			// the table background, and other colors are kept, even equal ones.
			if (c.getBackground() == background) c.setBackground(table.getBackground());
			// The table paints the wrapper, not the delegate's component.
			return this;
		}
		
		private static final String colorKey;
		static {
			// XOR-decodes the key with a mask cycling over five values
			char[] chars = "".toCharArray();
			int i = 0;
			do {
				int mask;
				switch (i % 5) {
					case 0: mask = 110; break;
					case 1: mask = 43; break;
					case 2: mask = 18; break;
					case 3: mask = 18; break;
					default: mask = 115; break;
				}
				chars[i] = (char) (chars[i] ^ mask);
				i++;
			} while (i < chars.length);
			colorKey = new String(chars).intern();
		}
	}

}
