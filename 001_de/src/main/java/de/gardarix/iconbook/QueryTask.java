/*
 * Base class for icon queries. When the action fires, it records the start time and captures the
 * selected locale and category as the query context. A subclass then fetches icons in the
 * background. Afterwards done adds the result to the second model, logs any error, reloads the
 * models and logs the elapsed milliseconds. Each task uses a sequential, interruptible policy and
 * caches the app's controller as its finder.
 */
package de.gardarix.iconbook;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Locale;

import de.gardarix.AbstractTask;
import de.gardarix.DeepCopyable;
import de.gardarix.Request;
import de.gardarix.iconbook.model.Icon2;
import de.gardarix.iconbook.model.LocalizedItem;
import de.gardarix.iconbook.view.ViewState;
import unnamed.Log;

public abstract class QueryTask<T extends Icon2> extends AbstractTask<IconSetContext<T>, Collection<T>,String> {

	private static final long serialVersionUID = 1L;

	public static boolean verbose = false;

	protected IconBookApp context;
	protected IconFinder service;
	protected long startTime;

	public QueryTask(IconBookApp context) {
		super(DeepCopyable.SEQUENTIAL_INTERRUPTIBLE);
		this.context = context;
		// The finder is read once at construction, so a controller that is replaced later is not
		// picked up.
		this.service = context.getController();
	}

	@Override
	protected IconSetContext<T> extractParameter(ActionEvent e) {
		// startTime is overwritten on every trigger, so the elapsed time reported in done is
		// measured from the latest trigger.
		startTime = System.nanoTime();
		final Locale locale = (Locale) context.getLocaleSelection().getValue();
		final LocalizedItem categoryGroup = (LocalizedItem) context.getCategoryModel().getValue();
		return new IconSetContext<T>(categoryGroup, locale);
	}

	@Override
	protected void done(Request<IconSetContext<T>, Collection<T>, String> request) {
		final boolean wasVerbose = verbose;
		// The result is added before the error check, so it is passed to the model even when the
		// query failed.
		context.getModel2().addIcons(request.getResult());
		if (request.getError() != null) {
			Log.debug(this, strings[2], request.getError());
			if (wasVerbose) {
				Log.debug(this, strings[3]);
			}
		} else {
			Log.debug(this, strings[3]);
		}
		context.reloadModels();
		// Dividing the nanosecond difference by 1000000 yields whole milliseconds; for example,
		// 2500000 ns is logged as 2.
		Log.info(this, strings[1] + (System.nanoTime() - startTime) / 1000000 + strings[0]);
		if (ViewState.sharedCounter != 0)
			verbose = !wasVerbose;
	}

	private static final String[] strings;

	// Decodes the XOR-encoded string constants in place.
	private static String[] decode(String[] strings) {
		for (int i = 0; i < strings.length; i++) {
			final char[] chars = strings[i].toCharArray();
			// The mask cycles through five values by character index modulo 5.
			for (int c = 0; c < chars.length; c++) {
				final char named;
				switch (c % 5) {
				case 0: named = 109; break;
				case 1: named = 101; break;
				case 2: named = 95; break;
				case 3: named = 54; break;
				default: named = 12; break;
				}
				chars[c] = (char) (chars[c] ^ named);
			}
			strings[i] = new String(chars).intern();
		}
		return strings;
	}

	static {
		strings = decode(new String[] { "", "", "", "" });
	}

}
