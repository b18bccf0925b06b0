/*
 * Loads themes stored as a binary encoding of XML events, optionally gzip-compressed. canLoad
 * accepts input that starts with either of two headers. readHeader consumes a header and records
 * whether it was the compressed one, and createParser builds a BinaryThemeParser with that flag.
 * The parser first reads a table of strings, then a sequence of typed records that refer to the
 * table by index, replaying them as startElement, endElement and characters calls on a
 * ParseHandler. Because createParser uses the flag that readHeader stored, the header must be read
 * before the parser is made.
 */
package de.gardarix.cezanne.theme.xml;

import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.xml.sax.InputSource;

@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneBinaryXMLThemeLoader extends ThemeLoader {

    @Override
    public boolean canLoad(final byte[] header) {
        return CezanneJavaUtil.startsWith(header, HEADER) || CezanneJavaUtil.startsWith(header, COMPRESSED_HEADER);
    }

    @Override
    protected ThemeParser createParser() throws CezanneThemeParsingException {
        return new BinaryThemeParser(this.compressed);
    }

    @Override
    protected void readHeader(InputStream input) throws IOException {
        // Exactly HEADER_LENGTH bytes are read, which is the length of the compressed header. The
        // flag is true only when those bytes start with COMPRESSED_HEADER; any other header leaves
        // it false.
        final byte[] header = new byte[HEADER_LENGTH];
        CezanneJavaUtil.readFully(input, header);
        this.compressed = CezanneJavaUtil.startsWith(header, COMPRESSED_HEADER);
    }

    // Decodes the protected string constants.
    private static String decodeHeaderText(final String text) {
        // Uses the same scheme as the other decoders: each char is XORed with one of five masks
        // picked by index % 5.
        final char[] chars = text.toCharArray();
        int i = 0;
        while (i < chars.length) {
            final int mask;
            switch (i % 5) {
                case 0:
                    mask = 118;
                    break;
                case 1:
                    mask = 120;
                    break;
                case 2:
                    mask = 47;
                    break;
                case 3:
                    mask = 111;
                    break;
                default:
                    mask = 26;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
            i++;
        }
        return new String(chars).intern();
    }

    /**
     * Each header is built by CezanneJavaUtil.getBytes from two decoded strings, decoded once at
     * class load.
     */
    public static final byte[] COMPRESSED_HEADER = CezanneJavaUtil.getBytes(decodeHeaderText(""), decodeHeaderText(""));

    public static final byte[] HEADER = CezanneJavaUtil.getBytes(decodeHeaderText(""), decodeHeaderText(""));

    /**
     * readHeader uses this length for both formats.
     */
    protected static final int HEADER_LENGTH = COMPRESSED_HEADER.length;

    /**
     * readHeader sets this flag and createParser reads it.
     */
    protected boolean compressed;


    protected static class BinaryThemeParser implements ThemeParser {

        public BinaryThemeParser(boolean compressed) {
            this.compressed = compressed;
        }

        @Override
        public void parse(InputSource source, ParseHandler handler) throws CezanneThemeParsingException {
            try {
                InputStream input = source.getByteStream();

                // The byte stream is wrapped in a GZIPInputStream before any table or record is
                // read, so both the table and the records are decompressed.
                if (compressed) {
                    input = new GZIPInputStream(input);
                }

                this.input = new DataInputStream(input);

                readStringTable();

                readRecords(handler);
            } catch (CezanneThemeParsingException e) {
                throw e;
            } catch (IOException e) {
                throw new CezanneThemeParsingException(messages[1], e);
            }
        }

        protected void readStringTable() throws IOException {
            // The count is an unsigned 16-bit value, so 0xFFFF gives 65535 entries rather than -1.
            // Each string follows in DataInputStream's modified UTF-8 form with its own length
            // prefix.
            final int length = input.readShort() & 0xffff;
            strings = new String[length];

            for (int i = 0; i < length; i++) {
                strings[i] = input.readUTF().intern();
            }
        }

        protected void readRecords(ParseHandler handler) throws IOException, CezanneThemeParsingException {
            // noDynamicAttributes is a pool of reusable ElementAttribute objects that only grows,
            // up to the largest attribute count seen. dynamicAttributes is cleared and refilled
            // for every element, so a handler must copy what it needs from the list before
            // startElement returns.
            final List<ElementAttribute> noDynamicAttributes = new ArrayList<>();
            final List<ElementAttribute> dynamicAttributes = new ArrayList<>();

            READ_RECORDS:
            while (true) {
                int type;

                // read record type
                try {
                    // readByte is signed, so type bytes run from -128 to 127. An EOFException
                    // here, between records, is the only normal end of input.
                    type = input.readByte();
                } catch (EOFException e) {
                    break READ_RECORDS;
                }

                // element
                if (type == 1) {
                    final String name = readString();
                    // The attribute count is one unsigned byte from read(), which allows 0 to 255
                    // attributes per element.
                    final int n = input.read();

                    // refill cache
                    for (int i = n; i > noDynamicAttributes.size(); ) {
                        noDynamicAttributes.add(new ElementAttribute());
                    }


                    dynamicAttributes.clear();

                    // read attributes
                    for (int i = 0; i < n; i++) {
                        final ElementAttribute attribute = noDynamicAttributes.get(i);
                        // The name is read before the value, because Java evaluates arguments left
                        // to right.
                        dynamicAttributes.add(attribute.setNameAndValue(readString(), readString()));
                    }

                    handler.startElement(name, dynamicAttributes);
                }

                else if (type == 2) {
                    final String text = readString();
                    handler.endElement(text);
                }

                else if (type == 3) {
                    final String comment = readString();
                    // A type 3 record carries one string, which is passed to characters. Any other
                    // type value ends parsing with an exception whose message is messages[0]
                    // followed by the type.
                    handler.characters((CharSequence) comment);
                } else {
                    throw new CezanneThemeParsingException(messages[0] + type);
                }
            }
        }

        protected String readString() throws IOException {
            // Indices are unsigned 16-bit, so bytes 0x01 0x02 give 258. An index at or past the
            // table length becomes an IOException carrying messages[2] and the index.
            final int index = input.readShort() & 0xffff;

            try {
                return strings[index];
            } catch (IndexOutOfBoundsException e) {
                throw new IOException(messages[2] + index + "");
            }
        }

        // Decodes the protected string constants.
        private static String decodeMessage(final String text) {
            final char[] chars = text.toCharArray();
            int i = 0;
            while (i < chars.length) {
                final int mask;
                switch (i % 5) {
                    case 0:
                        mask = 49;
                        break;
                    case 1:
                        mask = 10;
                        break;
                    case 2:
                        mask = 75;
                        break;
                    case 3:
                        mask = 118;
                        break;
                    default:
                        mask = 24;
                        break;
                }
                chars[i] = (char) (chars[i] ^ mask);
                i++;
            }
            return new String(chars).intern();
        }

        /**
         * Each parse call sets this stream, and both readStringTable and readRecords read from it,
         * so the table is loaded before any record.
         */
        protected DataInputStream input;

        protected boolean compressed;

        /**
         * readStringTable fills this array and readString looks up entries in it.
         */
        protected String[] strings;

        private static final String[] messages = new String[]{decodeMessage(""), decodeMessage(""), decodeMessage("")};
    }
}
