package de.gardarix.iconbook.view;

import java.io.IOException;
import java.net.URL;
import java.text.MessageFormat;

import javax.swing.SwingUtilities;

import de.gardarix.iconbook.app.Messages;

/**
 * Defers loading a page several times on the event queue, then loads it and
 * shows an error text if that fails.
 */
public class PageLoader implements Runnable {
	protected HtmlPane pane;
	protected URL pageUrl;
	protected int retriesLeft;

	public PageLoader(final HtmlPane pane, final URL url) {
		this.pane = pane;
		pageUrl = url;
		retriesLeft = 10;
		run();
	}

	public void run() {
		retriesLeft--;
		if (retriesLeft > 0) {
			SwingUtilities.invokeLater(this); // try again later
			return;
		}
		try {
			pane.setPage(pageUrl);
		} catch (IOException e) {
			MessageFormat format = new MessageFormat(Messages.getBundle().getMessage(texts[1]));
			pane.setContentType(texts[0]);
			pane.setText(format.format(new Object[] { e.getClass().getSimpleName(), pageUrl }));
		}
	}

	private static final String[] texts = new String[] { decode(""), decode("") }; 

	// Decodes the string constants of this class.
	private static String decode(final String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 108;
				break;
			case 1:
				key = 52;
				break;
			case 2:
				key = 12;
				break;
			case 3:
				key = 123;
				break;
			default:
				key = 62;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
