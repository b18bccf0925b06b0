/*
 * Builds and maintains the toolbar above a file chooser: a caption label, a combo listing the
 * roots plus the current directory's ancestor chain, navigation buttons and four view toggles in
 * one group. The constructor registers as a property listener on both the JFileChooser and the
 * ChooserView and creates the actions before createToolBar turns them into buttons. propertyChange
 * then keeps the label, the selected toggle and the directory model in step with those two
 * sources, while the combo's action listener pushes a picked directory back to the chooser.
 * dispose releases the actions and both listeners and clears owner, so propertyChange must not run
 * after it.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.jvm.ChooserView;
import de.gardarix.cezanne.swing.combobox.CezanneComboBoxRenderer;
import de.gardarix.cezanne.util.ActionUtil;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

@CodeGroup("cezanne-core")
public class FileChooserBar implements PropertyChangeListener, ActionUtil.Disposable {

	protected ChooserContext owner;
	protected JComponent toolBar;
	protected JLabel label;
	protected MnemonicText openText;
	protected MnemonicText saveText;
	protected JComboBox<File> pathCombo;
	protected DirectoryModel model;
	protected ChooserAction upAction;
	protected ChooserAction homeAction;
	protected ChooserAction refreshAction;
	protected ChooserAction listAction;
	protected ChooserAction tableAction;
	protected ChooserAction iconAction;
	protected ChooserAction treeAction;
	protected JToggleButton firstViewButton;
	protected JToggleButton secondViewButton;
	protected JToggleButton thirdViewButton;
	protected JToggleButton fourthViewButton;
	/**
	 * Table of property keys and resource names, filled once by the static initializer through
	 * decode and indexed by position throughout the class.
	 */
	private static final String[] strings;

	/**
	 * Actions must exist before createToolBar runs, since it turns each into a button; homeAction
	 * stays null when the view reports no home, and createToolBar then skips it.
	 */
	public FileChooserBar(ChooserContext owner) {
		this.owner = owner;
		ChooserView chooserView = owner.getChooserView();
		JFileChooser chooser = owner.getFileChooser();

		// Both registrations are undone in dispose; keep them paired.
		chooser.addPropertyChangeListener(this);
		chooserView.addPropertyChangeListener(this);

		Locale locale = chooser.getLocale();

		this.openText = new MnemonicText(strings[8], locale);
		this.saveText = new MnemonicText(strings[10], locale);

		this.upAction = owner.createAction(strings[15],
				owner.getChangeToParentDirectoryAction());
		if (chooserView.isHomeAvailable()) {
			this.homeAction = owner.createAction(strings[12],
					owner.getGoHomeAction());
		}

		this.refreshAction = owner.createAction(strings[16],
				chooserView.getRefreshAction());

		// One shared group makes the four view toggles mutually exclusive; each action carries the
		// group as a property so that createToggleButton can find it and join it.
		final ButtonGroup viewButtonGroup = new ButtonGroup();

		// The mode pairs (0,0), (0,1), (0,2) and (1,0) given to ViewAction match the view mode and
		// sub mode cases that propertyChange maps to the first, second, third and fourth toggle.
		this.listAction = owner.createAction(strings[9],
				new ViewAction(chooserView, 0, 0));
		// createToggleButton reads the group back under strings[18]; a toggle joins the group only
		// if the key stored here matches that one.
		this.listAction.putValue(strings[6], viewButtonGroup);

		this.tableAction = owner
				.createAction(strings[7], new ViewAction(chooserView, 0,
						1));
		this.tableAction.putValue(strings[13], viewButtonGroup);

		this.iconAction = owner
				.createAction(strings[5], new ViewAction(chooserView, 0,
						2));
		this.iconAction.putValue(strings[4], viewButtonGroup);

		this.treeAction = owner
				.createAction(strings[14], new ViewAction(chooserView, 1, 0));
		this.treeAction.putValue(strings[11], viewButtonGroup);

		this.toolBar = createToolBar();

	}

	@Override
	public void dispose() {
		// Each action field is replaced by what ActionUtil.release returns; homeAction may already
		// be null here when no home was available.
		this.upAction = ActionUtil
				.release(this.upAction);
		this.homeAction = ActionUtil
				.release(this.homeAction);
		this.refreshAction = ActionUtil
				.release(this.refreshAction);
		this.listAction = ActionUtil
				.release(this.listAction);
		this.tableAction = ActionUtil
				.release(this.tableAction);
		this.iconAction = ActionUtil
				.release(this.iconAction);
		this.treeAction = ActionUtil
				.release(this.treeAction);

		this.owner.getFileChooser().removePropertyChangeListener(this);
		this.owner.getChooserView().removePropertyChangeListener(this);

		// Cleared last because the two listener removals above still reach the chooser and view
		// through owner.
		this.owner = null;
	}

	public JComponent getComponent() {
		return this.toolBar;
	}

	/**
	 * Lays out left to right: label, gap, path combo, gap, then each button followed by a button
	 * gap, and a final 60-pixel strut. Besides returning the bar it sets label, model, pathCombo
	 * and the four toggle fields, which propertyChange and the renderer rely on later.
	 */
	protected JComponent createToolBar() {
		JToolBar bar = new JToolBar(strings[20]);

		bar.setFloatable(false);

		// Alignment 11 is SwingConstants.TRAILING; the label starts with no text, so
		// updateLabelText fills it at once, and its width is fixed by owner's value unless that is
		// -1.
		this.label = new SizedLabel(null, 11, this.owner.getLabelWidth());
		updateLabelText();
		this.label.setAlignmentY(0.5F);
		bar.add(this.label);

		bar.add(Box.createHorizontalStrut(this.owner.getGap()));

		// The model reads the chooser's current directory when built, so the combo already shows
		// it when first displayed.
		this.model = new DirectoryModel(this.owner);
		this.pathCombo = new PathComboBox(this, strings[22], this.model);
		// A prototype value makes the combo size itself from that one value rather than by
		// measuring every entry.
		this.pathCombo.setPrototypeDisplayValue(new File(""));
		this.pathCombo.putClientProperty(strings[21], strings[19]);

		this.label.setLabelFor(this.pathCombo);
		// Fires when the combo's selection changes, whether the user picks an entry or the model
		// selects a new directory, and moves the chooser to that directory.
		this.pathCombo.addActionListener(new DirectoryChangeListener());
		this.pathCombo.setAlignmentY(0.5F);
		this.pathCombo.setMaximumRowCount(8);
		bar.add(this.pathCombo);

		bar.add(Box.createHorizontalStrut(this.owner.getGap()));

		bar.add(createButton(this.upAction));
		bar.add(Box.createHorizontalStrut(this.owner.getButtonGap()));

		// homeAction is null when the view reported no home in the constructor.
		if (this.homeAction != null) {
			bar.add(createButton(this.homeAction));
			bar.add(Box.createHorizontalStrut(this.owner.getButtonGap()));
		}

		if (this.refreshAction != null) {
			bar.add(createButton(this.refreshAction));
			bar.add(Box.createHorizontalStrut(this.owner.getButtonGap()));
		}

		this.firstViewButton = createToggleButton(this.listAction);
		bar.add(this.firstViewButton);
		bar.add(Box.createHorizontalStrut(this.owner.getButtonGap()));
		this.secondViewButton = createToggleButton(this.tableAction);
		bar.add(this.secondViewButton);
		bar.add(Box.createHorizontalStrut(this.owner.getButtonGap()));
		this.thirdViewButton = createToggleButton(this.iconAction);
		bar.add(this.thirdViewButton);
		bar.add(Box.createHorizontalStrut(this.owner.getButtonGap()));
		this.fourthViewButton = createToggleButton(this.treeAction);
		bar.add(this.fourthViewButton);
		bar.add(Box.createHorizontalStrut(this.owner.getButtonGap()));

		// Only the starting mode is reflected here: main mode 0 selects the first toggle whatever
		// its sub mode, mode 1 the fourth, any other none; later changes go through
		// propertyChange.
		ChooserView chooserView = this.owner.getChooserView();
		switch (chooserView.getViewMode()) {
		case 0:
			this.firstViewButton.setSelected(true);
			break;
		case 1:
			this.fourthViewButton.setSelected(true);
		}

		bar.add(Box.createHorizontalStrut(60));

		return bar;
	}

	/**
	 * Gives the button an accessible name read from one of the action's properties and turns off
	 * the focus outline.
	 */
	protected JButton createButton(Action action) {
		JButton button = new JButton(action);
		button.getAccessibleContext().setAccessibleName(
				(String) action.getValue(strings[3]));
		button.setAlignmentY(0.5F);
		button.setFocusPainted(false);
		return button;
	}

	protected JToggleButton createToggleButton(Action action) {
		JToggleButton button = new JToggleButton(action);
		button.getAccessibleContext().setAccessibleName(
				(String) action.getValue(strings[17]));
		// A missing group property leaves the toggle outside any group instead of failing.
		ButtonGroup group = (ButtonGroup) action.getValue(strings[18]);
		if (group != null) {
			group.add(button);
		}
		button.setAlignmentY(0.5F);
		button.setFocusPainted(false);
		return button;
	}

	/**
	 * Dispatches by event source: chooser events refresh the caption, view events either sync the
	 * toggles or rebuild the combo's directory list. It reads owner first, so a call after dispose
	 * would fail.
	 */
	public void propertyChange(PropertyChangeEvent e) {
		Object source = e.getSource();
		String name = e.getPropertyName();
		ChooserView chooserView = this.owner.getChooserView();
		if (source == this.owner.getFileChooser()) {
			if (CezanneStrings.equals(name, strings[2])) {
				updateLabelText();
			}
		} else if (source == chooserView) {
			if (CezanneStrings.equals(name, strings[1])) {
				int mainView = chooserView.getViewMode();
				int subView = chooserView.getViewSubMode();
				// Example: mode 0 with sub mode 2 selects the third toggle, and an unknown sub
				// mode falls back to the first; the shared group then deselects the other toggles.
				switch (mainView) {
				case 0:
					switch (subView) {
					case 1:
						this.secondViewButton.setSelected(true);
						break;
					case 2:
						this.thirdViewButton.setSelected(true);
						break;
					case 0:
					default:
						this.firstViewButton.setSelected(true);
					}
					break;
				case 1:
					this.fourthViewButton.setSelected(true);

					// Main mode 1 is kept at sub mode 0; if resetting fires another event here,
					// that event finds sub mode 0 and does not reset again.
					if (subView != 0) {
						chooserView.setViewMode(mainView,
								0);
					}
					break;
				}
			} else if (CezanneStrings.equals(name, strings[0])) {
				// The new value is taken as a File; setDirectory ignores null.
				this.model.setDirectory((File) e.getNewValue());
			}
		}
	}

	/**
	 * A save dialog gets saveText, any other dialog type openText; both text and mnemonic are
	 * applied to the label.
	 */
	protected void updateLabelText() {
		(this.owner.getFileChooser().getDialogType() == JFileChooser.SAVE_DIALOG ? this.saveText
				: this.openText).applyTo(this.label);
	}

	/**
	 * A fixedWidth of -1 means no fixing; any other value overrides the preferred width, and
	 * minimum and maximum then equal the preferred size, so layouts can neither stretch nor shrink
	 * the label.
	 */
	protected static class SizedLabel extends JLabel {
		private static final long serialVersionUID = 1L;
		protected int fixedWidth;

		public SizedLabel(String text, int alignment, int fixedWidth) {
			super(text, alignment);
			this.fixedWidth = fixedWidth;
		}

		public Dimension getPreferredSize() {
			Dimension pref = super.getPreferredSize();

			if (this.fixedWidth != -1) {
				pref.width = this.fixedWidth;
			}

			return pref;
		}

		public Dimension getMinimumSize() {
			if (this.fixedWidth != -1) {
				return getPreferredSize();
			}
			return super.getMinimumSize();
		}

		public Dimension getMaximumSize() {
			if (this.fixedWidth != -1) {
				return getPreferredSize();
			}

			return super.getMaximumSize();
		}
	}

	/**
	 * Lists the file system roots with the selected directory's ancestor chain spliced in below
	 * its root, and records each entry's depth. The selection is held apart from the list, which
	 * the combo reads by index.
	 */
	public class DirectoryModel extends AbstractListModel<File>
			implements ComboBoxModel<File> {
		private static final long serialVersionUID = 1L;

		protected ChooserContext owner;
		protected Vector<File> entries;
		/**
		 * depths[i] belongs to entries[i]; computeDepths rebuilds it after every change to
		 * entries.
		 */
		protected int[] depths;
		protected File selected;

		public DirectoryModel(ChooserContext owner) {
			this.owner = owner;
			this.entries = new Vector<File>();

			File currentDirectory = owner.getFileChooser()
					.getCurrentDirectory();
			if (currentDirectory != null) {
				setDirectory(currentDirectory);
			}
		}

		/**
		 * Rebuilds entries from scratch on each call; roots come from the chooser view when owner
		 * uses custom roots, otherwise from the file system view.
		 */
		public void setDirectory(File directory) {
			if (directory == null) {
				return;
			}
			this.entries.clear();
			File[] roots = this.owner.usesCustomRoots()
					? this.owner.getChooserView()
							.getRoots()
					: this.owner.getFileChooser()
							.getFileSystemView().getRoots();
			this.entries.addAll(Arrays.asList(roots));

			File canonical;
			// Canonicalising resolves links and relative parts so the chain can match root entries
			// by equals; on IOException the path is used as given.
			try {
				canonical = directory.getCanonicalFile();
			} catch (IOException e) {
				canonical = directory;
			}

			// parents runs from the directory up to its top ancestor, e.g. /a/b gives [/a/b, /a,
			// /].
			File parent = canonical;
			Vector<File> parents = new Vector<File>(10);
			do {
				parents.addElement(parent);
			} while ((parent = parent.getParentFile()) != null);

			int j = parents.size();

			// insert the path below the first ancestor that is already listed
			for (int i = 0; i < j; i++) {
				File curDir = parents.get(i);
				if (this.entries.contains(curDir)) {
					int parentID = this.entries.indexOf(curDir);
					// Example: entries [/, X] and parents [/a/b, /a, /]: / matches at index 0 with
					// i=2, so k=1 inserts /a at 0+2-1=1 and k=0 inserts /a/b at 2, giving [/, /a,
					// /a/b, X]. If no ancestor is listed, entries keep only the roots.
					for (int k = i - 1; k >= 0; k--) {
						this.entries.insertElementAt(parents.get(k),
								parentID + i - k);
					}

					break;
				}
			}

			// Depths are recomputed before selecting so that the repaint the selection event
			// triggers sees depths matching the new entries.
			computeDepths();
			setSelectedItem(canonical);
		}

		/**
		 * An entry's depth is one more than that of the nearest earlier entry equal to its parent,
		 * else 0; in [/, /a, /a/b] the depths are 0, 1, 2. This needs parents listed before
		 * children, which setDirectory's insert order gives.
		 */
		protected void computeDepths() {
			this.depths = new int[this.entries.size()];

			for (int i = 0; i < this.depths.length; i++) {
				File parent = this.entries.get(i).getParentFile();

				this.depths[i] = 0;
				if (parent != null) {
					for (int j = i - 1; j >= 0; j--) {
						if (parent.equals(this.entries.get(j))) {
							this.depths[i] = (this.depths[j] + 1);
							break;
						}
					}
				}
			}
		}

		/**
		 * Out-of-range indexes, including -1 which the combo passes for its closed display, give
		 * depth 0.
		 */
		public int getDepth(int index) {
			return ((this.depths != null) && (index >= 0)
					&& (index < this.depths.length)) ? this.depths[index] : 0;
		}

		public void setSelectedItem(Object anItem) {
			this.selected = (File) anItem;
			// The range -1,-1 marks a selection change rather than a content change; JComboBox
			// reacts to it by firing its action listeners.
			fireContentsChanged(this, -1, -1);
		}

		public Object getSelectedItem() {
			return this.selected;
		}

		public int getSize() {
			return this.entries.size();
		}

		public File getElementAt(int index) {
			return (File) this.entries.elementAt(index);
		}
	}

	protected class DirectoryChangeListener implements ActionListener {

		protected DirectoryChangeListener() {
		}

		public void actionPerformed(ActionEvent ae) {
			Object selectedItem = FileChooserBar.this.pathCombo
					.getSelectedItem();
			FileChooserBar.this.owner.getFileChooser()
					.setCurrentDirectory((File) selectedItem);
		}
	}

	/**
	 * Shows each entry as the chooser's display name, with a shared RendererIcon configured from
	 * the chooser's orientation, the chooser's icon for the file and the entry's depth in model.
	 */
	public class FileCellRenderer extends CezanneComboBoxRenderer {
		private static final long serialVersionUID = 1L;

		protected RendererIcon iconRenderer = new RendererIcon();

		public FileCellRenderer() {
			super(true);
		}

		public Component getListCellRendererComponent(JList<?> list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			super.getListCellRendererComponent(list, value, index, isSelected,
					cellHasFocus);

			// The combo passes null when nothing is selected; text and icon are cleared because
			// this renderer instance is reused for every cell.
			if (value == null) {
				setText("");
				setIcon(null);
				return this;
			}
			File file = (File) value;
			JFileChooser chooser = FileChooserBar.this.owner.getFileChooser();
			setText(" " + chooser.getName(file));
			// The one RendererIcon is reconfigured on each call, just before this component is
			// returned and painted.
			setIcon(this.iconRenderer);
			this.iconRenderer.configure(
					CezanneJavaUtil.isLeftToRight(chooser),
					chooser.getIcon(file),
					FileChooserBar.this.model.getDepth(index));
			return this;
		}
	}

	static {
		strings = new String[] { decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""), decode(""), decode("") };
	}

	// reverses the XOR masking of the string table
	private static String decode(String masked) {
		// Each char is XORed with one of five keys chosen by its position modulo 5; since XOR
		// undoes itself, the same keys restore the input. The result is interned.
		char[] chars = masked.toCharArray();
		int index = 0;
		while (index < chars.length) {
			int key;
			switch (index % 5) {
			case 0:
				key = 74;
				break;
			case 1:
				key = 111;
				break;
			case 2:
				key = 114;
				break;
			case 3:
				key = 23;
				break;
			default:
				key = 37;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}
		return new String(chars).intern();
	}

}
