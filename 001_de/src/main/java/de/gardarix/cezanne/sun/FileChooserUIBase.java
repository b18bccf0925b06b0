package de.gardarix.cezanne.sun;

import de.gardarix.cezanne.util.CezanneUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.LayoutManager;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ListCellRenderer;
import javax.swing.filechooser.FileView;

import sun.swing.FilePane;

/**
 * Base of the Cezanne file chooser ui: the Metal file chooser with its parts
 * (directory combo box, view buttons, file pane, file list, file name field,
 * top and bottom panel) made available to subclasses, and hooks for the
 * renderers and the list and details views.
 */
public class FileChooserUIBase extends BaseFileChooserUI {

	/** loop control flag checked by the listeners */
	public static int controlFlag;

	/** the panel above the file pane */
	protected JComponent primaryStyledComponent;

	/** the panel below the file pane */
	protected JComponent secondaryStyledComponent;

	protected JComboBox directoryComboBox;

	protected JComboBox filterComboBox;

	protected JToggleButton listViewButton;

	protected JToggleButton detailsViewButton;


	protected JList fileList;

	/** the file name field */
	protected JTextField textField;

	/**
	 * This value is cached in installComponents and read again by prepareProperty7Change.
	 */
	protected boolean useShellFolder;

	/** the file view; <code>null</code> for the default one */
	protected FileView cezanneFileView;

	/** values read from the resources in {@link #installStrings(JFileChooser)} */
	protected int firstResourceValue;
	protected int secondResourceValue;
	protected int thirdResourceValue;

	/** the property change handling of the Metal file chooser */
	protected PropertyChangeListener metalListener;

	public FileChooserUIBase(JFileChooser fc) {
		super(fc);
	}

	/**
	 * The indentation levels of the entries of the directory combo box.
	 */
	public interface IndentProvider {
		int getIndent(int index);
	}

	/**
	 * Returns the indentation levels of the directory combo box entries (0 before the model exists).
	 */
	public IndentProvider getIndentProvider() {
		// A new provider is made on each call; it reads the model on every lookup, so one fetched
		// before the model exists works once the model is created.
		return new IndentProvider() {
			@Override
			public int getIndent(int index) {
				return directoryComboBoxModel == null ? 0 : directoryComboBoxModel.getDepth(index);
			}
		};
	}

	public JFileChooser getChooser() {
		return getFileChooser();
	}

	/**
	 * @return the file view of the basic look and feel, which the own file view builds on
	 */
	public FileView getBasicFileView(JFileChooser fc) {
		// Bypasses the getFileView override, so the own file view can delegate here without
		// calling itself.
		return super.getFileView(fc);
	}

	@Override
	public FileView getFileView(JFileChooser fc) {
		return cezanneFileView != null ? cezanneFileView : super.getFileView(fc);
	}

	@Override
	public void installComponents(JFileChooser fc) {
		// The Metal parts must exist before they are looked up below.
		super.installComponents(fc);
		useShellFolder = FilePane.usesShellFolder(fc);
		LayoutManager layout = fc.getLayout();
		// Only a BorderLayout lets the top panel be found; with another layout
		// primaryStyledComponent keeps its previous value.
		if (layout instanceof BorderLayout) {
			Component north = ((BorderLayout) layout).getLayoutComponent(BorderLayout.NORTH);
			primaryStyledComponent = north instanceof JComponent ? (JComponent) north : null;
		}
		secondaryStyledComponent = getBottomPanel();
		fileList = filePane == null ? null : findComponent(filePane, JList.class);
		// Searches the whole chooser, so this is the first text field in depth-first order.
		textField = findComponent(fc, JTextField.class);
		if (primaryStyledComponent != null) {
			directoryComboBox = findComponent(primaryStyledComponent, JComboBox.class);
			// Indexes 0 and 1 take the first and second toggle buttons in depth-first order, which
			// relies on the list button coming first.
			listViewButton = findComponent(primaryStyledComponent, JToggleButton.class, 0);
			detailsViewButton = findComponent(primaryStyledComponent, JToggleButton.class, 1);
		}
		if (secondaryStyledComponent != null) {
			filterComboBox = findComponent(secondaryStyledComponent, JComboBox.class);
			ListCellRenderer renderer = createFilterRenderer();
			// The default createFilterRenderer returns null, which leaves the combo box's own
			// renderer in place.
			if (filterComboBox != null && renderer != null) {
				filterComboBox.setRenderer(renderer);
			}
		}
	}

