/*
 * Runs one Swing window that lists the Color and FloatFunction theme properties taken from the
 * provider's settings. start converts those settings into ThemeProperties and wraps them, with the
 * look-and-feel defaults, in a DesignerModel. That model feeds a FunctionTableModel registered for
 * its property changes, and createFrame then builds a sortable, filterable table with a details
 * area. The listener and panel classes created in createFrame receive this designer. saveTheme
 * passes the look-and-feel defaults and the properties to a ThemeBuilder and writes the result to
 * a chosen file. start and stop synchronize on this instance around the shared frame field.
 */
package de.gardarix.cezanne.devtools.theme.designer;

import de.gardarix.cezanne.devtools.DeveloperToolsProvider;
import de.gardarix.cezanne.devtools.ThemeProperties;
import de.gardarix.cezanne.devtools.ThemeProperties.ThemePropertyEntry;
import de.gardarix.cezanne.devtools.ThemeSettings;
import de.gardarix.cezanne.function.FloatFunction;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.Border;
import javax.swing.table.TableColumn;
import javax.swing.table.TableRowSorter;

/**
 * The theme designer: a window listing the theme properties of the product (colors and float functions), whose
 * values can be changed live and saved as a theme design file.
 */
@CodeGroup("cezanne-devtools")
public class CezanneThemeDesigner {

	protected static final CezanneLogger logger = CezanneLogger.getLogger(CezanneThemeDesigner.class);

	/** The value types the designer can edit and save. */
	protected static final Collection<String> TYPES = Arrays.asList(Color.class.getName(), FloatFunction.class.getName());

	protected final DeveloperToolsProvider provider;
	/**
	 * The frame is null before start and after stop. The other fields keep their last values after
	 * stop until the next fresh start replaces them.
	 */
	protected JFrame frame;
	protected DesignerModel model;
	protected FunctionTableModel tableModel;
	protected JTable table;
	protected JTextArea details;
	protected ThemeProperties themeProperties;

	public CezanneThemeDesigner(DeveloperToolsProvider provider) {
		this.provider = provider;
	}

	// - static helpers of the designer panels --------------------------------

	/**
	 * @return The icon of the given resource next to this class, or <code>null</code>.
	 */
	public static Icon loadIcon(String name) {
		// getResource resolves the name relative to this class's package. A null name or a missing
		// resource gives null instead of an exception.
		URL url = name == null ? null : CezanneThemeDesigner.class.getResource(name);
		return url == null ? null : new ImageIcon(url);
	}

	/**
	 * @return A heading with a bold title and a plain subtitle below it.
	 */
	public static Component createHeading(String title, String subtitle) {
		JPanel heading = new JPanel();
		heading.setLayout(new BoxLayout(heading, BoxLayout.Y_AXIS));
		heading.setOpaque(false);
		JLabel titleLabel = new JLabel(title);
		titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
		heading.add(titleLabel);
		// Without a subtitle, the heading holds only the bold title label.
		if (subtitle != null && !subtitle.isEmpty()) {
			heading.add(new JLabel(subtitle));
		}
		heading.setBorder(BorderFactory.createEmptyBorder(4, 8, 4, 8));
		return heading;
	}

	/**
	 * @return The border around the content of a designer panel.
	 */
	public static Border createContentBorder() {
		return BorderFactory.createEmptyBorder(4, 8, 8, 8);
	}

	// - life cycle ------------------------------------------------------------

	public synchronized boolean isRunning() {
		// isDisplayable turns false once the frame is disposed. A window closed through
		// DISPOSE_ON_CLOSE therefore counts as not running even while the field still holds it.
		return frame != null && frame.isDisplayable();
	}

	/**
	 * Opens the designer window with the current theme properties.
	 */
	public synchronized void start() {
		// A repeated start only raises the existing window, so each designer has at most one open
		// window.
		if (isRunning()) {
			frame.toFront();
			return;
		}
		// toThemeProperties returns the provider's own object when it already is a
		// ThemeProperties; otherwise it builds a converted copy.
		themeProperties = toThemeProperties(provider.getThemeSettings());
		model = new DesignerModel(UIManager.getLookAndFeelDefaults(), themeProperties, TYPES);
		tableModel = new FunctionTableModel(model);
		model.addPropertyChangeListener(tableModel);
		// createFrame reads model and tableModel, so it must run after both are assigned.
		frame = createFrame();
		frame.pack();
		frame.setLocationByPlatform(true);
		frame.setVisible(true);
	}

	/**
	 * Closes the designer window.
	 */
	public synchronized void stop() {
		// A second call finds frame null and does nothing.
		if (frame != null) {
			frame.dispose();
			frame = null;
		}
	}

