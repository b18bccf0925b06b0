/*
 * Bytes from write and writeInt collect in a growable buffer until setHeader or flush calls
 * flushPending. flushPending emits a frame only when the current header is nonzero: the header
 * byte, the payload length as four big-endian bytes, then the payload in the encoding the current
 * mode selects. It then clears both header and count. Bytes buffered while the header is zero are
 * dropped at the next flushPending. Most DataOutput primitives throw
 * UnsupportedOperationException, so data is written as raw bytes or ints.
 */
package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

import java.io.DataOutput;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A {@link DataOutput} that buffers the written data and writes it as one block, preceded by the
 * header byte and the block length, whenever the header changes or the stream is flushed. Depending
 * on the mode the block is written plain, XOR scrambled or interleaved.
 */
@CodeGroup("cezanne-core")
public class ScramblingDataOutputStream extends FilterOutputStream implements Tagged, DataOutput {

  /**
   * Zero means no block is pending. Any other value causes the buffered bytes to be framed and
   * written on the next flushPending.
   */
  protected byte header;

  protected byte[] buffer;
  /**
   * Number of valid bytes in buffer. The buffer itself is allocated lazily by ensureCapacity.
   */
  protected int count;

  // 0: plain, 1: XOR scrambled, 2: interleaved
  protected int mode = 0;
  /**
   * Starting XOR value and per-byte increment used by mode 1.
   */
  protected byte key = (byte) 0x71;
  protected byte keyStep = (byte) 0x59;

  /**
   * Used by mode 2. blockSize must be positive, or the division in writeInterleaved fails.
   * partSize must not exceed blockSize, or the trailing-part length becomes negative.
   */
  protected int blockSize = 53;
  protected int partSize = 19;

  public ScramblingDataOutputStream(OutputStream rawOutput) {
    super(rawOutput);
  }

  /* ************************************************************************
   * Public method implementations
   * ************************************************************************ */

  public void setMode(int value) {
    // Values other than 1 and 2 select plain output. The mode is read at flush time, so it applies
    // to all bytes already buffered.
    mode = value;
  }

  public byte getKey() {
    return key;
  }

  public byte getKeyStep() {
    return keyStep;
  }

  public int getBlockSize() {
    return blockSize;
  }

  public void setBlockSize(int blockSize) {
    this.blockSize = blockSize;
  }

  public int getPartSize() {
    return partSize;
  }

  public void setPartSize(int partSize) {
    this.partSize = partSize;
  }

  /* ************************************************************************
   * Protected methods
   * ************************************************************************ */

  protected void ensureCapacity(int expected) {
    // The first allocation is at least 256 bytes. Later growth doubles the buffer or grows it to
    // the exact need, whichever is larger. For example, with length 256, count 250 and expected
    // 10, the new length is max(512, 260) = 512.
    try {
      if (buffer == null) {
        buffer = new byte[Math.max(256, expected)];
      } else if (buffer.length - count < expected) {
        byte[] newBuffer = new byte[Math.max(buffer.length * 2, count + expected)];
        System.arraycopy(buffer, 0, newBuffer, 0, count);
        buffer = newBuffer;
      }
    } catch (UnsupportedOperationException ex) {
      throw ex;
    }
  }