	@Override
	public void uninstallComponents(JFileChooser fc) {
		super.uninstallComponents(fc);
		// Cleared after the super call so the removed components are no longer held and a new
		// install starts from null.
		primaryStyledComponent = null;
		secondaryStyledComponent = null;
		directoryComboBox = null;
		filterComboBox = null;
		listViewButton = null;
		detailsViewButton = null;
		filePane = null;
		fileList = null;
		textField = null;
	}

	/**
	 * Creates the renderer of the file filter combo box; <code>null</code> keeps the default one.
	 */
	protected ListCellRenderer createFilterRenderer() {
		return null;
	}

	@Override
	public JPanel createList(JFileChooser fc) {
		// Routed through createListViewPanel so subclasses can replace the panel and still reach
		// the Metal one there.
		return createListViewPanel(fc);
	}

	protected JPanel createListViewPanel(JFileChooser fc) {
		return super.createList(fc);
	}

	@Override
	public JPanel createDetailsView(JFileChooser fc) {
		return createDetailsViewPanel(fc);
	}

	protected JPanel createDetailsViewPanel(JFileChooser fc) {
		return super.createDetailsView(fc);
	}

	/**
	 * Public so other classes can reach the inherited behavior; the result is unchanged.
	 */
	@Override
	public MouseListener createDoubleClickListener(JFileChooser fc, JList<?> list) {
		return super.createDoubleClickListener(fc, list);
	}

	@Override
	public boolean isDirectorySelected() {
		return super.isDirectorySelected();
	}

	@Override
	public File getDirectory() {
		return super.getDirectory();
	}

	@Override
	public PropertyChangeListener createPropertyChangeListener(JFileChooser fc) {
		// Kept so handleMetalChange can forward events; any event forwarded before this runs is
		// dropped.
		metalListener = super.createPropertyChangeListener(fc);
		return metalListener;
	}

	/**
	 * Passes a property change of the chooser to the Metal handling.
	 */
	protected void handleMetalChange(PropertyChangeEvent e) {
		if (metalListener != null) {
			metalListener.propertyChange(e);
		}
	}

	/**
	 * Each of these hooks passes the event on unchanged; an override that skips handleMetalChange
	 * loses the Metal handling for that property.
	 */
	public void onProperty0Changed(PropertyChangeEvent e) {
		handleMetalChange(e);
	}

	public void onProperty1Changed(PropertyChangeEvent e) {
		handleMetalChange(e);
	}

	public void onProperty2Changed(PropertyChangeEvent e) {
		handleMetalChange(e);
	}

	public void onProperty3Or13Changed(PropertyChangeEvent e) {
		handleMetalChange(e);
	}

	public void onProperty4Changed(PropertyChangeEvent e) {
		handleMetalChange(e);
	}

	public void onProperty5Changed(PropertyChangeEvent e) {
		handleMetalChange(e);
	}

	public void onProperty6Changed(PropertyChangeEvent e) {
		handleMetalChange(e);
	}

	public void onProperty8Changed(PropertyChangeEvent e) {
		handleMetalChange(e);
	}

	public void onProperty10Changed(PropertyChangeEvent e) {
		handleMetalChange(e);
	}

	public void onProperty11Changed(PropertyChangeEvent e) {
		handleMetalChange(e);
	}

	/**
	 * Reads again whether the chooser shows shell folders.
	 */
	public void prepareProperty7Change() {
		// Replaces the value cached in installComponents.
		useShellFolder = FilePane.usesShellFolder(getFileChooser());
	}

	/**
	 * Returns the first component of the given type in the container's tree, or <code>null</code>.
	 */
	protected static <C extends Component> C findComponent(Container container, Class<C> type) {
		return CezanneUtils.findComponent(container, type);
	}

	/**
	 * Returns the component of the given type with the given index (in the order of a depth-first
	 * search) in the container's tree, or <code>null</code>.
	 */
	protected static <C extends Component> C findComponent(Container container, Class<C> type, int index) {
		// A one-element array shares the countdown across the recursive calls. For example, index
		// 1 skips the first match and returns the second.
		int[] remaining = { index };
		return find(container, type, remaining);
	}

	private static <C extends Component> C find(Container container, Class<C> type, int[] remaining) {
		for (Component c : container.getComponents()) {
			// A match is counted before its own children are searched, so a matching container
			// comes before the matches inside it.
			if (type.isInstance(c)) {
				if (remaining[0] == 0) {
					return type.cast(c);
				}
				remaining[0]--;
			}
			if (c instanceof Container) {
				C found = find((Container) c, type, remaining);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
