package de.gardarix;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * A print writer that collects the printed text (e.g. a stack trace) and returns it from {@link #toString()}.
 */
public class StackTraceWriter extends PrintWriter {

	public StackTraceWriter() {
		super(new StringWriter());
	}

	@Override
	public String toString() {
		// Flushing first makes sure nothing the writer still holds is missing from the text.
		flush();
		return out.toString();
	}
}
