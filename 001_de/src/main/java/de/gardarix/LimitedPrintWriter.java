/*
 * Prints into an in-memory StringWriter and keeps each printed line in a list. The String and
 * Object println overloads shorten the text with truncate, then record and print it. withinLimit
 * stops them once maxLines lines are printed, writing the marker once as the final line. toString
 * flushes and returns all written text, while getLines returns only the recorded lines, without
 * the marker.
 */
package de.gardarix;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

/**
 * A PrintWriter that truncates long lines, stops after a maximum
 * number of lines and keeps the printed lines in an internal buffer.
 * The lines can be asked for later on.
 */

public class LimitedPrintWriter extends PrintWriter
{
	protected int maxLines;
	protected int maxLength;
	protected int lineCount;
	protected ArrayList lines;
	
	private static final String truncationMarker;

	public LimitedPrintWriter() {
		// Both limits at Integer.MAX_VALUE mean neither lines nor length are cut in practice.
		this(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}
	
	public LimitedPrintWriter(int maxLines, final int maxLength)
	{
		super(new StringWriter());
		this.maxLines = maxLines;
		this.maxLength = maxLength;
		lineCount = 0;
		lines = new ArrayList();
	}
	
	/** Prints the truncated text and adds it to the internal buffer */ 
	public void println(String text)
	{
		if (!withinLimit()) {
			return;
		}
		text = truncate(text);
		lines.add(text);
		super.println(text);
		lineCount++;
	}

	public void println(Object value)
	{
		if (!withinLimit()) {
			return;
		}
		String text = String.valueOf(value);
		text = truncate(text);
		lines.add(text);
		super.println(text);
		lineCount++;
	}

	protected String truncate(String text)
	{
		// A null String passes through, so println(String) records null in the list.
		if (text == null) return null;
		if (text.length() <= maxLength) {
			return text;
		}
		// With maxLength 10 the first 8 and last 2 characters are kept around the marker, so
		// truncated text is longer than maxLength by the marker's length.
		int chunk1 = (int) (maxLength * 0.8);
		int chunk2 = maxLength - chunk1;
		StringBuffer sb = new StringBuffer();
		sb.append(text.substring(0, chunk1));
		sb.append(truncationMarker);
		sb.append(text.substring(text.length() - chunk2));
		return sb.toString();
	}
	
	protected boolean withinLimit()
	{
		// Example with maxLines 2: the third call prints the marker and raises lineCount to 3, and
		// every later call stops at this first check.
		if (lineCount > maxLines) {
			return false;
		}
		if (lineCount == maxLines) {
			super.println(truncationMarker);
			lineCount++;
			return false;
		}
		return true;
	}
	
	public String[] getLines()
	{
		// Returns a new array on each call, so callers cannot alter the list through it.
		return (String[]) lines.toArray(new String[lines.size()]);
	}
	
	/*
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		flush();
		return out.toString();	
	}
	
	static {
		{
			String enc="";
			char[] src = enc.toCharArray();
			for (int i=0; i < src.length; i++) {
				switch (i % 5) {
				case 0:
					src[i] = (char)(src[i] ^ 0x11); break;
				case 1:
					src[i] = (char)(src[i] ^ 0x3c); break;
				case 2:
					src[i] = (char)(src[i] ^ 0x71); break;
				case 3:
					src[i] = (char)(src[i] ^ 0x13); break;
				case 4:
					src[i] = (char)(src[i] ^ 0x67); break;
				}
			}
			truncationMarker = (new String(src)).intern();
		}
	}

}
