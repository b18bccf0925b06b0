/*
 * Adapts a ValueModel holding an Insets into a model for a single numeric side, chosen by the bit
 * mask passed to the constructor. Reading gives that side as a Double, and writing puts a new
 * Insets with that side replaced on the subject, keeping the other sides.
 */
package de.gardarix.iconbook.view;

import com.jgoodies.binding.value.AbstractConverter;
import com.jgoodies.binding.value.ValueModel;

import java.awt.Insets;

/**
 * Exposes one side of an {@link Insets} value. Side mask bits: 1 top,
 * 2 bottom, 4 left, 8 right.
 */
public class InsetsSideConverter extends AbstractConverter
{

    private static final long serialVersionUID = 1L;

    private int sideMask;

    public InsetsSideConverter(ValueModel subject, int sideMask)
    {
        super(subject);
        this.sideMask = sideMask;
    }

    /**
     * With several bits set, only the first match in the order left, right, top, bottom is read,
     * so mask 5 (top and left) reports the left side; a mask with none of the four bits throws
     * IllegalArgumentException.
     */
    public Object convertFromSubject(Object subjectValue)
    {
        if (subjectValue == null) {
            return null;
        }

        if ((this.sideMask & 4) == 4) {
            return new Double(((Insets) subjectValue).left);
        }

        if ((this.sideMask & 8) == 8) {
            return new Double(((Insets) subjectValue).right);
        }

        if ((this.sideMask & 1) == 1) {
            return new Double(((Insets) subjectValue).top);
        }

        if ((this.sideMask & 2) == 2) {
            return new Double(((Insets) subjectValue).bottom);
        }

        throw new IllegalArgumentException();
    }

    /**
     * Each set bit writes its own new Insets, and the subject is re-read before each step so
     * earlier writes survive: mask 3 with value 7 sets top and then bottom to 7 through two
     * setValue calls. The value is cut to an int, so 2.9 becomes 2, and null clears the whole
     * subject.
     */
    public void setValue(Object newValue)
    {
        if (newValue == null) {
            subject.setValue(null);
            return;
        }

        // A non-null write needs the subject to already hold an Insets.
        Insets insets = (Insets) subject.getValue();

        if ((this.sideMask & 4) == 4) {
            subject
                    .setValue(new Insets(insets.top, ((Number) newValue)
                            .intValue(), insets.bottom, insets.right));
        }

        insets = (Insets) subject.getValue();

        if ((this.sideMask & 8) == 8) {
            subject
                    .setValue(new Insets(insets.top, insets.left, insets.bottom,
                            ((Number) newValue).intValue()));
        }

        insets = (Insets) subject.getValue();

        if ((this.sideMask & 1) == 1) {
            subject
                    .setValue(new Insets(((Number) newValue).intValue(),
                            insets.left, insets.bottom, insets.right));
        }

        insets = (Insets) subject.getValue();

        if ((this.sideMask & 2) == 2) {
            subject
                    .setValue(new Insets(insets.top, insets.left,
                            ((Number) newValue).intValue(), insets.right));
        }
    }
}
