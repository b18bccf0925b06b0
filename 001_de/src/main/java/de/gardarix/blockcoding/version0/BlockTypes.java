/*
 * Keeps a static table of 32 slots, and each public constant registers one BlockType at a fixed
 * index while the class initializes. get reads a slot directly and getDefault returns EMPTY.
 * Registering a second type at an index that is already taken throws.
 */
package de.gardarix.blockcoding.version0;

import de.gardarix.blockcoding.TypeTag;
import de.gardarix.blockcoding.TypeTags;

/**
 * A default Block Type lookup table with statically declared types.
 */
public class BlockTypes implements BlockLookup {
  private static final String[] TEXTS = {
      unmask(""), unmask("")
  };

  // stored texts are XOR-masked with a five-value cycle
  private static String unmask(String text) {
    char[] chars = text.toCharArray();
    for (int i=0; i < chars.length; ++i) {
      int mask;
      switch (i % 5) {
        case 0:
          mask = 68;
          break;
        case 1:
          mask = 77;
          break;
        case 2:
          mask = 125;
          break;
        case 3:
          mask = 41;
          break;
        default:
          mask = 35;
          break;
      }
      chars[i] = (char)(chars[i] ^ mask);
    }
    return new String(chars).intern();
  }

  /**
   * Static fields initialize in textual order, so TEXTS and this array must stay above the
   * constants; if they moved below, register would run against null. Indices 0 to 6 are filled
   * below, and the other slots stay null.
   */
  protected static BlockType<?>[] registry = new BlockType[32];

  protected static <T> BlockType<T> register(TypeTag<T> type, int index, int limit) {
    // Duplicate indices are refused so that two constants cannot silently share a slot. An index
    // outside 0..31 throws ArrayIndexOutOfBoundsException instead.
    if (registry[index] != null) {
      throw new IllegalArgumentException(TEXTS[0] + index + TEXTS[1]);
    }
    BlockType<T> result = new BlockType<T>(index, type, limit);
    registry[index] = result;
    return result;
  }

  /**
   * Registered with a null type tag. It is the type getDefault hands out.
   */
  public static final BlockType<Void> EMPTY
      = register(null, 0, -1);

  public static final BlockType<Void> UNARY
      = register(TypeTags.VOID, 1, -1);

  public static final BlockType<Integer> INT_SMALL
      = register(TypeTags.SMALL_INT, 2, 25);

  public static final BlockType<Integer> INT_MEDIUM
      = register(TypeTags.INT, 3, 30);

  public static final BlockType<Integer> INT_LARGE
      = register(TypeTags.INT, 4, 15);

  public static final BlockType<Entropy> ITEM_A
      = register(TypeTags.ITEM, 5, -1);

  public static final BlockType<Entropy> ITEM_B
      = register(TypeTags.ITEM, 6, -1);

  @Override
  public BlockType<?> get(int index) {
    // There is no bounds check: indices outside 0..31 throw, and indices with nothing registered
    // return null.
    return registry[index];
  }

  @Override
  public BlockType<?> getDefault() {
    return EMPTY;
  }
}
