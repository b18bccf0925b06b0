/*
 * Loads a theme by parsing its XML file into a CezanneTheme through a parser handler obtained from
 * the service locator. load creates the theme and handler and calls parseTheme, which stores both
 * in instance fields only while parseDocument runs. parseDocument opens the file's stream, lets
 * the subclass-supplied ThemeParser feed events to the handler, and always closes the stream.
 * includeFile swaps the theme's file locator and these fields for a nested file, parses it with
 * whichever AbstractThemeLoader suits that file, then restores them. Because the per-parse state
 * lives in fields, one instance runs one parse at a time.
 */
package de.gardarix.cezanne.theme.xml;

import de.gardarix.cezanne.service.CezanneServiceLocator;
import de.gardarix.cezanne.theme.CezanneTheme;
import de.gardarix.cezanne.theme.CezanneThemeLoadingException;
import de.gardarix.cezanne.theme.CezanneThemeLocator;
import de.gardarix.cezanne.theme.DefaultThemeLoader;
import de.gardarix.cezanne.theme.LoadingConfiguration;
import de.gardarix.cezanne.theme.ThemeLoader;
import de.gardarix.cezanne.util.ResourceLocator;
import de.gardarix.util.integrated.CodeGroup;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.xml.sax.InputSource;
import org.xml.sax.Locator;

@CodeGroup("cezanne-core")
public abstract class AbstractThemeLoader implements ThemeLoader {

  /**
   * Theme being filled; non-null only while parseTheme runs, and getResourceLocator and openStream
   * rely on it.
   */
  protected CezanneTheme theme;
  /**
   * Handler receiving parse events for the current theme; set and cleared together with theme.
   */
  protected CezanneThemeParserHandler parserHandler;
  /**
   * Source for the file being parsed; set by openStream, cleared by closeStream.
   */
  protected InputSource inputSource;

  /**
   * Creates the theme and a fresh handler, binds the handler to this loader and theme, and turns
   * any parsing failure into a loading exception for the caller.
   */
  @Override
  public CezanneTheme load(CezanneThemeLocator themeLocator, LoadingConfiguration loadingConfiguration) throws CezanneThemeLoadingException {
    CezanneTheme theme = new CezanneTheme(themeLocator, loadingConfiguration);
    CezanneThemeParserHandler parserHandler = createParserHandler();
    parserHandler.setLoader(this, theme);
    try {
      parseTheme(theme, parserHandler);
    } catch (CezanneThemeParsingException e) {
      throw e.toLoadingException();
    }
    return theme;
  }
  
  /**
   * Installs theme and handler for one parse and clears them in the finally block, so the loader
   * keeps no theme after success or failure.
   */
  public void parseTheme(CezanneTheme theme, CezanneThemeParserHandler parserHandler) throws CezanneThemeParsingException {
    this.theme = theme;
    this.parserHandler = parserHandler;
    try {
      parseDocument();
    } finally {
      this.theme = null;
      this.parserHandler = null;
    }
  }
  
  /**
   * Needs a parse in progress: outside parseTheme the theme field is null and this call throws.
   */
  public ResourceLocator getResourceLocator() {
    return theme.getLocator().getThemeFileLocator();
  }
  
  /**
   * Subclasses can override this to supply their own handler instead of the registered service.
   */
  protected CezanneThemeParserHandler createParserHandler() {
    return CezanneServiceLocator.getService(CezanneThemeParserHandler.class);
  }
  
  /**
   * Wraps every failure, including I/O errors from openStream, in a CezanneThemeParsingException
   * and attaches the handler's element path and parse location, so errors point into the document.
   * The finally block closes the stream whether parsing worked or not.
   */
  public void parseDocument() throws CezanneThemeParsingException {
    try {
      openStream();
      createParser().parse(inputSource, parserHandler);
    } catch(Exception e) {
      // An existing parsing exception is reused as is, so details it already carries are kept.
      CezanneThemeParsingException ex = e instanceof CezanneThemeParsingException ? (CezanneThemeParsingException) e : new CezanneThemeParsingException(messages[2], e);
      ex.setElementPath(parserHandler.getElementPath());
      ex.setLocation(parserHandler.getParseContext().getLocation());
      throw ex;
    } finally {
      closeStream();
    }
  }
  
  /**
   * Opens the theme file's default location; the system id set afterwards lets the XML parser
   * resolve relative references against the file's URL.
   */
  protected void openStream() throws IOException {
    URL url = theme.getLocator().getThemeFileLocator().getDefaultLocation();
    BufferedInputStream is = new BufferedInputStream(url.openStream());
    // Subclass hook, called before the stream is wrapped in the InputSource; it may read from the
    // buffered stream.
    onStreamOpened(is);
    inputSource = new InputSource(is);
    inputSource.setSystemId(url.toString());
  }
  
  protected void onStreamOpened(InputStream is) throws IOException {
  }
  
  /**
   * Supplies the format-specific parser that drives the ElementHandler callbacks from inputSource.
   */
  protected abstract ThemeParser createParser() throws CezanneThemeParsingException;
  
