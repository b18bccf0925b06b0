package de.gardarix.blockcoding;

import java.io.IOException;

/**
 * Reads the typed values of a block-coded text one after the other.
 */
public interface BlockParser {

	/**
	 * Returns the next value.
	 *
	 * @throws IOException where the text holds no further valid block
	 */
	Binding<?> next() throws IOException;

	/**
	 * This closes the reader the parser was created with.
	 */
	void close() throws IOException;
}
