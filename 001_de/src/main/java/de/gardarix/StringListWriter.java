package de.gardarix;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * A print writer that collects the printed text and hands it out as lines.
 */
public class StringListWriter extends PrintWriter {

	public StringListWriter() {
		super(new StringWriter());
	}

	/**
	 * @return the lines printed so far
	 */
	public String[] getLines() {
		flush();
		String text = out.toString();
		// Splitting an empty text would yield one empty line, so it returns none.
		if (text.length() == 0) {
			return new String[0];
		}
		// Both CRLF and LF end a line. A trailing line break adds no empty entry, because split
		// drops trailing empty strings; "a\r\nb\n" gives ["a", "b"].
		return text.split("\r?\n");
	}
}
