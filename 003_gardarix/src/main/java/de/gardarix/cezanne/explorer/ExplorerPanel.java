package de.gardarix.cezanne.explorer;

import de.gardarix.cezanne.util.SafeMethod;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Method;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.RepaintManager;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableColumnModel;

import org.swingexplorer.internal.MdlSwingExplorer;
import org.swingexplorer.plaf.CustomTableHeaderUI;

/**
 * Explorer panel.
 */
@CodeGroup("cezanne-explorer")
public class ExplorerPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	/** Logger. */
	protected static final CezanneLogger log = CezanneLogger.getLogger(ExplorerPanel.class);

	/** The selection methods of the Swing Explorer model are package-private since Swing Explorer 1.7. */
	protected static final SafeMethod.OneArg<MdlSwingExplorer, Void, Component> selectionSetter =
		new SafeMethod.OneArg<>(MdlSwingExplorer.class, "setSelection", Component.class, null);
	protected static final SafeMethod.NoArgMethod<MdlSwingExplorer, Component> displayedGetter =
		new SafeMethod.NoArgMethod<>(MdlSwingExplorer.class, "getDisplayedComponent", null);

	/** The explorer controller. */
	protected ExplorerController host;
	
	/** Container for the timed components. */
	protected ComponentTree timings;
	
	/** Model for the displayed component timings. */
	protected TimingTableModel tableModel;
	/** Table to display the timing values. */
	protected JTable table;

	/** Graphics used for recording. */
	protected Graphics graphics;

	/** Reflectively resolved paint method. */
	protected Method paintMethod;

	/** Reflectively resolved paint children method. */
	protected Method paintChildrenMethod;

	/** Status labels, one per recording slot. */
	protected JLabel[] statusLabels;

	/** Update flag for selection handling. */
	protected boolean updating;

	/**
	 * Creates a new explorer panel.
	 * 
	 * @param host The host controller.
	 */
	public ExplorerPanel(final ExplorerController host) {
		this.host = host;
		this.timings = new ComponentTree();
		this.tableModel = new TimingTableModel(this.timings);

		// selection listener
		this.host.getLauncher().model.addPropertyChangeListener(new PropertyChangeListener() {
			private static final String propertyName;
			static {
				final char[] buffer = "".toCharArray();
				for (int j = 0; j < buffer.length; j++) {
					// apply obfuscation mask
					char mask;
					switch (j % 5) {
					case 0: mask = (char) 39; break;
					case 1: mask = (char) 102; break;
					case 2: mask = (char) 89; break;
					case 3: mask = (char) 79; break;
					default: mask = (char) 39;
					}
					buffer[j] = (char) (buffer[j] ^ mask);
				}
				propertyName = new String(buffer).intern();
			}

			@Override
			public void propertyChange(final PropertyChangeEvent evt) {
				if (propertyName.equals(evt.getPropertyName())) {
					ExplorerPanel.this.syncTableSelection();
				}
			}
		});

		this.setLayout(new BorderLayout());
		this.setBorder(new EmptyBorder(4, 4, 4, 4));
		this.add(this.createButtonPanel(), ExplorerPanel.strings[5]);
		this.add(this.createTable(), ExplorerPanel.strings[4]);
		ExplorerController.installUiRecursively(this);
	}

	/**
	 * Creates the button panel.
	 * 
	 * @return The component.
	 */
	protected Component createButtonPanel() {
		final JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.LINE_AXIS));
		panel.setBorder(new EmptyBorder(0, 0, 4, 0));

		for (int i = 0; i < 2; i++) {
			final int index = i;
			final JButton button = new JButton(ExplorerPanel.strings[0] + (index + 1));
			panel.add(button);
			button.addActionListener(new IndexActionListener(this, index));
		}

		panel.add(new JSeparator(SwingConstants.VERTICAL));
		this.statusLabels = new JLabel[2];
		for (int i = 0; i < 2; i++) {
			this.statusLabels[i] = new JLabel(""); //$NON-NLS-1$
			panel.add(this.statusLabels[i]);
		}

		return panel;
	}

	/** Creates the table.
	 * 
	 * @return The table. */
	protected Component createTable() {
		this.table = new JTable(this.tableModel);
		final TableColumnModel columnModel = this.table.getColumnModel();
		for (int c = 0; c < columnModel.getColumnCount(); c++) {
			columnModel.getColumn(c).setPreferredWidth(TimingTableModel.EMPTY[c]);
		}

		// allow a single row selection only
		(this.table.getSelectionModel()).setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		(this.table.getSelectionModel()).addListSelectionListener(new TableSelectionListener(this));
		table.setAutoCreateRowSorter(true);

		// use a special header UI
		table.getTableHeader().setUI(new CustomTableHeaderUI());

		return new JScrollPane(this.table);
	}

	/** Synchronizes the table selection after the selected
	 * component has changed.
	 * */
	protected void syncTableSelection() {
		if (this.updating) {
			return;
		}

		final Component[] selected = this.host.getLauncher().model.getSelectedComponents();
		if (selected.length != 1)
		 {
			return;
		}

		int index = -1;
		final List<ComponentRecord> entries = this.tableModel.getEntries();
		for (int i = 0; i < entries.size(); i++) {
			final ComponentRecord entry = entries.get(i);
			if (entry.getComponent() == selected[0]) {
				index = i;
				break;
			}
		}

		// select row at index
		if (index != -1) {
			this.updating = true;
			try {
				final int viewIndex = table.getRowSorter().convertRowIndexToView(index);
				this.table.getSelectionModel().setSelectionInterval(viewIndex, viewIndex);
				this.table.scrollRectToVisible(table.getCellRect(viewIndex, 0, false));
			} finally {
				this.updating = false;
			}
		}
	}

	/** Retrieves the selected row in the table and 
	 * updates the component selection.
	 * */
	protected void selectComponentFromTable() {
		if (this.updating) {
			return;
		}

		final int selectedRow = this.table.getSelectedRow();
		if (selectedRow == -1) {
			return;
		}

		this.updating = true;
		try {
			final int index = table.getRowSorter().convertRowIndexToModel(selectedRow);
			final ComponentRecord entry = this.tableModel.getEntry(index);
			selectionSetter.invoke(this.host.getLauncher().model, entry.getComponent());
		} finally {
			this.updating = false;
		}
	}

	/**
	 * Records the paint timings of the displayed component tree
	 * into the given slot.
	 * 
	 * @param index Recording slot index.
	 */
	protected void captureSample(final int index) {
		// get component of interest
		final Component component = displayedGetter.invoke(this.host.getLauncher().model);
		if (component == null) {
			return;
		}

		// initialize reflection invocation targets
		if (this.paintMethod == null) {
			try {
				final Method getter = JComponent.class.getDeclaredMethod(strings[6], Graphics.class);
				this.paintMethod = getter;
				(getter).setAccessible(true);
			} catch (final Exception e) {
				ExplorerPanel.log.warn(this, strings[9], e);
				return;
			}
		}
		if (this.paintChildrenMethod == null) {
			try {
				final Method getter = JComponent.class.getDeclaredMethod(strings[10], Graphics.class);
				this.paintChildrenMethod = getter;
				(getter).setAccessible(true);
			} catch (final Exception e) {
				ExplorerPanel.log.warn(this, strings[11], e);
				return;
			}
		}

		// extract volatile image
		final Image image = RepaintManager.currentManager(component).getVolatileOffscreenBuffer(component, component.getWidth(), component.getHeight());
		try {
			this.graphics = image.getGraphics();
		} catch (final Exception e) {
			ExplorerPanel.log.warn(this, strings[8], e);
			return;
		}

		// clear tree slot
		this.timings.setRootComponent(index, component);
		
		// begin recording
		try {
			// repetitive rendering
			for (int j = 0; j < 10; j++) {
				this.captureTree(index, component);
			}
		} catch (final Exception e) {
			ExplorerPanel.log.warn(this, strings[7], e);
			return;
		} finally {
			this.graphics.dispose();
			this.graphics = null;
		}
		
		// evaluate
		this.timings.resetBounds(index);
		this.tableModel.refresh();
		this.updateLabels();
	}

	/** Updates the information labels.
	 * 
	 * */
	protected void updateLabels() {
		// update labels
		for (int i = 0; i < 2; i++) {
			final String label = this.timings.getSignature(i);
			String text;
			if (label == null) {
				text = ""; //$NON-NLS-1$
			} else {
				text = ExplorerPanel.strings[3] + (i + 1) + ExplorerPanel.strings[2] + label + ExplorerPanel.strings[1];
			}
			this.statusLabels[i].setText(text);
		}
	}

	/**
	 * Paints the given component tree and stores timings in a data tree.
	 * 
	 * @param index The recording slot index.
	 * @param component Component to be recorded.
	 * 
	 * @throws Exception
	 */
	protected void captureTree(final int index, final Component component) throws Exception {
		// invisible components (and their children) are skipped
		if (!component.isVisible()) {
			return;
		}

		captureComponent(index, component);

		// process children recursively
		if (component instanceof Container) {
			for (final Component child : ((Container) component).getComponents()) {
				this.captureTree(index, child);
			}
		}
	}

	/**
	 * Paints the given component and stores timings in a data tree.
	 * 
	 * @param index The recording slot index.
	 * @param component Component to be recorded.
	 * 
	 * @throws Exception
	 */
	protected void captureComponent(final int index, final Component component) throws Exception {
		// paint component
		double duration = Double.MAX_VALUE;
		if (component instanceof JComponent) {
			final long start = System.nanoTime();
			final Graphics componentGraphics = this.graphics.create();
			componentGraphics.clipRect(0, 0, component.getWidth(), component.getHeight());
			this.paintMethod.invoke(component, componentGraphics);
			this.paintChildrenMethod.invoke(component, componentGraphics);
			componentGraphics.dispose();
			duration = ((System.nanoTime() - start)) / 1e9;
		}
		
		// add value
		timings.recordTime(index, component, duration);
	}

	private static final String[] strings;
	static {
		final String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "" };
		final String[] decoded = new String[12];
		for (int n = 0; n < encoded.length; n++) {
			final char[] buffer = encoded[n].toCharArray();
			for (int j = 0; j < buffer.length; j++) {
				// apply obfuscation mask
				char mask;
				switch (j % 5) {
				case 0: mask = (char) 97; break;
				case 1: mask = (char) 63; break;
				case 2: mask = (char) 53; break;
				case 3: mask = (char) 74; break;
				default: mask = (char) 53;
				}
				buffer[j] = (char) (buffer[j] ^ mask);
			}
			decoded[n] = new String(buffer).intern();
		}
		strings = decoded;
	}
}
