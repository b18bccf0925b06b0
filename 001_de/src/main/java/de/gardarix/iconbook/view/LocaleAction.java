/*
 * Action that sets the application's locale selection to the locale fixed at construction; the
 * event is not read, and super() gives it no name or icon.
 */
package de.gardarix.iconbook.view;

import java.awt.event.ActionEvent;
import java.util.Locale;

import javax.swing.AbstractAction;

import de.gardarix.iconbook.IconBookApp;

public class LocaleAction extends AbstractAction {
	private static final long serialVersionUID = 1L;
	protected IconBookApp settings;
	protected Locale locale;

	public LocaleAction(final IconBookApp settings, final Locale locale) {
		super();
		this.settings = settings;
		this.locale = locale;
	}

	public void actionPerformed(final ActionEvent e) {
		settings.getLocaleSelection().setValue(locale);
	}
}
