package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

import java.io.DataInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the parts of a Cezanne image resource: property codes, numbers and pixels (big-endian, as
 * {@link java.io.DataOutput} writes them).
 * <p>
 * A resource may declare a scrambled pixel format (the parameters of a {@link ScramblingDataOutputStream}); this
 * reader records it but does not unscramble: reading pixels of such a resource fails with an {@link IOException}.
 */
@CodeGroup("cezanne-util")
public class ImageDataReader extends FilterInputStream {

	/** A property of the image data: its code. */
	public static class Property {
		public final int code;

		public Property(int code) {
			this.code = code;
		}
	}

	protected final DataInputStream data;
	protected int pixelFormat;
	/**
	 * The format parameters are only stored; reading never uses them.
	 */
	protected byte firstFormatByte;
	protected byte secondFormatByte;
	protected int firstFormatInt;
	protected int secondFormatInt;

	public ImageDataReader(InputStream in) {
		super(new DataInputStream(in));
		// Keeps the wrapped stream typed as DataInputStream so numbers are read big-endian.
		this.data = (DataInputStream) this.in;
	}

	/**
	 * @return The next property code.
	 * @throws IOException at the end of the data
	 */
	public Property readProperty() throws IOException {
		// Reads a single byte, so codes range from 0 to 255, and -1 marks the end.
		int code = data.read();
		if (code < 0) {
			throw new IOException("end of image data");
		}
		return new Property(code);
	}

	/**
	 * Reads a number; once a scrambled pixel format is declared, numbers (pixels) can no longer be read.
	 */
	public int readInt() throws IOException {
		// Format 0 means plain pixels. Any other value stops every further number read, including
		// numbers that are not pixels.
		if (pixelFormat != 0) {
			throw new IOException("scrambled pixel data (format " + pixelFormat + ") is not supported");
		}
		return data.readInt();
	}

	/**
	 * Reads pixels stored one after another.
	 */
	public void readInts(int[] values) throws IOException {
		// A failure partway leaves the earlier entries filled and the rest unchanged.
		for (int i = 0; i < values.length; i++) {
			values[i] = readInt();
		}
	}

	public void setPixelFormat(int pixelFormat) {
		this.pixelFormat = pixelFormat;
	}

	public void setFirstFormatByte(byte value) {
		this.firstFormatByte = value;
	}

	public void setSecondFormatByte(byte value) {
		this.secondFormatByte = value;
	}

	public void setFirstFormatInt(int value) {
		this.firstFormatInt = value;
	}

	public void setSecondFormatInt(int value) {
		this.secondFormatInt = value;
	}
}
