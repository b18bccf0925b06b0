/*
 * Turns characters from a StringReader into choice indices for the Tokenizer base. matchIndex
 * reads past any run of the current character, upper-cases the next one unless the reader is
 * case-sensitive, and returns its position in the choices string. The constructor rejects a bit
 * width larger than the number of choices can cover, and prepare needs no setup.
 */
package de.gardarix.blockcoding.version0;

import java.io.EOFException;
import java.io.IOException;
import java.io.StringReader;

public class CharChoiceReader extends Tokenizer {
  protected StringReader reader;
  protected String choices;
  protected boolean caseSensitive;
  protected char current;

  private static final String[] TEXTS = {
      unmask(""), unmask(""), unmask("")
  };

  // stored texts are XOR-masked with a five-value cycle
  private static String unmask(String text) {
    char[] chars = text.toCharArray();
    for (int i=0; i < chars.length; ++i) {
      int mask;
      switch (i % 5) {
        case 0:
          mask = 86;
          break;
        case 1:
          mask = 20;
          break;
        case 2:
          mask = 2;
          break;
        case 3:
          mask = 88;
          break;
        default:
          mask = 103;
          break;
      }
      chars[i] = (char)(chars[i] ^ mask);
    }
    return new String(chars).intern();
  }

  public CharChoiceReader(StringReader reader, int bits,
                          String choices, boolean caseSensitive, char current) {
    super(bits);

    // Gives the largest whole number of bits the choice list can encode. With 10 choices, log2(10)
    // ≈ 3.32 floors to 3, so this.bits (set by the Tokenizer constructor) above 3 is rejected. An
    // empty choices string gives negative infinity, which casts to Integer.MIN_VALUE, so it is
    // always rejected.
    int maxBits = (int)Math.floor(
        Math.log(choices.length()) / Math.log(2));
    if (this.bits > maxBits) {
      throw new IllegalArgumentException(TEXTS[0]);
    }

    this.reader = reader;
    this.choices = choices;
    this.caseSensitive = caseSensitive;
    this.current = current;
  }

  @Override
  protected void prepare() throws IOException {
    // nothing
  }

  @Override
  protected int matchIndex() throws IOException {
    int character = current;
    // Characters equal to current are skipped. Reaching end of input while skipping them raises
    // EOFException.
    while (character == current) {
      character = reader.read();
      if (character == -1) {
        throw new EOFException();
      }
    }

    // Only the character that was read is upper-cased, so in case-insensitive mode letters in
    // choices match only if they are stored in upper case.
    if (!caseSensitive) {
      character = Character.toUpperCase( (char)character );
    }

    for (int i=0; i < choices.length(); ++i) {

      if (character == choices.charAt(i)) {
        return i;
      }
    }

    // A character that is not among the choices ends the read with an IOException that carries the
    // character's numeric code, since character is an int.
    throw new IOException(TEXTS[2] + character + TEXTS[1]);
  }
}
