package de.gardarix.cezanne.theme.xml;

import de.gardarix.cezanne.service.CezanneServiceLocator;
import de.gardarix.cezanne.theme.CezanneTheme;
import de.gardarix.cezanne.theme.CezanneThemeLoader;
import de.gardarix.cezanne.theme.CezanneThemeLoadingException;
import de.gardarix.cezanne.theme.CezanneThemeLocator;
import de.gardarix.cezanne.theme.CezanneThemeOptions;
import de.gardarix.cezanne.theme.ServiceThemeLoader;
import de.gardarix.cezanne.util.ResourceLocation;
import de.gardarix.util.integrated.CodeGroup;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * An abstract theme loader, using a SAX parser to read the theme file.<br> 
 * Subclasses determine which parser should be used,
 * see createParser().<br>
 * Subclasses can provide a custom handler, see createHandler().
 * 
 */
@CodeGroup("cezanne-core")
public abstract class AbstractThemeXmlLoader implements CezanneThemeLoader {

    /**
     * The masked string table.
     */
    private static final String[] strings;

    static {
        String[] encoded = new String[] { "", "", "" };
        strings = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++)
            strings[i] = decode(encoded[i]);
    }

    /**
     * Unmasks an entry of the string table.
     * 
     * @param s   the masked string
     * @return    the unmasked string
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 36;
                    break;
                case 1:
                    key = 59;
                    break;
                case 2:
                    key = 19;
                    break;
                case 3:
                    key = 58;
                    break;
                default:
                    key = 61;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    /**
     * The theme that is loaded.
     */
    protected CezanneTheme theme;
    
    /**
     * The SAX event handler for parsing the theme.
     */
    protected CezanneThemeParserHandler handler;
    
    /**
     * The location of the theme file (with filename).
     */
    protected ResourceLocation themeLocation;
    
    /**
     * The input source.
     */
    protected InputSource inputSource;
    
    /*
     * (non-Javadoc)
     * @see de.gardarix.cezanne.theme.CezanneThemeLoader#load(de.gardarix.cezanne.theme.CezanneThemeLocator, de.gardarix.cezanne.theme.CezanneThemeOptions)
     */
    @Override
    public CezanneTheme load(CezanneThemeLocator themeLocator, CezanneThemeOptions options) throws CezanneThemeLoadingException {
        CezanneTheme theme = new CezanneTheme(themeLocator, options);
        CezanneThemeParserHandler handler = this.createHandler();
        handler.setContext(this, theme);
        parseTheme(theme, handler, themeLocator.getThemeFileLocation());
        return theme;
    }
    
    public void parseTheme(CezanneTheme theme, CezanneThemeParserHandler handler, ResourceLocation themeFile) throws CezanneThemeLoadingException {
        this.theme = theme;
        this.handler = handler;
        this.themeLocation = themeFile;
        
        try {
            parseDocument();
        } catch (CezanneThemeParsingException ctpe) {
            throw ctpe.toLoadingException();
        } finally {
            this.theme = null;
            this.handler = null;
            this.themeLocation = null;
        }
    }

    /**
     * Creates a SAX handler for handling the parsing events.<br>
     * Default implementation looks up a {@link CezanneThemeParserHandler} service.
     * 
     * @return the SAX handler
     */
    protected CezanneThemeParserHandler createHandler() {
        return CezanneServiceLocator.getService(CezanneThemeParserHandler.class);
    }
    
  
    /**
     * Initiates theme file parsing with the SAX parser.
     * 
     * @throws CezanneThemeParsingException
     */
    public void parseDocument() throws CezanneThemeParsingException {
        try {
            // create the SAX parser
            SAXParser parser = createParser();
            
            // tell it to open the input source.
            openInput();
            
            // start parsing the file
            parser.parse(inputSource, handler);

        } catch (Exception exc) {
            CezanneThemeParsingException ctpe = 
                exc instanceof CezanneThemeParsingException
                    ? (CezanneThemeParsingException) exc
                    : new CezanneThemeParsingException(strings[2], exc);
            ctpe.setLocator(handler.getDocumentLocator());
            ctpe.setEntries(handler.getElementStack().collectTops());
            throw ctpe;
        } finally {
            closeInput();
        }
    }

    /**
     * Creates a SAX parser.
     * 
     * @return                  the SAX parser
     * @throws ParserConfigurationException
     * @throws SAXException
     */
    protected abstract SAXParser createParser() throws ParserConfigurationException, SAXException;
    
    
    /**
     * Opens the input stream.<br>
     * This method can be used to wrap the input stream.
     * 
     * @see #inputSource
     * @see #onStreamOpened(InputStream)
     * @see #closeInput()
     * 
     * @throws IOException
     */
    protected void openInput() throws IOException {
        URL inputUrl = themeLocation.getUrl();
        BufferedInputStream in = new BufferedInputStream(inputUrl.openStream());
        onStreamOpened(in);
        inputSource = new InputSource(in);
        inputSource.setSystemId(inputUrl.toString());
    }
    
    
    /**
     * Can be overwritten to control the input stream.
     * 
     * @see #openInput()
     * @see #closeInput()
     *
     * @param in  the opened stream
     * @throws IOException
     */
    protected void onStreamOpened(InputStream in) throws IOException {
    }


    /**
     * Closes the input stream.<br>
     * This method can be used to close the wrapped source, too.
     * 
     * @see #inputSource
     * @see #openInput()
     */
    protected void closeInput() {
        if (inputSource == null)
            return;
        try {
            inputSource.getByteStream().close();
        } catch (IOException ioe) {
            /* ignored */
        }
        inputSource = null;
    }
    
    /**
     * Can be called to include top-level elements from a 
     * child theme.
     * 
     * @param themeFile   the child theme file, relative to the current theme file
     * @throws CezanneThemeParsingException 
     */
    public void includeTheme(String themeFile) throws CezanneThemeParsingException {
        CezanneTheme savedTheme = theme;
        CezanneThemeParserHandler savedHandler = handler;
        ResourceLocation savedThemeFile = themeLocation;
        InputSource savedInputSource = inputSource;
        try {
        	ResourceLocation childThemeFile = themeLocation.resolve(themeFile);
 			CezanneThemeLoader loader = ServiceThemeLoader.INSTANCE.findLoader(childThemeFile, theme.getOptions());
        	if (loader instanceof AbstractThemeXmlLoader == false)
        		throw new CezanneThemeLoadingException(strings[1] + childThemeFile.getUrl() + strings[0]);
        	AbstractThemeXmlLoader childXmlLoader = (AbstractThemeXmlLoader) loader;
            savedHandler.setContext(childXmlLoader, savedTheme);
        	childXmlLoader.parseTheme(theme, handler, childThemeFile);
            savedHandler.setContext(this, savedTheme);
        } finally {
            theme = savedTheme;
            handler = savedHandler;
            themeLocation = savedThemeFile;
            inputSource = savedInputSource;
        }
    }
}
