package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the fields of encoded data: a field starts with its id byte, followed by its values.
 * Integers are stored big-endian. Data written in one of the decoding modes is not supported and
 * fails with an {@link IOException}.
 */
@CodeGroup("cezanne-util")
public class EncodedDataReader implements Closeable {

	/** The header of a field. */
	public static class Field {
		public final int id;

		public Field(int id) {
			this.id = id;
		}
	}

	protected final InputStream in;

	protected int decodingMode;
	protected byte primaryByteOption;
	protected byte secondaryByteOption;
	protected int primaryIntOption;
	protected int secondaryIntOption;

	public EncodedDataReader(InputStream in) {
		this.in = in;
	}

	public void setDecodingMode(int decodingMode) {
		this.decodingMode = decodingMode;
	}

	public void setPrimaryByteOption(byte option) {
		this.primaryByteOption = option;
	}

	public void setSecondaryByteOption(byte option) {
		this.secondaryByteOption = option;
	}

	public void setPrimaryIntOption(int option) {
		this.primaryIntOption = option;
	}

	public void setSecondaryIntOption(int option) {
		this.secondaryIntOption = option;
	}

	/**
	 * Reads the header of the next field.
	 * @throws EOFException if the data ends
	 */
	public Field nextField() throws IOException {
		// Reads without checking the decoding mode, so headers can be read in any mode.
		int id = in.read();
		if (id < 0) {
			throw new EOFException();
		}
		return new Field(id);
	}

	/** Reads one byte, -1 at the end of the data. */
	public int read() throws IOException {
		checkDecodingMode();
		return in.read();
	}

	public int readInt() throws IOException {
		checkDecodingMode();
		int b1 = in.read();
		int b2 = in.read();
		int b3 = in.read();
		int b4 = in.read();
		// Each byte read is 0..255 and the end of data is -1, so any -1 makes the OR negative.
		if ((b1 | b2 | b3 | b4) < 0) {
			throw new EOFException();
		}
		// Big-endian: the bytes 0x00 0x00 0x01 0x02 give 258. A first byte of 0x80 or more gives a
		// negative int.
		return (b1 << 24) | (b2 << 16) | (b3 << 8) | b4;
	}

	public void readInts(int[] target) throws IOException {
		for (int i = 0; i < target.length; i++) {
			// On an early end of the data, the entries read so far are already filled.
			target[i] = readInt();
		}
	}

	protected void checkDecodingMode() throws IOException {
		// Only mode 0 is read. Every other mode fails before a byte is consumed.
		if (decodingMode != 0) {
			throw new IOException("Unsupported decoding mode " + decodingMode);
		}
	}

	@Override
	public void close() throws IOException {
		in.close();
	}
}
