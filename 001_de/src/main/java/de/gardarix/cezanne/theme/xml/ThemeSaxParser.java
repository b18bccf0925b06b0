/*
 * A SAXParser that only hands out the BinaryXmlReader it creates with each instance, and reports
 * that it is neither namespace-aware nor validating. getParser, setProperty and getProperty throw
 * UnsupportedOperationException. reset does nothing, so one reader is kept across parses.
 */
package de.gardarix.cezanne.theme.xml;

import javax.xml.parsers.SAXParser;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderAdapter;

public class ThemeSaxParser extends SAXParser {
  /**
   * Every getXMLReader call returns this same reader object.
   */
  protected XMLReader xmlReader = new BinaryXmlReader();

  public ThemeSaxParser() {
  }

  @Override
  public XMLReaderAdapter getParser() throws SAXException {
    throw new UnsupportedOperationException();
  }

  @Override
  public XMLReader getXMLReader() throws SAXException {
    return xmlReader;
  }

  @Override
  public boolean isNamespaceAware() {
    return false;
  }

  @Override
  public boolean isValidating() {
    return false;
  }

  @Override
  public void setProperty(String string, Object object) throws SAXNotRecognizedException, SAXNotSupportedException {
    throw new UnsupportedOperationException();
  }

  @Override
  public Object getProperty(String string) throws SAXNotRecognizedException, SAXNotSupportedException {
    throw new UnsupportedOperationException();
  }

  @Override
  public void reset() {
  }
}
