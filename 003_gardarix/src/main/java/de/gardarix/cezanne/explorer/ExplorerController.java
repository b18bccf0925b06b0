/*
 * On the first refresh it starts Swing Explorer's Application, installs UI delegates throughout
 * its frame and adds four tabs. It then republishes the explorer model's selection as a property
 * change to registered listeners. Later refresh calls instead reach the explorer panel's show
 * action through reflective field lookups and invoke it. When the frame is closed,
 * WindowCloseListener calls shutdown. shutdown stops the JMX connector if IDE support is on,
 * flushes the event queue and clears launcher, so the next refresh starts a new Application.
 */
package de.gardarix.cezanne.explorer;

import de.gardarix.cezanne.CezanneButton;
import de.gardarix.cezanne.CezanneCheckBox;
import de.gardarix.cezanne.CezanneLabel;
import de.gardarix.cezanne.CezanneTabbedPane;
import de.gardarix.cezanne.Refreshable;
import de.gardarix.cezanne.explorer.bindinganalysis.CezanneStyleBindingAnalysisPanel;
import de.gardarix.cezanne.explorer.properties.CezannePropertiesPanel;
import de.gardarix.cezanne.platform.PlatformUtil;
import de.gardarix.cezanne.util.SafeField;
import de.gardarix.cezanne.util.SafeMethod;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.lang.management.ManagementFactory;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.remote.JMXServiceURL;
import javax.management.remote.rmi.RMIConnectorServer;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.swingexplorer.internal.Application;
import org.swingexplorer.internal.FrmSwingExplorer;
import org.swingexplorer.internal.PnlSwingExplorer;
import org.swingexplorer.internal.SysUtils;
import org.swingexplorer.idesupport.IDESupport;
import org.swingexplorer.plaf.CustomComboBoxUI;
import org.swingexplorer.plaf.CustomListUI;
import org.swingexplorer.plaf.CustomSpinnerUI;
import org.swingexplorer.plaf.CustomSplitPaneUI;
import org.swingexplorer.plaf.CustomTreeUI;

/**
 * Starts Swing Explorer, adds the Cezanne tabs to its frame and
 * cleans up once that frame has been closed.
 *
 */
@CodeGroup("cezanne-explorer")
public class ExplorerController implements Refreshable {

	/**
	 * Encoded string constants, decoded once when the class is initialized.
	 */
	private static final String[] strings = decode(new String[] {
		"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""
	});

	protected static final CezanneLogger logger = CezanneLogger.getLogger(ExplorerController.class);

	/**
	 * Reflective accessors for internals of Swing Explorer and the JMX connector.
	 */
	static protected final SafeField<PnlSwingExplorer> frameLookup = new SafeField<>(
		FrmSwingExplorer.class, strings[15]
	);
	/**
	 * Reads from the explorer panel that frameLookup returns, to reach the tab pane that receives
	 * the Cezanne tabs.
	 */
	static protected final SafeField<JTabbedPane> tabbedPaneLookup = new SafeField<>(
		PnlSwingExplorer.class, strings[16]
	);
	static protected final SafeField<Boolean> ideSupportLookup = new SafeField<>(
		IDESupport.class, strings[11]
	);
	/**
	 * Read with a null target in stopJmxServer, so it addresses a static field that holds the set
	 * of connector servers.
	 */
	static protected final SafeField<Set<RMIConnectorServer>> connectorServersLookup = new SafeField<>(
		RMIConnectorServer.class, strings[12]
	);


	/**
	 * Starts every lookup chain: from launcher to its main frame, then frameLookup to the panel,
	 * then showAction or tabbedPaneLookup.
	 */
	static protected final SafeField<FrmSwingExplorer> mainFrameLookup = new SafeField<>(Application.class, "frmMain");

	/**
	 * Invoked during shutdown on the system event queue, with no arguments.
	 */
	static protected final SafeMethod.NoArgMethod<EventQueue, Void> eventQueueFlusher =
		new SafeMethod.NoArgMethod<>(EventQueue.class, strings[14], null);