  /**
   * {@inheritDoc}
   */
  public void setHeader(byte header) throws IOException {
    // Pending bytes are flushed under the old header first, so each block carries the header that
    // was active while its bytes were written.
    flushPending();
    this.header = header;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void flush() throws IOException {
    flushPending();
    out.flush();
  }

  protected void flushPending() throws IOException {
    if (header != 0) {
      // Ensures buffer is non-null, so a block with no bytes written can still be emitted.
      ensureCapacity(0);

      out.write(header);
      // The length is the unencoded byte count. Both encodings emit exactly count bytes, so a
      // reader can use it directly.
      out.write((count >>> 24) & 0xff);
      out.write((count >>> 16) & 0xff);
      out.write((count >>> 8) & 0xff);
      out.write(count & 0xff);

      switch (mode) {
        case 1: {
          writeXored();
          break;
        }
        case 2: {
          writeInterleaved();
            break;
        }
        default: {
          out.write(buffer, 0, count);
          break;
        }
      }

      header = 0;
    }
    // count is reset even when no frame was written, which discards bytes buffered with a zero
    // header.
    count = 0;
  }

  protected void writeXored() throws IOException {
    int max = count;
    // The XOR value is kept in an int and only its low eight bits affect each byte. With the
    // defaults, byte 0 is XORed with 0x71, byte 1 with 0xCA and byte 2 with 0x23 (0x123
    // truncated). The buffer is modified in place, which is harmless because count is reset after
    // the write.
    int key = this.key;
    byte keyStep = this.keyStep;

    for (int i = 0; i < max; i++) {
      buffer[i] = (byte) ((buffer[i] ^ key));
      key += keyStep;
    }

    out.write(buffer, 0, max);
  }

  protected void writeInterleaved() throws IOException {
    int blockSize = this.blockSize;
    int partSize = this.partSize;
    int endSize = blockSize - partSize;

    // pairCount is the number of whole blocks. The remainder forms the trailing block. For
    // example, with count 130 and sizes 53/19, pairCount is 2, endCount is 24 and endOfs is 106.
    // The output is bytes 106–129, then 53–71, then 0–52, then 72–105, which totals 130.
    int pairCount = count / blockSize;
    int endCount = count - pairCount * blockSize;
    int endOfs = pairCount * blockSize;

    // write the single end block, if there is any
    out.write(buffer, endOfs, endCount);

    // write the first parts of all odd blocks
    for (int i = 1; i < pairCount; i += 2) {
      out.write(buffer, i * blockSize, partSize);
    }

    // write all even blocks completely
    for (int i = 0; i < pairCount; i += 2) {
      out.write(buffer, i * blockSize, blockSize);
    }

    // write the last parts of all odd blocks
    for (int i = 1; i < pairCount; i += 2) {
      out.write(buffer, i * blockSize + partSize, endSize);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void write(int b) throws IOException {
    ensureCapacity(1);
    // Only the low eight bits of b are kept.
    buffer[count++] = (byte) b;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void write(byte[] b, int off, int len) throws IOException {
    // off and len are not checked here. Invalid values make arraycopy throw without changing
    // count.
    ensureCapacity(len);
    System.arraycopy(b, off, buffer, count, len);
    count += len;
  }

  /* ************************************************************************
   * Implementation of DataOutput
   * ************************************************************************ */

  /**
   * {@inheritDoc}
   */
  public void writeBoolean(boolean v) throws IOException {
    // Among the DataOutput primitives only writeInt is implemented. This and the other primitives
    // throw, so callers must encode through writeInt or raw bytes.
    throw new UnsupportedOperationException();
  }

  /**
   * {@inheritDoc}
   */
  public void writeByte(int v) throws IOException {
    throw new UnsupportedOperationException();
  }

  /**
   * {@inheritDoc}
   */
  public void writeShort(int v) throws IOException {
    throw new UnsupportedOperationException();
  }

  /**
   * {@inheritDoc}
   */
  public void writeChar(int v) throws IOException {
    throw new UnsupportedOperationException();
  }

  /**
   * {@inheritDoc}
   */
  public void writeInt(int v) throws IOException {
    // Big-endian, the same byte order as DataOutputStream.writeInt.
    ensureCapacity(4);
    buffer[count++] = (byte) (v >>> 24);
    buffer[count++] = (byte) (v >>> 16);
    buffer[count++] = (byte) (v >>> 8);
    buffer[count++] = (byte) v;
  }

  public void writeIntArray(int[] ints) throws IOException {
    writeIntRange(ints, 0, ints.length);
  }

  /**
   * No bounds check is made up front. An index error partway through leaves the ints already
   * written in the buffer.
   */
  public void writeIntRange(int[] ints, int ofs, int len) throws IOException {
    try {
      for (int i = 0; i < len; i++) {
        writeInt(ints[ofs + i]);
      }
    } catch (IOException ex) {
      throw ex;
    }
  }

  /**
   * {@inheritDoc}
   */
  public void writeLong(long v) throws IOException {
    throw new UnsupportedOperationException();
  }

  /**
   * {@inheritDoc}
   */
  public void writeFloat(float v) throws IOException {
    throw new UnsupportedOperationException();
  }

  /**
   * {@inheritDoc}
   */
  public void writeDouble(double v) throws IOException {
    throw new UnsupportedOperationException();
  }

  /**
   * {@inheritDoc}
   */
  public void writeBytes(String s) throws IOException {
    throw new UnsupportedOperationException();
  }

  /**
   * {@inheritDoc}
   */
  public void writeChars(String s) throws IOException {
    throw new UnsupportedOperationException();
  }

  /**
   * {@inheritDoc}
   */
  public void writeUTF(String str) throws IOException {
    throw new UnsupportedOperationException();
  }

}
