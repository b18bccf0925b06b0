package de.gardarix.blockcoding.version0;

import java.io.IOException;

// Scrambles the values of the wrapped source with a table whose entries
// are taken from Entropy on first use.
public class SeededTable extends Generator {
  protected int count;
  protected ScrambleBuffer table;

  public SeededTable(Tokenizer source, int count) {
    super(source);

    this.count = count;
  }

  @Override
  protected int nextValue() throws IOException {
    if (table == null) {
      table = new ScrambleBuffer(bits, count);
      for (int i=0; i < count; ++i) {
        table.set(i, Entropy.next());
      }
    }

    return table.scramble(super.nextValue());
  }
}
