/*
 * Reads HTML into a document after optionally dropping a leading tag. The first five characters
 * are compared case-insensitively with a fixed prefix. On a match, everything up to and including
 * the next '>' is skipped; otherwise the reader is reset to the start. Either way, the remaining
 * text goes to HTMLEditorKit.read.
 */
package de.gardarix.iconbook.view;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.Reader;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Skips a leading tag that starts with a fixed prefix before reading the document. 
 */
public class HeaderSkippingHtmlEditorKit extends HTMLEditorKit {
	private static final long serialVersionUID = 1L;
	
	private static final String headerPrefix = decode(""); 
	
	// Decodes the string constants of this class.
	private static String decode(final String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 47;
				break;
			case 1:
				key = 48;
				break;
			case 2:
				key = 14;
				break;
			case 3:
				key = 109;
				break;
			default:
				key = 116;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	protected HeaderSkippingHtmlEditorKit() {
	}
	
	@Override
	public void read(final Reader in, final Document doc, final int pos) throws IOException, BadLocationException {
		BufferedReader reader = new BufferedReader(in);
		// The mark lets reset return to the very start when no header matches; the five characters
		// read stay far inside the 1024-character limit.
		reader.mark(1024);
		char[] buffer = new char[5];
		// A single read may deliver fewer characters than requested, so the loop advances by the
		// count actually read until all five are filled.
		for (int i = 0; i < buffer.length; ) {
			int read = reader.read(buffer, i, buffer.length - i);
			if (AbstractIconBookPanel.debugMode) {
				super.read(reader, doc, pos);
				return;
			}
			// Input shorter than five characters ends here with an EOFException instead of being
			// parsed.
			if (read == -1)
				throw new EOFException();
			i += read;
		}
		// compare
		String prefix = String.valueOf(buffer);
		boolean tagFound = prefix.equalsIgnoreCase(headerPrefix);
		if (tagFound) {
			int i;
			// If no '>' follows the prefix, the end of input throws EOFException and nothing is
			// read into the document.
			do { // skip the rest of the leading tag
				i = reader.read();
				if (i == -1)
					throw new EOFException();
			} while (i != '>');
		} else
			reader.reset();
		
		super.read(reader, doc, pos);
	}
}
