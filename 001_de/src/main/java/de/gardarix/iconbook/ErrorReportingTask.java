/*
 * Background task that looks up the Lifecycle service, opens it and closes it at once. On
 * completion it logs any error at debug level and then sets the app's choice state to true.
 * Because extractParameter returns null, the request parameter is always null.
 */
package de.gardarix.iconbook;

import java.awt.event.ActionEvent;

import de.gardarix.Request;
import unnamed.Log;

public class ErrorReportingTask extends AsyncTask<Object,Object,Object> {

	private static final long serialVersionUID = 1L;

	protected IconBookApp context;

	public ErrorReportingTask(final IconBookApp context) {
		this.context = context;
	}

	@Override
	protected Object extractParameter(ActionEvent e) {
		return null;
	}

	@Override
	protected Object doInBackground(Request<Object, Object, Object> request) throws Throwable {
		final Lifecycle asyncPrimaryService = ServiceLocator.getService(Lifecycle.class);
		asyncPrimaryService.open();
		// If open throws, close is not reached and the exception propagates out of doInBackground.
		asyncPrimaryService.close();
		return null;
	}

	@Override
	protected void done(Request<Object, Object, Object> request) {
		final Throwable error = request.getError();
		if (error != null) {
			Log.debug(this, title, error);
		}
		// This runs whether or not an error was logged, so the choice state is set even after a
		// failure.
		context.getChoiceState().setTrue();
	}

	private static final String title;

	// Decodes the XOR-encoded message constant.
	static {
		final char[] chars = "".toCharArray();
		// The mask is chosen by character index modulo 5, so the five values repeat along the
		// string.
		for (int c = 0; c < chars.length; c++) {
			final char named;
			switch (c % 5) {
			case 0: named = 90; break;
			case 1: named = 12; break;
			case 2: named = 76; break;
			case 3: named = 47; break;
			default: named = 112; break;
			}
			chars[c] = (char) (chars[c] ^ named);
		}
		title = new String(chars).intern();
	}

}
