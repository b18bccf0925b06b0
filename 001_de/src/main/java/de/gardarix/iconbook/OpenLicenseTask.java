/*
 * Background task that opens the license file in the export folder with the desktop's default
 * application. doInBackground builds the path from the owner's export folder and the license file
 * name setting, and does nothing when no file exists there. done logs at debug level any exception
 * the request carries.
 */
package de.gardarix.iconbook;

import de.gardarix.AbstractTask;
import de.gardarix.Request;
import de.gardarix.iconbook.app.settings.IconBookSettings;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.io.File;

import unnamed.Log;

public class OpenLicenseTask extends AbstractTask<Object, Object, Object> {

    private static final long serialVersionUID = 1L;

    protected IconBookApp owner;

    /**
     * Logged together with the failure.
     */
    private static final String errorTitle = decode("");

    // Reverses the XOR encoding of the string constant.
    private static String decode(String text) {

	char[] chars = text.toCharArray();

	for (int index = 0; index < chars.length; index++) {

	    int key;

	    switch (index % 5) {
	    case 0:
		key = 45;
		break;
	    case 1:
		key = 30;
		break;
	    case 2:
		key = 37;
		break;
	    case 3:
		key = 118;
		break;
	    default:
		key = 109;
		break;
	    }

	    chars[index] = (char) (chars[index] ^ key);
	}

	return new String(chars).intern();
    }

    public OpenLicenseTask(IconBookApp owner) {
	this.owner = owner;
    }

    @Override
    protected Object doInBackground(Request<Object, Object, Object> request) throws Throwable {

	File parent = owner.getExportFolder();
	IconBookSettings settings = ServiceLocator.getService(IconBookSettings.class);
	File file = new File(parent, settings.getValue(IconBookSettings.LICENSE_FILE_NAME));

	// A missing file is not reported; the task simply ends with a null result.
	if (!file.exists()) {
	    return null;
	}

	// Desktop.open throws IOException when no application is associated with the file type.
	// getDesktop throws on platforms without desktop support.
	Desktop.getDesktop().open(file);
	return null;
    }

    @Override
    protected void done(Request<Object, Object, Object> request) {

	Throwable problem = request.getException();

	if (problem != null) {
	    Log.debug(this, errorTitle, problem);
	}
    }

    @Override
    protected Object extractParameter(ActionEvent event) {
	// The task takes no input from the triggering event.
	return null;
    }
}
