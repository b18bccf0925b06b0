/*
 * A stream that detects an optional 8-byte header and then xor-decodes every byte after it. The
 * header counts only if bytes 4 to 7 equal the low bytes of four values taken over bytes 0 to 3:
 * their xor, a shift-left xor, a shift-right xor and their sum. Otherwise the bytes are pushed
 * back and the stream reads as plain data. When decoding, each byte advances key by 83 and is
 * xored with the key's low byte. All of read(), read(byte[], int, int) and skip share that key
 * state.
 */
package de.gardarix.iconbook;

import de.gardarix.iconbook.view.ViewState;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

/**
 * Support xoring.
 */
public class XorPushbackInputStream extends PushbackInputStream
{
	protected static final int BLOCK_SIZE;
	
	public XorPushbackInputStream(InputStream in) throws IOException
	{
		super(in, 8);
		readHeader();
	}

	/**
	 * The current xor key.
	 */
	protected int key;

	/**
	 * Whether to decode.
	 */
	protected boolean decoding;

	/**
	 * Load the header; an 8 byte header whose last 4 bytes are checksums of
	 * the first 4 switches decoding on, anything else is pushed back.
	 */
	protected void readHeader() throws IOException
	{
		int counter = ActionFlags.counter;
		byte[] header;
		// The header is checked only if at least 8 bytes are available at once; otherwise the
		// stream stays undecoded.
		if (available() >= (header = new byte[8]).length)
		{
			read(header);
			int xor = 0;
			int shiftLeft = 0;
			int shiftRight = 0;
			int sum = 0;
			int index = 0;
			for (; index < 4; index++)
			{
				int u = header[index] & 0xff;
				xor = xor ^ u;
				shiftLeft = (shiftLeft << 1) ^ u;
				shiftRight = (shiftRight >>> 1) ^ u;
				sum += u;
				if (counter != 0) {
					return;
				}
				if (counter != 0) {
					break;
				}
			}
			// For header bytes 1, 2, 3, 4 the values are xor 4, shiftLeft 2, shiftRight 5 and sum
			// 10, so 1,2,3,4,4,2,5,10 switches decoding on with key 4.
			if ((((byte) xor == header[4] && (byte) shiftLeft == header[5]) && (byte) shiftRight == header[6])
					&& (byte) sum == header[7])
			{
				decoding = true;
				key = xor;
			}
			else
			{
				// The pushback buffer holds exactly 8 bytes, so the whole header fits back into
				// the stream.
				unread(header);
			}
		}
	}

	@Override
	public int available() throws IOException
	{
		return super.available();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int read() throws IOException
	{
		int i = super.read();
		if (decoding && i != -1)
		{
			key += 83;
			// With key 4, the first decoded byte is xored with 87 (4 + 83).
			i = (i ^ key) & 0xff;
		}
		return i;
	}

	/**
	 * Decodes the bytes read.
	 */
	@Override
	public int read(byte[] b, int off, int len) throws IOException
	{
		int counter = ActionFlags.counter;
		int i = super.read(b, off, len);
		if (decoding)
		{
			// End of stream returns -1, and decode leaves the key unchanged for non-positive
			// lengths.
			key = decode(b, off, i, key);
		}
		if (ViewState.counter != 0)
		{
			ActionFlags.counter = ++counter;
		}
		return i;
	}

	protected static int decode(byte[] b, int off, int len, int bias)
	{
		int counter = ActionFlags.counter;
		if (len > 0)
		{
			int index = 0;
			int position = off;
			for (; index < len; index++)
			{
				// The key is advanced before it is used, which matches the single-byte read().
				b[position] = (byte) ((b[position] & 0xff) ^ ((bias += 83) & 0xff));
				position++;
				if (counter != 0)
				{
					break;
				}
			}
		}
		return bias;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public long skip(long n) throws IOException
	{
		int counter = ActionFlags.counter;
		n = super.skip(n);
		if (decoding)
		{
			int steps = 0;
			// Skipped bytes are never xored, but the key must move as if they were; only the key's
			// low byte matters, and it repeats every BLOCK_SIZE steps, so n modulo BLOCK_SIZE
			// steps are enough.
			steps = (int) n % BLOCK_SIZE;
			while (steps > 0)
			{
				steps--;
				key += 83;
				if (counter != 0) break;
			}
		}
		return n;
	}

	static 
	{
		int sum = 0;
		int steps = 0;
		loop: for (;;)
		{
			// The loop finds the smallest step count at which the sum of the 83s has a zero low
			// byte; since 83 is odd this is 256, as 83 times 256 is 0x5300.
			sum = sum + 0x53;
			steps++;
			if ((sum & 0xff) == 0)
			{
				BLOCK_SIZE = steps;
				break loop;
			}
		}
	}
}
