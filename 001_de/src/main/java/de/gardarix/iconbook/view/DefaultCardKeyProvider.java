/*
 * Builds an IconBook's property view, either as a plain panel or as a frame wrapping it;
 * createView picks one on inSeparateWindow. Both go through createContentPanel, which places a
 * header panel and an options panel in a FormLayout2 built from the IconBook's layout spec. The
 * options panel stacks grid-bag rows of a title label, an optional toggle button and labelled text
 * areas. Each text area is bound to one property model through a PlaceholderConverter and is
 * coupled to the IconBook's toggle model. Expert mode adds the toggle row and one more field row.
 * Labels and frames are named from panelStrings before being localized.
 */
package de.gardarix.iconbook.view;

import com.jgoodies.binding.adapter.Bindings;
import com.jgoodies.binding.adapter.ToggleButtonAdapter;

import de.gardarix.FormLayout2;
import de.gardarix.iconbook.PlaceholderConverter;
import de.gardarix.iconbook.app.Messages;
import de.gardarix.laf.textile.TextileLookAndFeel2;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;

import unnamed.PropertyBinder;

/**
 * Detail-view showing the properties of an IconBook as labelled text areas,
 * either inline or in a separate window.
 */
public class DefaultCardKeyProvider extends BasePanel {

	/**
	 * Only read in createView; it is never assigned in this class, so it keeps its default false
	 * unless a subclass sets it.
	 */
	protected boolean inSeparateWindow;
	
	/**
	 * When true, createOptionsPanel adds the toggle button row at y=1 and the extra field row at
	 * y=4; otherwise those grid rows stay empty.
	 */
	protected boolean expertMode;
	
	protected de.gardarix.iconbook.IconBookApp settings;

	/**
	 * Erzeugt ein DefaultCardKeyProvider
	 */
	public DefaultCardKeyProvider(de.gardarix.iconbook.IconBook iconBook, de.gardarix.iconbook.IconBookApp settings, boolean expertMode) {
		super(iconBook);

		this.settings = settings;
		this.expertMode = expertMode;
	}

	/** returns the displayed IconBook */
	protected de.gardarix.iconbook.IconBook getIconBook() {
		// The displayed IconBook is the value of the inherited value model; the cast throws
		// ClassCastException if that model holds another type.
		return ((de.gardarix.iconbook.IconBook) getValueModel().getValue());
	}

	protected Component createContentPanel() {
		de.gardarix.iconbook.IconBook iconBook = getIconBook();
		// The layout spec comes from the IconBook, and the header and options panels are placed by
		// the constraint strings panelStrings[9] and panelStrings[8], which are read against that
		// spec.
		JPanel panel = new JPanel(new FormLayout2(iconBook.getLayoutSpec()));
		panel.add(createHeaderPanel(), panelStrings[9]);
		panel.add(createOptionsPanel(), panelStrings[8]);
		return panel;
	}

	/**
	 * Erzeugt das Panel mit den Eingabefeldern.
	 *
	 * @return ein Panel mit den Eingabefeldern
	 */
	protected Component createOptionsPanel() {
		de.gardarix.iconbook.IconBook iconBook = getIconBook();
		JPanel panel = new JPanel(new GridBagLayout());
		// Minimum and preferred sizes both fix the width at 205 pixels; the preferred height of
		// 400 leaves room for the filling rows at the bottom.
		panel.setMinimumSize(new Dimension(205, 200));
		panel.setPreferredSize(new Dimension(205, 400));
		// Grid rows are numbered explicitly: 0 title, 1 toggle (expert only), 2 to 5 fields with 4
		// expert only, 6 spacer; a skipped row has no components and so takes no height in
		// GridBagLayout.
		addLabelRow(panel, 0, panelStrings[3]);
		if (expertMode) {
			List<JComponent> comps = new ArrayList<JComponent>();
			JToggleButton toggleButton = new JToggleButton();
			toggleButton.setName(panelStrings[7]);
			Messages.getBundle().localize(this, toggleButton);
			// ToggleButtonAdapter presents the IconBook's toggle value model as a button model, so
			// pressing the button writes the model and model changes update the button.
			toggleButton.setModel(new ToggleButtonAdapter(iconBook.getToggleModel()));
			comps.add(toggleButton);
			addToggleRow(panel, 1, comps);
		}
		addFieldRow(panel, 2, false, panelStrings[3], panelStrings[0]);
		addFieldRow(panel, 3, false, panelStrings[1], panelStrings[5]);
		if (expertMode) {
			addFieldRow(panel, 4, false, panelStrings[2], panelStrings[4]);
		}
		// The last field row is the large one, so it fills the remaining height; the same string
		// serves as property and as label name.
		addFieldRow(panel, 5, true, panelStrings[6], panelStrings[6]);
		// The spacer also has vertical weight 1.0, so it shares the leftover height with the large
		// field above it.
		addSpacer(panel, 6);
		return panel;
	}

