/*
 * Static helpers that compare lists element by element by identity, and that read a Swing
 * ListModel by searching it or copying it into an ArrayList.
 */
package de.gardarix;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ListModel;

public class ListUtil {

    /**
     * A list of elements are equal in terms of {@code ==}.
     *
     * @return true iff all elements are {@code ==}.
     */
    public static boolean sameElements(final List first, final List second) {

        // The same instance counts as equal, and that includes two nulls.
        if (first == second) {
            return true;
        }

        if (first == null || second == null) {
            return false;
        }

        Iterator a = first.iterator();
        Iterator b = second.iterator();

        while (a.hasNext() && b.hasNext()) {
            if (a.next() != b.next()) {
                return false;
            }
        }

        // The lists match only if both iterators run out together; for example, [a] against [a, b]
        // returns false here.
        return !(a.hasNext() || b.hasNext());
    }

    /**
     * Returns index of a given {@link javax.swing.ListModel} element or -1 if absent.
     */
    public static int indexOf(final ListModel model, final Object element) {

        int size = model.getSize();

        for (int index = 0; index < size; index++) {
            // Compares through SwingUtils.equalsNullSafe; when duplicates exist, the lowest
            // matching index is returned.
            if (SwingUtils.equalsNullSafe(model.getElementAt(index), element)) {
                return index;
            }
        }

        return -1;
    }

    public static List toList(final ListModel model) {

        if (model == null) {
            return null;
        }

        // Capacity is taken from the size so the list never regrows; the result is a snapshot that
        // later model changes don't affect.
        List list = new ArrayList(model.getSize());

        for (int i = 0, s = model.getSize(); i < s; i++) {
            list.add(model.getElementAt(i));
        }

        return list;
    }

    public static Iterator<?> iterator(final ListModel model) {
        // Iterates over a snapshot copy, so changes to the model during iteration are not seen.
        return toList(model).iterator();
    }

}
