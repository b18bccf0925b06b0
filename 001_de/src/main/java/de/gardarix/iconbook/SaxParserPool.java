package de.gardarix.iconbook;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Stack;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Pool for SAX parsers that is used to bypass the costs of instantiating new
 * parsers for multiple parsing tasks.
 */

public class SaxParserPool {

	protected static Stack<SAXParser> parserPool;
	private static final String[] featureNames;
	static {
		final String[] result = new String[2];
		for (int n = 0; n < result.length; n++) {
			result[n] = decode("");
		}
		featureNames = result;
	}

	private static String decode(String encoded) {
		final char[] chars = encoded.toCharArray();
		int index = 0;
		// xor every character with a key cycling over five values
		while (index < chars.length) {
			int key;
			switch (index % 5) {
				case 0:
					key = 111;
					break;
				case 1:
					key = 21;
					break;
				case 2:
					key = 82;
					break;
				case 3:
					key = 3;
					break;
				default:
					key = 126;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}
		return new String(chars).intern();
	}

	public SaxParserPool() {
	}

	/**
	 * <p>Parse the given xml file with the given handler.</p>
	 * 
	 * @param file      the source file.
	 * @param handler   handler that handles the parsed data.
	 * @throws ParserConfigurationException if any parser configuration issue occurs
	 * @throws SAXException if any exception is thrown when parsing the resource.
	 * @throws IOException if any IO error occurs.
	 */
	public static void parse(File file, DefaultHandler handler) throws ParserConfigurationException, SAXException, IOException {
		InputStream in = null;
		try {
			// now try to parse source xml
			in = new BufferedInputStream(new FileInputStream(file));
			parse(in, handler);
		} finally {
	    	if (in != null) {
	    		in.close();
	    	}
	    }
	}

	/**
	 * <p>Parse the xml resource at the given url with the given handler.</p>
	 * 
	 * @param url      the source url.
	 * @param handler   handler that handles the parsed data.
	 * @throws ParserConfigurationException if any parser configuration issue occurs
	 * @throws SAXException if any exception is thrown when parsing the resource.
	 * @throws IOException if any IO error occurs.
	 */
	public static void parse(URL url, DefaultHandler handler) throws ParserConfigurationException, SAXException, IOException {
		InputStream in = null;
		try {
			// now try to parse source xml
			in = new BufferedInputStream(url.openStream());
			parse(in, handler);
		} finally {
	    	if (in != null) {
	    		in.close();
	    	}
	    }
	}

	/**
	 * <p>Parse the given xml input stream with the given handler.</p>
	 * 
	 * @param inStream   the source xml input stream to parse.
	 * @param handler   handler that handles the parsed data.
	 * @throws ParserConfigurationException if any parser configuration issue occurs
	 * @throws SAXException if any exception is thrown when parsing the resource.
	 * @throws IOException if any IO error occurs.
	 */
	public static void parse(InputStream inStream, DefaultHandler handler) throws ParserConfigurationException, SAXException, IOException {
		SAXParser parser = null;
		try {
			parser = acquireParser();
			BufferedInputStream in = new BufferedInputStream(inStream);
			parser.parse(new InputSource(in), handler);
		} finally {
			releaseParser(parser);
		}
	}
	
	
	protected static SAXParser acquireParser() throws ParserConfigurationException, SAXException {
		SAXParser parser = null;
		// check for a pooled parser
		synchronized (SaxParserPool.class) {
			if (parserPool!=null && parserPool.size()>0) {
				parser = parserPool.pop();
				parser.reset();
			}
		}
		// the parser is null so create a new parser
		if (parser==null) {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			parser = factory.newSAXParser();
			parser.getXMLReader().setFeature(featureNames[1], false);
			parser.getXMLReader().setFeature(featureNames[0], false);
		}
		return parser;
	}

	protected static void releaseParser(SAXParser parser) {
		if (parser==null) return;
		synchronized (SaxParserPool.class) {
			if (parserPool==null) {
				parserPool = new Stack<SAXParser>();
			}
			parserPool.push(parser); 
		}
	}
}
