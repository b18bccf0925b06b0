/*
 * An XMLStreamWriter wrapper that forwards every standard StAX call unchanged to a wrapped writer
 * and adds the ExtendedXmlStreamWriter operations on top. The extended operations work only when
 * the wrapped writer is itself an ExtendedXmlStreamWriter. Otherwise finish falls back to close,
 * and the other three extended operations throw UnsupportedOperationException. Subclasses can
 * override single methods to change output while inheriting plain forwarding for the rest.
 */
package de.gardarix.cezanne.devtools;

import de.gardarix.util.integrated.CodeGroup;

import java.io.IOException;

import javax.xml.namespace.NamespaceContext;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

@CodeGroup("cezanne-tools")
public class DelegatingXmlStreamWriter implements ExtendedXmlStreamWriter {


    /**
     * The target of every call. It is protected and not final, so subclasses can read it or
     * replace it.
     */
    protected XMLStreamWriter delegate;


    /**
     * No null check is made. With a null delegate, every forwarding method throws
     * NullPointerException, while endAllElements, writeRawText and setIndentLevel still throw
     * UnsupportedOperationException.
     */
    public DelegatingXmlStreamWriter (XMLStreamWriter delegate) {
        this.delegate = delegate;
    }


    /**
     * Finishes the output.
     * 
     * This method simply delegates to the delegate, if it implements
     * ExtendedXmlStreamWriter, otherwise it simply calls close().
     * 
     * @throws IOException
     *             if an I/O error occurs.
     * @throws XMLStreamException
     *             if an underlying XMLStreamException occured.
     */
    @Override
    public void finish () throws IOException, XMLStreamException {
        // The fallback calls this object's close, not delegate.close directly, so a subclass that
        // overrides close also takes part in finish.
        if (delegate instanceof ExtendedXmlStreamWriter) {
            ((ExtendedXmlStreamWriter) delegate).finish();
        } else {
            // Under the StAX contract, XMLStreamWriter.close does not close the underlying output
            // stream, so the caller still owns that stream after finish.
            close();
        }
    }


    @Override
    public void endAllElements () throws XMLStreamException {
        // There is no silent fallback, so a caller that cannot be sure of the delegate type must
        // handle the unchecked UnsupportedOperationException.
        if (delegate instanceof ExtendedXmlStreamWriter) {
            ((ExtendedXmlStreamWriter) delegate).endAllElements();
        } else {
            throw new UnsupportedOperationException();
        }
    }


    @Override
    public void writeRawText (String text) throws XMLStreamException {
        // Raw text has no equivalent on a plain XMLStreamWriter, so a plain delegate leads to
        // UnsupportedOperationException and not to escaped output.
        if (delegate instanceof ExtendedXmlStreamWriter) {
            ((ExtendedXmlStreamWriter) delegate).writeRawText(text);
        } else {
            throw new UnsupportedOperationException();
        }
    }


    @Override
    public void setIndentLevel (int indentLevel) {
        // This method declares no checked exception, so with a plain delegate the
        // UnsupportedOperationException is its only failure mode.
        if (delegate instanceof ExtendedXmlStreamWriter) {
            ((ExtendedXmlStreamWriter) delegate).setIndentLevel(indentLevel);
        } else {
            throw new UnsupportedOperationException();
        }
    }


    /**
     * This and all the following methods forward one to one with unchanged arguments and add no
     * state, buffering or checks of their own.
     */
    @Override
    public void close () throws XMLStreamException {
        delegate.close();
    }


    @Override
    public void flush () throws XMLStreamException {
        delegate.flush();
    }


    @Override
    public NamespaceContext getNamespaceContext () {
        // The returned context is the delegate's own, so prefixes bound through setPrefix or
        // setNamespaceContext on this wrapper show up in it.
        return delegate.getNamespaceContext();
    }


    @Override
    public String getPrefix (String uri) throws XMLStreamException {
        return delegate.getPrefix(uri);
    }


    @Override
    public Object getProperty (String name) throws IllegalArgumentException {
        return delegate.getProperty(name);
    }


