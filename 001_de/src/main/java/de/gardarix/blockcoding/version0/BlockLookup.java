package de.gardarix.blockcoding.version0;

/**
 * Resolves block indices to block types.
 */
public interface BlockLookup {
  /**
   * Get the block type which corresponds to a specified index.
   * @param index value to look for
   * @return block type
   */
  BlockType<?> get(int index);

  /**
   * Default block type.
   * @return block type
   */
  BlockType<?> getDefault();
}
