package de.gardarix.cezanne.swing;

import de.gardarix.util.integrated.CodeGroup;

import java.io.File;

import javax.swing.Icon;
import javax.swing.filechooser.FileView;

/**
 * A file view whose icons replace the icons of the file chooser in the
 * list views of a {@link de.gardarix.cezanne.jvm.CezanneFilePane}.
 */
@CodeGroup("cezanne-core")
public class IconFileView extends FileView {

	/**
	 * @return the icon to show for the file, or <code>null</code> to use the chooser's icon
	 */
	public Icon getCustomIcon(File file) {
		// FileView.getIcon returns null unless overridden, so by default the chooser's icon is
		// kept.
		return getIcon(file);
	}
}
