package de.gardarix.cezanne.explorer;

import de.gardarix.cezanne.util.ReplacingRepaintManager;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumnModel;

/**
 * The Swing Explorer tab that records the repaint and validation events of the explored application: while recording,
 * a {@link RepaintTracker} replaces the repaint manager and submits a {@link PaintSample} per event, which the tab
 * lists with its time since the start of the recording.
 */
@CodeGroup("cezanne-explorer")
public class ExplorerHost extends JPanel {

	private static final long serialVersionUID = 1L;

	/** The windows of the explorer itself, whose repaints are not recorded. */
	protected static class Windows {
		/**
		 * null while the tab is not inside a window.
		 */
		public Window frmMain;
	}

	/** Access to the explorer application hosting this tab. */
	protected class Session {
		public Windows getWindows() {
			Windows windows = new Windows();
			// Built on each call, so it follows the window the tab currently sits in.
			windows.frmMain = SwingUtilities.getWindowAncestor(ExplorerHost.this);
			return windows;
		}
	}

	protected final ExplorerController controller;
	protected final Session application = new Session();
	protected final ExplorerTableModel tableModel = new ExplorerTableModel();
	protected final JTable table;
	protected RepaintTracker tracker;

	/** The time the recording started, see {@link #currentTime()}. */
	protected double epoch;

	public ExplorerHost(ExplorerController controller) {
		super(new BorderLayout());
		this.controller = controller;

		table = new JTable(tableModel);
		TableColumnModel columns = table.getColumnModel();
		for (int i = 0; i < columns.getColumnCount(); i++) {
			columns.getColumn(i).setCellRenderer(tableModel.getCellRenderer(i));
		}

		final JToggleButton record = new JToggleButton("Record");
		record.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setRecording(record.isSelected());
			}
		});
		JButton clear = new JButton("Clear");
		clear.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				tableModel.clearRows();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEADING));
		buttons.add(record);
		buttons.add(clear);

		add(buttons, BorderLayout.NORTH);
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	/**
	 * @return The current time in milliseconds, with fractions.
	 */
	public static double currentTime() {
		// nanoTime has no fixed origin, so only differences count. Readings 1,500,000 ns apart
		// give 1.5 ms.
		return System.nanoTime() / 1000000.0;
	}

	public ExplorerController getController() {
		return controller;
	}

	public boolean isRecording() {
		return tracker != null;
	}

	/**
	 * Starts or stops recording.
	 */
	public void setRecording(boolean recording) {
		// A repeated call with the same state neither installs a second tracker nor uninstalls a
		// missing one.
		if (recording == isRecording()) {
			return;
		}
		if (recording) {
			// The epoch is taken before install, so no recorded sample predates it.
			epoch = currentTime();
			tracker = new RepaintTracker(this);
			((ReplacingRepaintManager) tracker).install();
		} else {
			((ReplacingRepaintManager) tracker).uninstall();
			tracker = null;
		}
	}

	/**
	 * Adds a recorded sample to the table (on the event dispatch thread).
	 */
	public void submit(final PaintSample sample) {
		// The three steps run in one runnable on the event dispatch thread, so no other append
		// falls between saving the row count and announcing the new rows.
		Runnable append = new Runnable() {
			@Override
			public void run() {
				tableModel.saveRowCount();
				tableModel.addRow(sample);
				tableModel.fireRowsAppended();
			}
		};
		// On the dispatch thread the row is added at once, keeping it in order with samples
		// submitted there.
		if (SwingUtilities.isEventDispatchThread()) {
			append.run();
		} else {
			SwingUtilities.invokeLater(append);
		}
	}

}
