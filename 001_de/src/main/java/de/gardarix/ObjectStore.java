/*
 * Slot storage of a tracked logical size, tied to one owning Filter. The backing array is created
 * only on the first write and then grows on demand. Values pass through NullObject wrapping on
 * store and unwrapping on read. insertGap and removeRange shift slots and adjust the size, keeping
 * positions aligned with inserted or removed rows.
 */
package de.gardarix;

import java.util.Arrays;

public class ObjectStore
{	
	private static final long serialVersionUID = 1L;	
	protected Object[] elements;
    protected Filter owner;
    protected int size;

    private static final String strings[] = {
        decode(""), decode("")
    };

    // strings are kept masked in the class file and unmasked on class load
    private static String decode(String text) {
        // Same five-key XOR scheme, with this class's own keys.
        char[] chars = text.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
            case 0: mask = 37; break;
            case 1: mask = 111; break;
            case 2: mask = 23; break;
            case 3: mask = 96; break;
            default: mask = 120; break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }

    public ObjectStore(int size) {
        this.size = size;
    }

    public Filter getOwner() {
        return owner;
    }

    /**
     * Before any write, every index reads as null.
     */
    public Object get(int index) {
        if (elements == null)
            return null;
        return NullObject.unwrapNull(elements[index]);
    }

    /**
     * The first owner to write claims the store, and a later write by another owner throws
     * IllegalArgumentException naming both. The array is sized to the current logical size before
     * the value is stored.
     */
    public void setElement(int index, Filter owner, Object value) {
        SwingUtils.requireNonNull(strings[1], owner);
        if (this.owner == null) {
            this.owner = owner;
            if (!AbstractDelegatingModel.sharedFlag) {
                ensureCapacity(size);
                elements[index] = NullObject.wrapNull(value);
                return;
            }
        }
        if (this.owner != owner)
            throw new IllegalArgumentException(owner + strings[0] + this.owner);
        ensureCapacity(size);
        elements[index] = NullObject.wrapNull(value);
    }

    public boolean isSet(int index) {
        if (elements == null)
            return false;
        // A slot counts as set when it was written and not cleared since.
        return elements[index] != null;
    }

    public void clearElement(int index) {
        if (elements == null)
            return;
        elements[index] = null;
    }

    public void clear() {
        // Also forgets the owner, so a different Filter may claim the store next.
        owner = null;
        elements = null;
    }

    public void insertGap(int start, int size) {
        if (elements != null) {
            // Example: with size 5, insertGap(2,3) grows to 8 slots, moves slots 2..4 to 5..7 and
            // empties 2..4. With no array yet, only the size changes.
            ensureCapacity(this.size + size);
            int length = this.size - start;
            if (length > 0)
                System.arraycopy(elements, start, elements, start + size, length);
            Arrays.fill(elements, start, start + size, null);
        }
        this.size += size;
    }

    public void removeRange(int start, int count) {
        if (elements != null) {
            int i = start + count;
            // Example: with size 8, removeRange(2,3) copies slots 5..7 down to 2..4, nulls 5..7,
            // and leaves size 5.
            int length = size - i;
            System.arraycopy(elements, i, elements, start, length);
            Arrays.fill(elements, start + length, size, null);
        }
        size -= count;
    }

    public void clearRange(int start, int count) {
        if (elements == null)
            return;
        Arrays.fill(elements, start, start + count, null);
    }

    protected void ensureCapacity(int elementsNeeded) {
        // The first allocation is exact. Later growth takes one and a half times plus one, or the
        // needed count if larger; for example, 10 slots needing 11 grow to 16. Only the first size
        // slots are copied across.
        if (elements == null)
            elements = new Object[elementsNeeded];
        else {
            int length = elements.length;
            if (elementsNeeded > length) {
                Object aobj[] = elements;
                int i = length * 3 / 2 + 1;
                if (i < elementsNeeded)
                    i = elementsNeeded;
                elements = new Object[i];
                System.arraycopy(aobj, 0, elements, 0, size);
            }
        }
    }
}
