package de.gardarix.cezanne.sun;

import de.gardarix.cezanne.util.CezanneUtils;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.LayoutManager;

import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.filechooser.FileView;
import javax.swing.plaf.metal.MetalFileChooserUI;

import sun.swing.FilePane;

/**
 * Base of the Cezanne file chooser UI: the Metal file chooser with its parts (top panel, file pane,
 * bottom panel) and its file view made available to subclasses.
 */
@CodeGroup("cezanne-sun")
public class BaseFileChooserUI extends MetalFileChooserUI {

	/** the panel above the file pane */
	protected JPanel topPanel;

	/** the panel below the file pane */
	protected JPanel bottomPanel;

	/** the pane showing the files */
	protected FilePane filePane;

	/** the file view; <code>null</code> for the default one */
	protected BasicFileView fileView;

	/** texts set by subclasses in {@link #installStrings(JFileChooser)} */
	protected String titleText;
	protected String labelText;
	protected String hintText;

	/** the model of the directory combo box */
	protected DirectoryComboBoxModel directoryComboBoxModel;

	/**
	 * The depths of the entries of the directory combo box.
	 */
	public interface DirectoryModel {
		int getDepth(int index);
	}

	public BaseFileChooserUI(JFileChooser fc) {
		super(fc);
	}

	@Override
	protected DirectoryComboBoxModel createDirectoryComboBoxModel(JFileChooser fc) {
		// Keeps the model the Metal UI creates, so getDirectoryModel can read depths from it.
		directoryComboBoxModel = super.createDirectoryComboBoxModel(fc);
		return directoryComboBoxModel;
	}

	/**
	 * Returns the depths of the directory combo box entries (0 before the model exists).
	 */
	public DirectoryModel getDirectoryModel() {
		// The returned view reads the field on each call, so it also sees a model created later.
		// Until then, every depth is 0.
		return new DirectoryModel() {
			@Override
			public int getDepth(int index) {
				return directoryComboBoxModel == null ? 0 : directoryComboBoxModel.getDepth(index);
			}
		};
	}

	@Override
	public void installComponents(JFileChooser fc) {
		super.installComponents(fc);
		LayoutManager layout = fc.getLayout();
		// topPanel is found only when the chooser uses a BorderLayout with a panel in the north.
		// Otherwise the field keeps its previous value.
		if (layout instanceof BorderLayout) {
			BorderLayout borderLayout = (BorderLayout) layout;
			Component north = borderLayout.getLayoutComponent(BorderLayout.NORTH);
			topPanel = north instanceof JPanel ? (JPanel) north : null;
		}
		bottomPanel = getBottomPanel();
		// The file pane is looked up in the component tree of the chooser.
		filePane = CezanneUtils.findComponent(fc, FilePane.class);
	}

	@Override
	public void uninstallComponents(JFileChooser fc) {
		// The fields are cleared after the parts are removed, so the removed parts are no longer
		// referenced.
		super.uninstallComponents(fc);
		topPanel = null;
		bottomPanel = null;
		filePane = null;
	}

	@Override
	public FileView getFileView(JFileChooser fc) {
		// fileView replaces the default view only when a subclass sets it.
		return fileView != null ? fileView : super.getFileView(fc);
	}

	/**
	 * Creates the renderer of the file list; <code>null</code> keeps the file pane's own renderer.
	 */
	protected ListCellRenderer createFileListRenderer(JFileChooser fc) {
		return null;
	}

	/**
	 * Creates the renderer of the other lists of the chooser; <code>null</code> keeps the default one.
	 */
	protected ListCellRenderer createListItemRenderer() {
		return null;
	}

	@Override
	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected JPanel createList(JFileChooser fc) {
		JPanel panel = super.createList(fc);
		// The renderer is set only if one is created and a list is found in the panel; otherwise
		// the list keeps its own renderer.
		ListCellRenderer renderer = createFileListRenderer(fc);
		JList list = CezanneUtils.findComponent(panel, JList.class);
		if (renderer != null && list != null) {
			list.setCellRenderer(renderer);
		}
		return panel;
	}
}
