/*
 * Background task that opens exported image files with the desktop's default application.
 * doInBackground walks the icons of the locale source. For each icon whose product id the primary
 * product registry contains, it builds a path inside the configured export subfolder and opens
 * that file. A missing folder or file ends the run at once. Every path returns null, and done only
 * logs an error that was reported.
 */
package de.gardarix.iconbook;

import de.gardarix.AbstractTask;
import de.gardarix.Request;
import de.gardarix.iconbook.app.settings.IconBookSettings;
import de.gardarix.iconbook.model.Icon2;
import de.gardarix.iconbook.registry.ProductRegistryView;
import unnamed.Log;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.ListModel;

public class OpenIconTask extends AbstractTask<Object, Object, Object> {

	private static final long serialVersionUID = 1L;

	protected IconBookApp iconBook;

	public OpenIconTask(IconBookApp iconBook) {
		this.iconBook = iconBook;
	}

	@Override
	protected Object extractParameter(ActionEvent actionEvent) {
		return null;
	}

	@Override
	protected Object doInBackground(Request<Object, Object, Object> request) throws Throwable {
		boolean verbose = QueryTask.verbose;
		ListModel data = iconBook.getLocaleSource();
		for (int i = 0; i < data.getSize(); i++) {
			Icon2 current = (Icon2) data.getElementAt(i);
			if (ServiceLocator.getService(ProductRegistryView.class).containsInPrimary(current.getProductId())
					|| verbose) {
				File exportFolder = new File(iconBook.getExportFolder(),
						ServiceLocator.getService(IconBookSettings.class).get(IconBookSettings.EXPORT_SUBFOLDER));
				if (!exportFolder.exists()) {
					return null;
				}
				// The file name is the icon name followed by width, height and the suffix held in
				// strings[1]. The first matching icon whose file is absent stops the walk, so
				// later icons are not opened.
				File imageFile = new File(exportFolder, current.getName() + "" + current.getSize().width + ""
						+ current.getSize().height + strings[1]);
				if (!imageFile.exists()) {
					return null;
				}
				Desktop.getDesktop().open(imageFile);
			}
			if (verbose) {
				break;
			}
		}
		return null;
	}

	@Override
	protected void done(Request<Object, Object, Object> request) {
		// Only a non-null error is written, at debug level, with strings[0] as the message.
		Throwable caught = request.getError();
		if (caught != null) {
			Log.debug(this, strings[0], caught);
		}
	}

	private static final String[] strings;
	static {
		strings = new String[] { reveal(""), reveal("") };
	}

	/**
	 * Restores an obfuscated literal by XOR-ing each char with a rotating
	 * five-value key.
	 */
	private static String reveal(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 100;
				break;
			case 1:
				key = 54;
				break;
			case 2:
				key = 64;
				break;
			case 3:
				key = 69;
				break;
			default:
				key = 99;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