	protected Component createHeaderPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setMinimumSize(new Dimension(205, 200));
		panel.setPreferredSize(new Dimension(205, 400));
		// y is post-incremented at each add, so the title lands in row 0, the created-by label in
		// row 1 and the spacer in row 2.
		int y = 0;
		addLabelRow(panel, y++, panelStrings[3]);

		JLabel createdByLabel = new JLabel();
		createdByLabel.setName(panelStrings[15]);
		Messages.getBundle().localize(this, createdByLabel);

		TextileLookAndFeel2.getInstance().applyStyle(
				createdByLabel,
				panelStrings[14]);

		GridBagConstraints labelCons =
			new GridBagConstraints(
				0, y++, 1, 1,
				1.0, 0.0,
				GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL,
				new Insets(4, 10, 0, 5),
				0, 0);
		panel.add(createdByLabel, labelCons);

		addSpacer(panel, y++);
		return panel;
	}

	/** fügt ein Spacer-Feld ein */
	protected void addSpacer(JPanel panel, int y) {
		// A zero-height strut with weight 1.0 in both directions and fill BOTH takes the spare
		// space and pushes the rows above it to the top.
		GridBagConstraints spacerCons =
			new GridBagConstraints(
				0, y, 1, 1,
				1.0, 1.0,
				GridBagConstraints.LAST_LINE_START, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0),
				0,0);
		panel.add(Box.createVerticalStrut(0), spacerCons);
	}


	/**
	 * Lays the given components left to right in a FlowLayout with 5-pixel gaps and puts that
	 * panel into one full-width grid row y.
	 */
	protected void addToggleRow(JPanel panel, int y, List<JComponent> comps) {
		boolean DEBUG = ViewFlags.debugMode;
		JPanel togglePanel = new JPanel(new FlowLayout(FlowLayout.LEADING, 5,5));
		for (JComponent comp : comps) {
			togglePanel.add(comp);
			if (DEBUG)
				break;
		}
		GridBagConstraints toggleCons =
			new GridBagConstraints(
					0, y, 1, 1,
					1.0, 0.0,
					GridBagConstraints.LAST_LINE_START, GridBagConstraints.HORIZONTAL,
					new Insets(5, 5, 5, 5),
					0,0);
			panel.add(togglePanel, toggleCons);
	}

	/**
	 * Fügt ein Label ein
	 *
	 * @param panel
	 * @param y
	 * @param name Teil des Label-Namens
	 */
	protected void addLabelRow(JPanel panel, int y, String name) {
		// Title rows get 15 pixels of space above and below, more than the 4-pixel top inset that
		// createTextArea gives field labels.
		GridBagConstraints labelCons =
			new GridBagConstraints(
				0, y, 1, 1,
				1.0, 0.0,
				GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL,
				new Insets(15, 11, 15, 5),
				0, 0);
		JLabel label = new JLabel();
		// The label's name is the given part placed between panelStrings[11] and panelStrings[10];
		// createTextArea builds field-label names the same way.
		label.setName(panelStrings[11]+ name + panelStrings[10]);
		Messages.getBundle().localize(this, label);

		TextileLookAndFeel2.getInstance().applyStyle(
				label,
				panelStrings[12]);

		panel.add(label, labelCons);
	}

	/**
	 * fügt ein Eingabefeld für die property ein, beschriftet mit name
	 *
	 * @param y
	 * @param large ob das eingabefeld groß sein soll oder nicht
	 * @param property
	 * @param name
	 */
	protected void addFieldRow(JPanel panel, int y, boolean large, String property, String name) {
		JComponent eingabeTextArea = createTextArea(property, name, large);
		// large switches three constraints: gridheight 0, which is GridBagConstraints.REMAINDER
		// and makes it the last cell in its column, weighty 1.0 and fill BOTH. Otherwise the row
		// is one cell high, takes no extra height and stretches only horizontally.
		GridBagConstraints formCons =
			new GridBagConstraints(
				0, y, 1, large ? 0 : 1,
				1.0, large ? 1.0 : 0.0,
				GridBagConstraints.FIRST_LINE_START, large ? GridBagConstraints.BOTH : GridBagConstraints.HORIZONTAL,
				new Insets(0, 5, 0, 5),
				0, 0);
		panel.add(eingabeTextArea, formCons);
	}

	/** erzeugt ein beschriftetes Textfeld, das an die property gebunden ist */
	private JComponent createTextArea(String property, String name, boolean big) {
		de.gardarix.iconbook.IconBook iconBook = getIconBook();

		// Each field is its own grid-bag panel: the label is in row 0, and the text area is in row
		// 1 with weight 1.0 both ways so it takes the panel's spare space.
		JComponent panel = new JPanel(new GridBagLayout());
		JLabel label = new JLabel();
		label.setName(panelStrings[11]+ name + panelStrings[10]);
		Messages.getBundle().localize(this, label);

		TextileLookAndFeel2.getInstance().applyStyle(
				label,
				panelStrings[14]
		);

		panel.add(label,
				new GridBagConstraints(
					0, 0, 1, 1,
					1.0, 0.0,
					GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL,
					new Insets(4, 5, 0, 5),
					0, 0));

		// TEXT fields for free text
		JTextArea eingabeTextArea;
		// Outside debug mode a large area asks for 30 rows by 20 columns but declares a zero
		// minimum size, so the layout may shrink it when space is short; every other case asks for
		// 5 rows.
		if (big && !ViewFlags.debugMode) {
			eingabeTextArea = new JTextArea(30, 20);
			eingabeTextArea.setMinimumSize(new Dimension(0, 0));
		} else
			eingabeTextArea = new JTextArea(5, 20);

		eingabeTextArea.setLineWrap(true);
		eingabeTextArea.setWrapStyleWord(true);
		eingabeTextArea.setFocusable(true);	// keep the text areas in the focus cycle
		TextileLookAndFeel2.getInstance().applyStyle(
				eingabeTextArea,
				panelStrings[17]);
		// Bindings.bind links the text area's text to the property's value model through the
		// converter, so edits write the property and property changes refresh the text.
		Bindings.bind(eingabeTextArea,
			new PlaceholderConverter(iconBook.getPropertyModels().getModel(property)));
		panel.add(eingabeTextArea,
				new GridBagConstraints(
					0, 1, 1, 1,
					1.0, 1.0,
					GridBagConstraints.FIRST_LINE_START, GridBagConstraints.BOTH,
					new Insets(0, 5, 4, 5),
					0,0));

		// couples the text area to the toggle model
		new PropertyBinder(
				iconBook.getToggleModel(),
				panelStrings[16],
				eingabeTextArea,
				panelStrings[18]);

		// the text area of this one property also reacts to changes of the toggle model
		if (panelStrings[3].equals(property))
			iconBook.getToggleModel().addPropertyChangeListener(new SelectAllWhenShown(
					this, eingabeTextArea));

		return panel;
	}

	/** Baut die View auf */
	@Override
	protected Component createView() {
		de.gardarix.iconbook.IconBook iconBook = getIconBook();

		// Both branches build their content with createContentPanel, so the frame only adds a
		// window around the same panel.
		if (inSeparateWindow)
			return createFrame(iconBook);
		else
			return createContentPanel();
	}

	/** erzeugt den Rahmen und belegt ihn mit Content */
	private Component createFrame(de.gardarix.iconbook.IconBook iconBook) {
		JFrame inputFrame = new JFrame();
		inputFrame.setName(panelStrings[13]);
		Messages.getBundle().localize(this, inputFrame);
		inputFrame.setSize(new Dimension(400, 400));
		inputFrame.setLocationRelativeTo(null);

		inputFrame.getContentPane().add(createContentPanel());
		// pack replaces the 400 by 400 size set above with the content's preferred size.
		inputFrame.pack();

		inputFrame.addWindowListener(new ValueModelAdapter(this, iconBook));
		iconBook.getToggleModel().addPropertyChangeListener(new CellDecorator(this, inputFrame));

		return inputFrame;
	}

	/**
	 * Strings used as component names, layout constraints, style keys and property names, read by
	 * index; reordering the entries changes which string each call site gets.
	 */
	private static final String[] panelStrings = {
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode("")
	};

	/** Decodes an obfuscated string constant */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 98; break;
				case 1: key = 30; break;
				case 2: key = 120; break;
				case 3: key = 3; break;
				default: key = 31; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