	static protected final SafeField<Action> showAction = new SafeField<>(
		PnlSwingExplorer.class, strings[13]
	);

	/**
	 * Backs addPropertyListener; no event fires when the old and new selection are equal and
	 * non-null, because PropertyChangeSupport skips such changes.
	 */
	protected PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
	/**
	 * Null means Swing Explorer is not running; refresh tests it to choose between starting and
	 * re-showing, and shutdown sets it back to null.
	 */
	protected Application launcher;

	protected Component selectedComponent;


	/**
	 * Uses the same scheme as the other decoders, with its own five keys: each character is XORed
	 * with the key picked by its index mod 5.
	 */
	private static String[] decode(String[] encoded) {
		String[] decoded = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			char[] chars = encoded[i].toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int key;
				switch (j % 5) {
					case 0:
						key = 86;
						break;
					case 1:
						key = 42;
						break;
					case 2:
						key = 90;
						break;
					case 3:
						key = 99;
						break;
					default:
						key = 14;
						break;
				}
				chars[j] = (char) (chars[j] ^ key);
			}
			decoded[i] = new String(chars).intern();
		}
		return decoded;
	}

	public void addPropertyListener(PropertyChangeListener listener) {
		propertyChangeSupport.addPropertyChangeListener(listener);
	}

	@Override
	public void refresh() {
		if (launcher == null) {
			logger.info(this, strings[1]);

			Lock barrier = null;
			// Only Java versions below 1.7 take this path; on later versions barrier stays null
			// and the finally block does nothing.
			if (PlatformUtil.getInstance().getJavaVersion().compareTo(1, 7) < 0) {
				/**
				 * Before Java 1.7, a runnable that takes the same lock
				 * is queued on the event dispatch thread.
				 */
				barrier = new ReentrantLock();
				barrier.lock();
				try {
					SwingUtilities.invokeLater(new EventQueueBarrier(this, barrier));
				} catch (Throwable ignored) {
				}
				barrier.unlock();
			}


			try {
				// setUpTabs reaches the main frame through mainFrameLookup, so it runs only after
				// the launcher has been created and run.
				launcher = new Application();
				launcher.run();

				setUpTabs();
			} finally {
				if (barrier != null) {
					barrier.unlock();
				}
			}
		} else {
			logger.info(this, strings[0]);

			/**
			 * Invoke the explorer panel's show action.
			 */
			Action show = showAction.get(frameLookup.get(mainFrameLookup.get(launcher)));
			// The action receives a null event, so it must not depend on one.
			show.actionPerformed(null);
		}
	}

	protected void setUpTabs() {
		// UI delegates are installed before the Cezanne tabs are added, so the traversal never
		// reaches those tabs and they keep their own UIs.
		installUiRecursively(mainFrameLookup.get(launcher).getContentPane());
		/**
		 * cleanup runs once the frame has been closed.
		 */
		mainFrameLookup.get(launcher).addWindowListener(new WindowCloseListener(this));

		PnlSwingExplorer explorer = frameLookup.get(mainFrameLookup.get(launcher));
		JTabbedPane tabs = tabbedPaneLookup.get(explorer);

		tabs.addTab(strings[4], new ExplorerPanel(this));
		tabs.addTab(strings[3], new ExplorerHost(this));
		tabs.addTab(strings[5], new CezanneStyleBindingAnalysisPanel(this));
		tabs.addTab(strings[6], new CezannePropertiesPanel(this));

		// Calling updateSelection right after registering picks up whatever was already selected
		// before the listener existed.
		launcher.model.addPropertyChangeListener(new SelectionChangeListener(this));
		updateSelection();
	}

	protected void updateSelection() {
		Component selected = null;
		Component[] all = launcher.model.getSelectedComponents();
		// Only a single selected component counts; with none or with several selected, for example
		// two, the selection becomes null.
		if (all.length == 1) {
			selected = all[0];
		}

		setSelectedComponent(selected);
	}

	public Component getSelectedComponent() {
		return selectedComponent;
	}

	public void setSelectedComponent(Component selectedComponent) {
		Component oldComponent = this.selectedComponent;
		this.selectedComponent = selectedComponent;
		propertyChangeSupport.firePropertyChange(strings[2], oldComponent, selectedComponent);
	}

	protected void shutdown() {
		// stopJmxServer reads launcher.ideSupport, so launcher is cleared only after it runs; a
		// later refresh then starts a new Application.
		stopJmxServer();
		flushEventQueue();

		launcher = null;
	}

	protected void stopJmxServer() {
		// There is nothing to stop when Swing Explorer's IDE support flag is false or when no
		// management port is set, which SysUtils reports as -1.
		if (!ideSupportLookup.get(launcher.ideSupport)) {
			return;
		}

		int MANAGEMENT_PORT = SysUtils.getManagementPort();
		if (MANAGEMENT_PORT == -1) {
			return;
		}
		try {
			// unregister the MBean, then stop the connector server listening on the management port
			ObjectName mbeanName = new ObjectName(strings[7]);
			MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
			mbs.unregisterMBean(mbeanName);

			// The service URL is built from two constant parts around the port, and the first
			// connector server whose address equals it is stopped.
			JMXServiceURL url = new JMXServiceURL(strings[10] + MANAGEMENT_PORT + strings[8]);
			RMIConnectorServer server = null;
			for (RMIConnectorServer cs : connectorServersLookup.get(null)) {
				if (cs.getAddress().equals(url)) {
					server = cs;
					break;
				}
			}
			if (server != null) {
				server.stop();
			}
		} catch (Exception e) {
			logger.warn(this, strings[9], e);
		}
	}

	protected void flushEventQueue() {
		EventQueue queue = Toolkit.getDefaultToolkit().getSystemEventQueue();
		// Invokes a no-argument EventQueue method by reflection on the system event queue.
		eventQueueFlusher.invoke(queue);
	}

	public Application getLauncher() {
		return launcher;
	}

	public static void installUiRecursively(Container container) {
		// Walks the tree post-order, so children get their UIs before their container; children
		// that are not JComponents are skipped, together with everything inside them.
		for (int i = 0; i < container.getComponentCount(); i++) {
			Component child = container.getComponent(i);
			if (child instanceof JComponent) {
				installUiRecursively((Container) child);
			}
		}
		if (container instanceof JComponent) {
			installUi((JComponent) container);
		}
	}

	/**
	 * Only the first matching type in the chain applies, and components of any other type keep
	 * their current UI.
	 */
	protected static void installUi(JComponent component) {
		/**
		 * installs a Cezanne or Swing Explorer UI delegate depending on the component type.
		 */
		if (component instanceof JButton) {
			((JButton)component).setUI(CezanneButton.CezanneButtonUI2.createUI(component));
		} else if (component instanceof JTabbedPane) {
			((JTabbedPane)component).setUI(CezanneTabbedPane.TabbedPaneUI2.createUI(component));
		} else if (component instanceof JTree) {
			((JTree)component).setUI(new CustomTreeUI());
		} else if (component instanceof JSplitPane) {
			((JSplitPane)component).setUI(new CustomSplitPaneUI());
		} else if (component instanceof JLabel) {
			((JLabel)component).setUI(CezanneLabel.LabelUI.createUI(component));
		} else if (component instanceof JCheckBox) {
			((JCheckBox)component).setUI(CezanneCheckBox.CheckBoxUI.createUI(component));
		} else if (component instanceof JSpinner) {
			((JSpinner)component).setUI(new CustomSpinnerUI());
		} else if (component instanceof JComboBox<?>) {
			((JComboBox<?>)component).setUI(new CustomComboBoxUI());
		} else if (component instanceof JList<?>) {
			((JList<?>)component).setUI(new CustomListUI());
		}
	}

}