    @Override
    public void setDefaultNamespace (String uri) throws XMLStreamException {
        delegate.setDefaultNamespace(uri);
    }


    @Override
    public void setNamespaceContext (NamespaceContext context) throws XMLStreamException {
        delegate.setNamespaceContext(context);
    }


    @Override
    public void setPrefix (String prefix, String uri) throws XMLStreamException {
        delegate.setPrefix(prefix, uri);
    }


    @Override
    public void writeAttribute (String prefix, String namespaceURI, String localName, String value)
        throws XMLStreamException {
        delegate.writeAttribute(prefix, namespaceURI, localName, value);
    }


    @Override
    public void writeAttribute (String namespaceURI, String localName, String value) throws XMLStreamException {
        delegate.writeAttribute(namespaceURI, localName, value);
    }


    @Override
    public void writeAttribute (String localName, String value) throws XMLStreamException {
        delegate.writeAttribute(localName, value);
    }


    @Override
    public void writeCData (String data) throws XMLStreamException {
        delegate.writeCData(data);
    }


    @Override
    public void writeCharacters (char[] text, int start, int len) throws XMLStreamException {
        // The array, offset and length are passed as given, and any range checks are left to the
        // delegate.
        delegate.writeCharacters(text, start, len);
    }


    @Override
    public void writeCharacters (String text) throws XMLStreamException {
        delegate.writeCharacters(text);
    }


    @Override
    public void writeComment (String data) throws XMLStreamException {
        delegate.writeComment(data);
    }


    @Override
    public void writeDefaultNamespace (String namespaceURI) throws XMLStreamException {
        delegate.writeDefaultNamespace(namespaceURI);
    }


    @Override
    public void writeDTD (String dtd) throws XMLStreamException {
        delegate.writeDTD(dtd);
    }


    @Override
    public void writeEmptyElement (String prefix, String namespaceURI, String localName) throws XMLStreamException {
        delegate.writeEmptyElement(prefix, namespaceURI, localName);
    }


    @Override
    public void writeEmptyElement (String namespaceURI, String localName) throws XMLStreamException {
        delegate.writeEmptyElement(namespaceURI, localName);
    }


    @Override
    public void writeEmptyElement (String localName) throws XMLStreamException {
        delegate.writeEmptyElement(localName);
    }


    @Override
    public void writeEndDocument () throws XMLStreamException {
        delegate.writeEndDocument();
    }


    @Override
    public void writeEndElement () throws XMLStreamException {
        delegate.writeEndElement();
    }


    @Override
    public void writeEntityRef (String name) throws XMLStreamException {
        delegate.writeEntityRef(name);
    }


    @Override
    public void writeNamespace (String prefix, String namespaceURI) throws XMLStreamException {
        delegate.writeNamespace(prefix, namespaceURI);
    }


    @Override
    public void writeProcessingInstruction (String target, String data) throws XMLStreamException {
        delegate.writeProcessingInstruction(target, data);
    }


    @Override
    public void writeProcessingInstruction (String target) throws XMLStreamException {
        delegate.writeProcessingInstruction(target);
    }


    @Override
    public void writeStartDocument () throws XMLStreamException {
        delegate.writeStartDocument();
    }


    @Override
    public void writeStartDocument (String encoding, String version) throws XMLStreamException {
        delegate.writeStartDocument(encoding, version);
    }


    @Override
    public void writeStartDocument (String version) throws XMLStreamException {
        delegate.writeStartDocument(version);
    }


    @Override
    public void writeStartElement (String prefix, String namespaceURI, String localName) throws XMLStreamException {
        delegate.writeStartElement(prefix, namespaceURI, localName);
    }


    @Override
    public void writeStartElement (String namespaceURI, String localName) throws XMLStreamException {
        delegate.writeStartElement(namespaceURI, localName);
    }


    @Override
    public void writeStartElement (String localName) throws XMLStreamException {
        delegate.writeStartElement(localName);
    }

}