  /**
   * Calling this twice, or when openStream failed before setting inputSource, is a no-op because
   * of the null check. Close errors are ignored so they cannot hide the real parse result.
   */
  protected void closeStream() {
    if(inputSource == null) {
      return;
    }
    try {
      inputSource.getByteStream().close();
    } catch(IOException e) {
    }
    // Clearing the field keeps a later closeStream from closing the same stream again.
    inputSource = null;
  }

  /**
   * Parses the file at the given location, relative to the current theme file,
   * into the current theme and restores this loader's state afterwards.
   */
  public void includeFile(String location) throws CezanneThemeParsingException {
    // Saves every field the nested parse may overwrite. If the nested loader is this instance, its
    // parseTheme and parseDocument null theme, parserHandler and inputSource, so the finally block
    // must restore them for the outer parse to continue.
    final CezanneTheme prevTheme = theme;
    final CezanneThemeParserHandler parserHandler = this.parserHandler;
    final ResourceLocator prevLocator = theme.getLocator().getThemeFileLocator();
    final InputSource prevInputSource = inputSource;
    
    try {
      // The include location is resolved relative to the file currently being parsed.
      ResourceLocator locator = prevLocator.resolve(location);
      // The theme's file locator points at the included file during the nested parse, because
      // openStream reads its default location from there.
      theme.getLocator().setThemeFileLocator(locator);
      ThemeLoader loader = DefaultThemeLoader.INSTANCE.findLoader(locator, theme.getLoadingConfiguration());
      // Only an AbstractThemeLoader shares this parseTheme protocol; any other kind of loader is
      // rejected with a loading exception.
      if(!(loader instanceof AbstractThemeLoader)) {
        throw new CezanneThemeLoadingException(messages[1] + locator.getDefaultLocation() + messages[0]);
      }
      AbstractThemeLoader cezanneThemeLoader =(AbstractThemeLoader) loader;
      // The shared handler is bound to the nested loader while it parses and is bound back to this
      // loader afterwards.
      parserHandler.setLoader(cezanneThemeLoader, prevTheme);
      cezanneThemeLoader.parseTheme(theme, this.parserHandler);
      
      parserHandler.setLoader(this, prevTheme);
    } finally {
      theme = prevTheme;
      this.parserHandler = parserHandler;
      // Restoring the locator makes later relative includes resolve against the outer file again.
      theme.getLocator().setThemeFileLocator(prevLocator);
      this.inputSource = prevInputSource;
    }
  }
  
  /**
   * Abstraction over the XML reader: implementations read the InputSource and report what they
   * find to the handler.
   */
  public static abstract interface ThemeParser {
    
    public abstract void parse(InputSource source, ElementHandler handler) throws CezanneThemeParsingException;
    
  }
  
  /**
   * Callbacks a ThemeParser drives while reading; CezanneThemeParserHandler is passed as one in
   * parseDocument.
   */
  public static abstract interface ElementHandler {

    public abstract void setDocumentLocator(Locator locator);

    public abstract void startElement(String name, List<ElementAttribute> attributes) throws CezanneThemeParsingException;
    
    public abstract void endElement(String name) throws CezanneThemeParsingException;
    
    public abstract void characters(CharSequence text) throws CezanneThemeParsingException;
    
  }


  /**
   * Message fragments used by parseDocument and includeFile to build error text; filled once by
   * the static initializer below.
   */
  private static final String[] messages;

  // Decodes the message table when the class is loaded.
  static {
    String[] decoded = new String[3];
    int index = 0;
    String encoded = "";
    int step = -1;
    // Each pass turns one string into a message, stores it at index, then sets index and step for
    // the next pass; it starts with step -1 at index 0 and ends after step 1 stores index 2.
    decode: while(true) {
      int currentStep = step;
      char[] chars = encoded.toCharArray();
      int length = chars.length;
      int pos = 0;
      int end = length;
      boolean decodingDone = length > 1;
      while(true) {
        if(!decodingDone) {
          int at = pos;
          while(true) {
            char ch = chars[at];
            int key;
            // The key for each character depends on its position modulo 5.
            switch(pos % 5) {
              case 0:
                key = 16;
                break;
                
              case 1:
                key = 96;
                break;
                
              case 2:
                key = 40;
                break;
                
              case 3:
                key = 123;
                break;
                
              default:
                key = 22;
                break;
            }
            chars[at] = (char) (ch ^ key);
            pos++;
            if(end != 0) {
              break;
            }
            at = end;
          }
          decodingDone = true;
          continue;
        }
        if(end <= pos) {
          String message = new String(chars).intern();
          switch(currentStep) {
            case 0:
              decoded[index] = message;
              index = 2;
              encoded = "";
              step = 1;
              continue decode;
              
            case 1:
              decoded[index] = message;
              break decode;
              
            default:
              decoded[index] = message;
              index = 1;
              encoded = "";
              step = 0;
              continue decode;
          }
        }
        decodingDone = false;
      }
    }
    messages = decoded;
  }

}
