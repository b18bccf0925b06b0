/*
 * Declares the style properties of a file chooser, each with its style name and default. They
 * cover the icons for directories, files, the computer and drives, and the new folder, up folder,
 * home and view buttons, plus the size of the file pane. Every icon property defaults to null.
 */
package de.gardarix.cezanne.swing.properties;

import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.plaf.DimensionUIResource;

@CodeGroup("cezanne-core")
@ReflectionTarget
public interface CezannePropertiesFileChooser extends CezannePropertiesComponent {

	CezanneProperty<Icon> DIRECTORY_ICON = new CezanneProperty<Icon>("directoryIcon", null);
	CezanneProperty<Icon> FILE_ICON = new CezanneProperty<Icon>("fileIcon", null);
	CezanneProperty<Icon> COMPUTER_ICON = new CezanneProperty<Icon>("computerIcon", null);
	CezanneProperty<Icon> HARD_DRIVE_ICON = new CezanneProperty<Icon>("hardDriveIcon", null);
	CezanneProperty<Icon> FLOPPY_DRIVE_ICON = new CezanneProperty<Icon>("floppyDriveIcon", null);
	CezanneProperty<Icon> NEW_FOLDER_ICON = new CezanneProperty<Icon>("newFolderIcon", null);
	CezanneProperty<Icon> UP_FOLDER_ICON = new CezanneProperty<Icon>("upFolderIcon", null);
	CezanneProperty<Icon> HOME_FOLDER_ICON = new CezanneProperty<Icon>("homeFolderIcon", null);
	CezanneProperty<Icon> DETAILS_VIEW_ICON = new CezanneProperty<Icon>("detailsViewIcon", null);
	CezanneProperty<Icon> LIST_VIEW_ICON = new CezanneProperty<Icon>("listViewIcon", null);
	/**
	 * Null by default. DEFAULT_FILE_PANE_SIZE below is a DimensionUIResource of 405 by 135; as a
	 * UI resource it counts as a value supplied by the look and feel.
	 */
	CezanneProperty<Dimension> FILE_PANE_SIZE = new CezanneProperty<Dimension>("filePaneSize", null);
	/** Size of the file pane when the style sets none. */
	Dimension DEFAULT_FILE_PANE_SIZE = new DimensionUIResource(405, 135);
}
