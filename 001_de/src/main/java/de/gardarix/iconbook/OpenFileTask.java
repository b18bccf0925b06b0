package de.gardarix.iconbook;

import de.gardarix.AbstractTask;
import de.gardarix.Request;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.io.File;

import unnamed.Log;

/**
 * Opens the file named by the action command (a path relative to the export
 * folder), or else the export folder, with the system's application.
 */
public class OpenFileTask extends AbstractTask<Object, Object, Object> {

    private static final long serialVersionUID = 1L;

    protected IconBookApp owner;

    public OpenFileTask(IconBookApp owner) {
	this.owner = owner;
    }

    @Override
    protected Object extractParameter(ActionEvent event) {
	// A run without an event opens the export folder itself.
	return event == null ? null : event.getActionCommand();
    }

    @Override
    protected Object doInBackground(Request<Object, Object, Object> request) throws Throwable {
	File folder = owner.getExportFolder();
	Object name = request.getParameter();
	File file = name == null ? folder : new File(folder, name.toString());
	// A missing file opens nothing and reports no error.
	if (!file.exists()) {
	    return null;
	}
	// Failures here, for example no application for the file type, reach done through the request.
	Desktop.getDesktop().open(file);
	return null;
    }

    @Override
    protected void done(Request<Object, Object, Object> request) {
	Throwable problem = request.getException();
	if (problem != null) {
	    // Failures are only logged at info level; the user sees no dialog.
	    Log.info(this, problem);
	}
    }
}
