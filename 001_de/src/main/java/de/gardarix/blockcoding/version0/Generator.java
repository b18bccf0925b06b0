package de.gardarix.blockcoding.version0;

import java.io.IOException;

/**
 * A tokenizer that takes its values from another one, to transform them.
 */
public class Generator extends Tokenizer {
  protected Tokenizer source;

  public Generator(Tokenizer source) {
    // The source's bit count is taken, so this mask equals the source's.
    super(source.bits);
    this.source = source;
  }

  @Override
  protected void prepare() throws IOException {
    source.prepare();
  }

  @Override
  protected int matchIndex() throws IOException {
    return source.matchIndex();
  }

  @Override
  protected int nextValue() throws IOException {
    // This returns the source's value, already masked by the source; subclasses transform it here.
    return source.nextValue();
  }
}
