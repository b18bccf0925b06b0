package de.gardarix.cezanne.theme.xml;

import de.gardarix.cezanne.service.CezanneServiceLocator;
import de.gardarix.cezanne.theme.CezanneTheme;
import de.gardarix.cezanne.theme.CezanneThemeLoadingException;
import de.gardarix.cezanne.theme.CezanneThemeLocator;
import de.gardarix.cezanne.theme.LoadingConfiguration;
import de.gardarix.cezanne.util.ResourceLocator;
import de.gardarix.util.integrated.CodeGroup;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.xml.sax.InputSource;
import org.xml.sax.Locator;

/**
 * Base of the loaders that read a theme file with a {@link ThemeParser} and
 * feed its elements to a {@link CezanneThemeParserHandler}.
 */
@CodeGroup("cezanne-core")
public abstract class ThemeLoader implements de.gardarix.cezanne.theme.ThemeLoader {

	protected CezanneTheme theme;

	protected CezanneThemeParserHandler handler;

	/**
	 * @param header the first bytes of a theme file
	 * @return whether this loader can read the file
	 */
	public abstract boolean canLoad(byte[] header);

	@Override
	public boolean accepts(byte[] headerBytes) {
		// The same check as canLoad, under the name the loader interface uses.
		return canLoad(headerBytes);
	}

	@Override
	public CezanneTheme load(CezanneThemeLocator locator, LoadingConfiguration configuration)
			throws CezanneThemeLoadingException {
		// The local theme and handler shadow the fields; parseTheme sets the fields only while it
		// parses.
		CezanneTheme theme = new CezanneTheme(locator, configuration);
		CezanneThemeParserHandler handler = createParserHandler();
		try {
			parseTheme(theme, handler, locator.getThemeFileLocator().getDefaultLocation());
		} catch (CezanneThemeParsingException e) {
			// Parse errors are wrapped, so callers of load see only CezanneThemeLoadingException.
			throw new CezanneThemeLoadingException(e);
		}
		return theme;
	}

	protected CezanneThemeParserHandler createParserHandler() {
		return CezanneServiceLocator.getService(CezanneThemeParserHandler.class);
	}

	/**
	 * Parses the theme file at the given URL into the given theme.
	 */
	public void parseTheme(CezanneTheme theme, CezanneThemeParserHandler handler, URL url)
			throws CezanneThemeParsingException {
		// The previous theme and handler are saved and restored in finally, so a nested call
		// leaves the outer parse intact, even when it fails.
		CezanneTheme prevTheme = this.theme;
		CezanneThemeParserHandler prevHandler = this.handler;
		this.theme = theme;
		this.handler = handler;
		// Set before parsing starts, so the handler has its context from the first element on.
		handler.setContext(this, theme);
		try {
			parseDocument(url);
		} finally {
			this.theme = prevTheme;
			this.handler = prevHandler;
		}
	}

	/**
	 * Parses an included theme file. The location is resolved against the
	 * location of the theme file being parsed.
	 *
	 * @param location the location of the included file
	 */
	public void parse(String location) throws CezanneThemeParsingException {
		// Valid only while parseTheme runs, because theme is set only then.
		ResourceLocator prevLocator = theme.getLocator().getThemeFileLocator();
		ResourceLocator locator = prevLocator.resolve(location);
		// The included file becomes the current location, so its own relative includes resolve
		// against it; finally restores the outer location.
		theme.getLocator().setThemeFileLocator(locator);
		try {
			parseDocument(locator.getDefaultLocation());
		} finally {
			theme.getLocator().setThemeFileLocator(prevLocator);
		}
	}

	protected void parseDocument(URL url) throws CezanneThemeParsingException {
		InputStream input = null;
		try {
			// The buffered stream supports mark and reset, which readHeader can use before the
			// parser reads on.
			input = new BufferedInputStream(url.openStream());
			readHeader(input);
			InputSource source = new InputSource(input);
			// The system id lets the parser resolve relative references and name the file in its
			// errors.
			source.setSystemId(url.toString());
			createParser().parse(source, handler);
		} catch (IOException e) {
			throw new CezanneThemeParsingException(String.valueOf(url), e);
		} finally {
			if (input != null) {
				try {
					// A failing close is ignored so that it cannot replace an exception thrown
					// while parsing.
					input.close();
				} catch (IOException e) {
					// ignored
				}
			}
		}
	}

	/**
	 * Reads the header of a theme file, leaving the stream at the start of the contents.
	 */
	protected abstract void readHeader(InputStream input) throws IOException;

	protected abstract ThemeParser createParser() throws CezanneThemeParsingException;

	/**
	 * Reads a theme file and reports its elements to a {@link ParseHandler}.
	 */
	public static interface ThemeParser {

		void parse(InputSource source, ParseHandler handler) throws CezanneThemeParsingException;
	}

	/**
	 * Receives the elements of a theme file.
	 */
	public static interface ParseHandler {

		void setDocumentLocator(Locator locator);

		void startElement(String name, List<ElementAttribute> attributes) throws CezanneThemeParsingException;

		void endElement(String name) throws CezanneThemeParsingException;

		void characters(CharSequence text) throws CezanneThemeParsingException;
	}
}
