/*
 * Keeps a fixed set of integer slots, each holding the largest value raised into it since the last
 * reset, and derives an extent and activity flags from them.
 */
package de.gardarix.cezanne;

import java.util.Arrays;

public class LimitTracker {
    // slot indices into the tracked values, assigned in order
    public static final byte SPACING;
    public static final byte BASE;
    public static final byte EXTRA;
    public static final byte PADDING;
    public static final byte ACTIVE;
    public static final byte LOCKED;
    public static final byte PINNED;
    public static final byte HIDDEN;
    /**
     * Ends at 8 after the static block, which is the number of slots; each instance sizes its
     * array from it.
     */
    protected static byte count;

    static {
        count = 0;
        SPACING = count++;
        BASE = count++;
        EXTRA = count++;
        PADDING = count++;
        ACTIVE = count++;
        LOCKED = count++;
        PINNED = count++;
        HIDDEN = count++;
    }

    protected int[] slots = new int[count];

    public LimitTracker() {
        reset();
    }

    public void reset() {
        Arrays.fill(slots, 0);
    }

    /**
     * Only ever increases a slot: a value below the current maximum, including any negative value
     * after reset, leaves it unchanged. Returns the resulting maximum.
     */
    public int raise(byte type, int value) {
        slots[type] = Math.max(slots[type], value);
        return slots[type];
    }

    public int get(byte type) {
        return slots[type];
    }

    public boolean isActive() {
        return slots[ACTIVE] > 0;
    }

    /**
     * SPACING, BASE and EXTRA are not checked here.
     */
    public boolean isOnlyActive() {
        if (slots[ACTIVE] == 0) {
            return false;
        }
        return slots[ACTIVE] > 0 && slots[PADDING] == 0 && slots[LOCKED] == 0
                && slots[PINNED] == 0 && slots[HIDDEN] == 0;
    }

    /**
     * Spacing counts only when there is padding. Example: BASE 10, PADDING 4, SPACING 2 gives 16;
     * with PADDING 0 it gives 10.
     */
    public int computeExtent() {
        int extent = slots[BASE];
        if (slots[PADDING] > 0) {
            extent = extent + slots[PADDING] + slots[SPACING];
        }
        return extent;
    }

    public static boolean enabled;
}
