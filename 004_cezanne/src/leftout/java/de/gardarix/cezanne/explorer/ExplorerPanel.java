/*
 * Builds a Swing panel that measures how long each visible component in the explorer's displayed
 * tree takes to paint, for one of two comparison sets, and lists the results in a sortable table.
 * A refresh for set 0 or 1 hands the displayed root to ExplorerTreeModel. It then walks the
 * component tree ten times, calling two JComponent methods found by reflection on an offscreen
 * buffer, and records every duration. Finally it reloads RepaintLogTableModel and the per-set
 * status labels. Table selection and explorer-model selection are mirrored both ways, and the
 * updatingSelection flag stops each direction from re-triggering the other.
 */
package de.gardarix.cezanne.explorer;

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
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableColumnModel;

import org.swingexplorer.plaf.CustomTableHeaderUI;

@CodeGroup("cezanne-explorer")
public class ExplorerPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	/**
	 * Assigned only at the very end of the static block below, after the last TEXTS slot has been
	 * filled.
	 */
	protected static final CezanneLogger logger;

	/**
	 * Supplies the explorer whose model holds the displayed root and the current selection; it is
	 * read on every sync and every refresh.
	 */
	protected ExplorerContext context;
	protected ExplorerTreeModel model;
	protected RepaintLogTableModel tableModel;
	protected JTable table;
	/**
	 * Offscreen Graphics shared with paintAndRecord; it is non-null only during refreshPreview's
	 * painting loop and is disposed and cleared afterwards.
	 */
	protected Graphics graphics;
	/**
	 * Resolved lazily on the first refresh and reused by later ones; paintAndRecord needs both
	 * methods set before it runs.
	 */
	protected Method paintMethod;
	protected Method printMethod;
	/**
	 * Re-entrancy guard set while either sync method pushes a selection, so that both sync methods
	 * return at once and the change is not mirrored back.
	 */
	protected boolean updatingSelection;
	/**
	 * One label per comparison set, created by createButtonPanel and filled by updateStatusLabels;
	 * it is null until the button panel is built.
	 */
	protected JLabel[] statusLabels;
	private static final String[] TEXTS;
	static {
		String[] texts = new String[12];
		String[] target = texts;
		int slot = 0;
		String source = "";
		int step = -1;
		outer: while (true) {
			int current = step;
			char[] chars = source.toCharArray();
			int length = chars.length;
			int pos = 0;
			int remaining = length;
			char[] buffer = chars;
			int state;
			if (length <= 1) {
				state = 0;
			} else {
				state = 1;
			}
			while (true) {
				if (state == 0) {
					char[] work = buffer;
					int index = pos;
					while (true) {
						char ch = work[index];
						int key;
						switch (pos % 5) {
							case 0: key = ' '; break;
							case 1: key = '%'; break;
							case 2: key = 'h'; break;
							case 3: key = '\\'; break;
							default: key = '9'; break;
						}
						work[index] = (char)(ch ^ key);
						++pos;
						if ((remaining = remaining) != 0) {
							break;
						}
						work = buffer;
						index = remaining;
					}
					state = 1;
					continue;
				}
				if ((remaining = remaining) <= pos) {
					String decoded = new String(buffer).intern();
					int last = remaining;
					switch (current) {
						case 0: target[slot] = decoded; target = texts; slot = 2; source = ""; step = 1; continue outer;
						case 1: target[slot] = decoded; target = texts; slot = 3; source = ""; step = 2; continue outer;
						case 2: target[slot] = decoded; target = texts; slot = 4; source = ""; step = 3; continue outer;
						case 3: target[slot] = decoded; target = texts; slot = 5; source = ""; step = 4; continue outer;
						case 4: target[slot] = decoded; target = texts; slot = 6; source = ""; step = 5; continue outer;
						case 5: target[slot] = decoded; target = texts; slot = 7; source = ""; step = 6; continue outer;
						case 6: target[slot] = decoded; target = texts; slot = 8; source = ""; step = 7; continue outer;
						case 7: target[slot] = decoded; target = texts; slot = 9; source = ""; step = 8; continue outer;
						case 8: target[slot] = decoded; target = texts; slot = 10; source = ""; step = 9; continue outer;
						case 9: target[slot] = decoded; target = texts; slot = 11; source = ""; step = 10; continue outer;
						case 10: target[slot] = decoded; TEXTS = texts; logger = CezanneLogger.getLogger(ExplorerPanel.class); break outer;
						default: target[slot] = decoded; target = texts; slot = 1; source = ""; step = 0; continue outer;
					}
				}
				state = 0;
			}
		}
	}

	public ExplorerPanel(ExplorerContext context) {
		this.context = context;
		model = new ExplorerTreeModel();
		tableModel = new RepaintLogTableModel(model);
		
		// Keeps the table selection in sync with the explorer model.
		this.context.getExplorer().model.addPropertyChangeListener(new PropertyChangeListener() {
			private static final String WATCHED_PROPERTY;
			static {
				char[] chars = "".toCharArray();
				int length = chars.length;
				int pos = 0;
				int remaining = length;
				char[] buffer = chars;
				int state;
				if (length <= 1) {
					state = 0;
				} else {
					state = 1;
				}
				while (true) {
					if (state == 0) {
						char[] work = buffer;
						int index = pos;
						while (true) {
							char ch = work[index];
							int key;
							switch (pos % 5) {
								case 0: key = '-'; break;
								case 1: key = 18; break;
								case 2: key = '\u001e'; break;
								case 3: key = '\u001e'; break;
								default: key = 'q'; break;
							}
							work[index] = (char)(ch ^ key);
							++pos;
							if ((remaining = remaining) != 0) {
								break;
							}
							work = buffer;
							index = remaining;
						}
						state = 1;
						continue;
					}
					if ((remaining = remaining) <= pos) {
						String decoded = new String(buffer).intern();
						int last = remaining;
						WATCHED_PROPERTY = decoded;
						break;
					}
					state = 0;
				}
			}
				
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				// Only events for the one watched property name trigger a table sync; all other
				// property changes are ignored.
				if (WATCHED_PROPERTY.equals(evt.getPropertyName())) {
					syncTableSelection();
				}
			}
		});

		setLayout(new BorderLayout());
		setBorder(new EmptyBorder(4, 4, 4, 4));

		// TEXTS[11] and TEXTS[10] serve as the BorderLayout constraints for the button row and the
		// table.
		add(createButtonPanel(), TEXTS[11]);
		add(createTablePanel(), TEXTS[10]);

		ExplorerContext.initContainer((Container)this);
	}

	protected Component createButtonPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.LINE_AXIS));
		panel.setBorder(new EmptyBorder(0, 0, 4, 0));

		// Creates two buttons, labelled TEXTS[0] plus 1 or 2, and binds each one to its zero-based
		// set index through a RefreshListener.
		for (int i = 0; i < 2; ++i) {
			final int setIndex = i;
			JButton refreshButton = new JButton(TEXTS[0] + (setIndex + 1));
			panel.add(refreshButton);
			refreshButton.addActionListener(new RefreshListener(this, setIndex));
		}
		panel.add(new JSeparator(JSeparator.VERTICAL));

		// The labels start empty and only get text after a refresh produces a stamp.
		statusLabels = new JLabel[2];
		for (int i = 0; i < 2; ++i) {
			statusLabels[i] = new JLabel("");
			panel.add(statusLabels[i]);
		}

		return panel;
	}

	protected Component createTablePanel() {
		table = new JTable(tableModel);
		TableColumnModel columnModel = table.getColumnModel();
		// Preferred widths are taken from RepaintLogTableModel.EMPTY_INTS by column position, so
		// that array needs at least one entry per table column.
		for (int i = 0; i < columnModel.getColumnCount(); ++i) {
			columnModel.getColumn(i).setPreferredWidth(RepaintLogTableModel.EMPTY_INTS[i]);
		}
		// Single selection matches syncTableSelection, which only handles exactly one selected
		// component.
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getSelectionModel().addListSelectionListener(new TableSelectionListener(this));
		// With a row sorter the view order can differ from the model order, which is why both sync
		// methods convert indices through getRowSorter().
		table.setAutoCreateRowSorter(true);
		table.getTableHeader().setUI(new CustomTableHeaderUI());
		
		return new JScrollPane(table);
	}

	/**
	 * Selects and scrolls to the row whose component is the explorer's single selection, matched
	 * by identity rather than equals. It does nothing when zero or several components are selected
	 * or when no row matches.
	 */
	protected void syncTableSelection() {
		if (updatingSelection) return;

		Component[] selection = context.getExplorer().model.getSelectedComponents();
		if (selection.length != 1) return;

		int row = -1;
		List<ComponentInfo> rows = tableModel.getRows();
		// The search runs in model order; for example, a match at model row 3 may show as view row
		// 0 once sorted, so the index is converted before selecting.
		for (int i = 0; i < rows.size(); ++i) {
			if (rows.get(i).getComponent() == selection[0]) {
				row = i; break;
			}
		}
		if (row == -1) return;

		updatingSelection = true;
		try {
			row = table.getRowSorter().convertRowIndexToView(row);
			table.getSelectionModel().setSelectionInterval(row, row);
			table.scrollRectToVisible(table.getCellRect(row, 0, false));
		} finally {
			updatingSelection = false;
		}
	}

	/**
	 * Pushes the selected table row back to the explorer model. getSelectedRow gives a view index,
	 * or -1 when nothing is selected, so it is converted to a model index before its ComponentInfo
	 * is looked up.
	 */
	protected void syncModelSelection() {
		if (updatingSelection) return;

		int row = table.getSelectedRow();
		if (row == -1) return;

		updatingSelection = true;
		try {
			row = table.getRowSorter().convertRowIndexToModel(row);
			ComponentInfo rowInfo = tableModel.getRow(row);
			context.getExplorer().model.setSelection(rowInfo.getComponent());
		} finally {
			updatingSelection = false;
		}
	}

	/**
	 * Measures paint times for set setIndex (0 or 1) on the displayed component and does nothing
	 * when there is none. A lookup, graphics or painting failure is logged and returns early,
	 * leaving the table and labels as they were.
	 */
	protected void refreshPreview(int setIndex) {
		Component rootComponent = context.getExplorer().model.getDisplayedComponent();
		if (rootComponent == null) return;

		try {
			// Looked up on JComponent itself, and setAccessible lets invoke call the method even
			// if it is not public. A failed lookup leaves the field null, so the next refresh
			// tries again.
			if (paintMethod == null) {
				paintMethod = JComponent.class.getDeclaredMethod(TEXTS[1], Graphics.class);
				paintMethod.setAccessible(true);
			}
		} catch (Exception e) {
			logger.warn(this, TEXTS[6], e);
			return;
		}
		try {
			if (printMethod == null) {
			    printMethod = JComponent.class.getDeclaredMethod(TEXTS[3], Graphics.class);
				printMethod.setAccessible(true);
			}
		} catch (Exception e) {
			logger.warn(this, TEXTS[2], e);
			return;
		}

		// The buffer is requested at the root's current size, and every component is drawn into
		// this same image.
		Image buffer = RepaintManager.currentManager(rootComponent).getVolatileOffscreenBuffer(
				rootComponent, rootComponent.getWidth(), rootComponent.getHeight());
		try {
			graphics = buffer.getGraphics();
		} catch (Exception e) {
			// Could not create graphics from buffer.
			logger.warn(this, TEXTS[4], e);
			return;
		}
			
		// Resets this set's samples on the known nodes, or rebuilds the node map if the root
		// changed, before timing starts.
		model.setRootComponent(setIndex, rootComponent);	
			
		try {
			// Makes ten full passes over the tree, and each pass adds one sample per visible
			// component to the set.
			for (int i = 0; i < 10; ++i) {
				paintTree(setIndex, rootComponent);
			}
		} catch (Exception e) {
			logger.warn(this, TEXTS[5], e);
			return;
		} finally {
			// Runs on success and on failure alike, so the shared graphics never outlives this
			// call.
			graphics.dispose();
			graphics = null;
		}
		// Reached only after all ten passes succeed, because the catch returns first; only a
		// complete run refreshes samples, the table and the labels.
		model.clearSamples(setIndex);
		
		tableModel.reload();
		updateStatusLabels();
	}

	protected void updateStatusLabels() {
		for (int i = 0; i < 2; ++i) {
			String stamp = model.getStamp(i);
			// For example, set index 0 with stamp S gives TEXTS[9] + "1" + TEXTS[8] + S +
			// TEXTS[7], while a set that was never refreshed shows an empty label.
			String label = stamp == null ? "" : TEXTS[9] + (i + 1) + TEXTS[8] + stamp + TEXTS[7];
			statusLabels[i].setText(label);
		}
	}

	protected void paintTree(int setIndex, Component component) throws Exception {
		// An invisible component is skipped together with its whole subtree; otherwise each parent
		// is recorded before its children, depth first.
		if (!component.isVisible()) return;
		
		paintAndRecord(setIndex, component);

		if (component instanceof Container) {
			Container container = (Container) component;
			for (Component child : container.getComponents()) {
				paintTree(setIndex, child);
			}
		}
	}

	protected void paintAndRecord(int setIndex, Component component) throws Exception {
		// Non-JComponent nodes are not painted and keep Double.MAX_VALUE as their recorded
		// duration.
		double duration = Double.MAX_VALUE;
		if (component instanceof JComponent) {
			long start = System.nanoTime();
			
			// Creates a separate Graphics clipped to the component's own size at the origin, so
			// each component draws into the buffer's top-left area and disposing it leaves the
			// shared graphics usable.
			Graphics g = graphics.create();
			g.clipRect(0, 0, component.getWidth(), component.getHeight());
			
			paintMethod.invoke(component, g);
			printMethod.invoke(component, g);
			
			g.dispose();
			// Converts nanoseconds to seconds, covering both calls plus Graphics creation and
			// disposal; for example, 2,500,000 ns gives 0.0025.
			duration = (System.nanoTime() - start) / 1000000000.0;
		}
		model.recordSample(setIndex, component, duration);
	}
}