	/** Called when the designer window is closed. */
	public void close() {
		stop();
	}

	protected static ThemeProperties toThemeProperties(ThemeSettings settings) {
		if (settings instanceof ThemeProperties) {
			return (ThemeProperties) settings;
		}
		ThemeProperties properties = new ThemeProperties();
		if (settings != null) {
			// Items are copied and the parent chain is converted recursively. For example,
			// settings A with parent B give properties A' whose parent is B'. Null settings give
			// an empty ThemeProperties without a parent.
			properties.getItems().addAll(settings.getItems());
			if (settings.getParent() != null) {
				properties.setParent(toThemeProperties(settings.getParent()));
			}
		}
		return properties;
	}

	protected JFrame createFrame() {
		JFrame f = new JFrame(getClass().getSimpleName());
		f.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		f.addWindowListener(new WindowClosingHandler(this));

		table = new JTable(tableModel);
		// FilterPanel receives this same sorter, so its filters act on the rows the table shows.
		TableRowSorter<FunctionTableModel> sorter = new TableRowSorter<FunctionTableModel>(tableModel);
		table.setRowSorter(sorter);
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getSelectionModel().addListSelectionListener(new ListSelectionHandler(this));
		for (int i = 0; i < table.getColumnCount(); i++) {
			TableColumn column = table.getColumnModel().getColumn(i);
			column.setPreferredWidth(tableModel.getPreferredWidth(i));
		}

		// The LinkedHashSet drops duplicate types and keeps first-seen order. For example, entry
		// types X, Y, X give the groups [X, Y].
		Set<String> groups = new LinkedHashSet<String>();
		for (ThemePropertyEntry entry : model.getEntries()) {
			groups.add(entry.getType());
		}

		details = new JTextArea(4, 40);
		details.setEditable(false);
		details.setLineWrap(true);
		details.setWrapStyleWord(true);

		JButton save = new JButton("Save...");
		save.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				saveTheme();
			}
		});
		JButton closeButton = new JButton("Close");
		closeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				close();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.TRAILING));
		buttons.add(save);
		buttons.add(closeButton);

		JPanel center = new PreferredSizePanel(this, new BorderLayout());
		center.add(new JScrollPane(table), BorderLayout.CENTER);
		center.add(new JScrollPane(details), BorderLayout.SOUTH);

		// The content pane is a ThemeUpdatingPanel that receives this designer.
		JPanel content = new ThemeUpdatingPanel(this);
		content.setLayout(new BorderLayout());
		content.add(new FilterPanel(sorter, groups), BorderLayout.WEST);
		content.add(center, BorderLayout.CENTER);
		content.add(buttons, BorderLayout.SOUTH);
		content.add(Box.createVerticalStrut(4), BorderLayout.NORTH);
		f.setContentPane(content);
		return f;
	}

	/** @return The preferred size of the designer's main panel. */
	public Dimension computePreferredSize() {
		// The size is fixed and does not depend on the number of properties.
		return new Dimension(640, 480);
	}

	/**
	 * Shows the description and the current value of the selected property.
	 */
	public void updateSelection() {
		// This returns early when called before createFrame has built the table and text area.
		if (table == null || details == null) {
			return;
		}
		int row = table.getSelectedRow();
		if (row < 0) {
			details.setText("");
			return;
		}
		// The selected row is a view index. Converting it through the sorter gives the model
		// index, so a sorted or filtered table shows the right entry.
		ThemePropertyEntry entry = tableModel.getFunctionAt(table.convertRowIndexToModel(row));
		Object value = model.getValue(entry);
		String description = entry.getDescription() == null ? "" : entry.getDescription();
		// The text has three lines: the name, the description or an empty line, and the value or
		// an empty line.
		details.setText(entry.getName() + "\n" + description + "\n" + (value == null ? "" : String.valueOf(value)));
	}

	/**
	 * Shows the values of the properties anew, after the look and feel changed.
	 */
	public void refreshTheme() {
		// tableModel is null until the first start, so only the details are refreshed then.
		if (tableModel != null) {
			tableModel.fireTableDataChanged();
		}
		updateSelection();
	}

	/**
	 * Asks for a file and writes the current values as a theme design.
	 */
	protected void saveTheme() {
		JFileChooser chooser = new JFileChooser();
		if (chooser.showSaveDialog(frame) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		File file = chooser.getSelectedFile();
		ThemeBuilder builder = new ThemeBuilder();
		try {
			// Only IOException is caught, and it is logged with the file path. Nothing is shown to
			// the user, and the window stays open.
			builder.writeTheme(file, builder.buildTheme(UIManager.getLookAndFeelDefaults(), themeProperties));
		} catch (IOException e) {
			logger.warn(this, file.getPath(), e);
		}
	}

}
