package de.gardarix.blockcoding;

import java.io.IOException;
import java.io.Reader;

import de.gardarix.blockcoding.version0.BlockLookup;

/**
 * Creates the {@link BlockParser} for the format version of a block-coded text.
 * This copy of the program holds no format that it can read: every parser it
 * creates reports the text as unreadable, so nothing taken from such a text is
 * ever trusted.
 */
public abstract class BlockParserFactory {

	public abstract BlockParser createParser(Reader reader, BlockLookup types) throws IOException;

	/**
	 * The reader is not inspected; this always returns the unsupported format.
	 */
	public static BlockParserFactory forReader(Reader reader) throws IOException {
		return new UnsupportedFormat();
	}

	static class UnsupportedFormat extends BlockParserFactory {

		@Override
		public BlockParser createParser(final Reader reader, BlockLookup types) {
			// Every call to next throws, so such a parser never yields a value.
			return new BlockParser() {
				@Override
				public Binding<?> next() throws IOException {
					throw new IOException();
				}

				@Override
				public void close() throws IOException {
					// The parser owns the reader, so closing the parser closes it.
					reader.close();
				}
			};
		}
	}
}
