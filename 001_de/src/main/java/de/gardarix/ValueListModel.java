/*
 * Presents the list model held by a value model as a list model itself. Size and elements are read
 * from whichever list the value model holds at the moment of the call. onEvent handles change
 * events coming from the delegate built in createDelegate, passing the content events of the
 * current list on, and turning a replacement of the whole list into a size change from the old
 * size to the new one.
 */
package de.gardarix;

import com.jgoodies.binding.value.ValueModel;

import javax.swing.ListModel;

/**
 * A list model that shows the list model held by a value model and forwards
 * its content and size changes.
 * 
 * 
 */
public class ValueListModel extends AbstractDelegatingModel {

    private static final long serialVersionUID = 1L;

    public ValueListModel() {
    }

    public ValueListModel(ListModel list) {
        super(list);
    }

    @Override
    protected AbstractModelAdapter createDelegate(ValueModel valueModel) {
        return new ListModelListener(valueModel);
    }

    public ListModel getListModel() {
        return (ListModel) getValueModel().getValue();
    }

    public void setListModel(ListModel newValue) {
        getValueModel().setValue(newValue);
    }

    @Override
    public int getSize() {
        ListModel target = getListModel();
        // With no list held, the model reads as empty.
        return target == null ? 0 : target.getSize();
    }

    @Override
    public Object getElementAt(int index) {

        ListModel target = getListModel();
        if (target == null) {
            // With no list held, every index is out of range.
            throw new IndexOutOfBoundsException(strings[2] + index + strings[1]);
        }
        return target.getElementAt(index);

    }

    @Override
    public void onEvent(ModelChangeEvent t) {

        // Events from any other source are ignored.
        if (t.getSource() != delegate2)
            return;

        // An event that the event support reports as consumed goes no further.
        if (getEventSupport().consume(t))
            return;

        // 1: contents of the current list changed
        if (t.getType() == 1) {

            // Passes on the original event of the held list.
            getEventSupport().processDerived(t.getSourceEvent());

        }

        // 2: the list model itself was replaced
        if (t.getType() == 2) {
            // Checks that the new value is a ListModel before it is cast below.
            validateValue(t.getNewValue());
            ListModel oldValue = (ListModel) t.getOldValue();
            ListModel newValue = (ListModel) t.getNewValue();
            // Replacing a 3-element list by a 5-element one fires a size change from 3 to 5;
            // replacing it by null fires 3 to 0.
            int oldSize = oldValue == null ? 0 : oldValue
                    .getSize();
            int newSize = newValue == null ? 0 : newValue
                    .getSize();
            getEventSupport().fireSizeChanged(oldSize, newSize);
        }

    }

    protected void validateValue(Object value) {
        SwingUtils.checkInstance(strings[0], value, ListModel.class, true);
    }

    /**
     * Decodes an obfuscated string literal (XOR with a five-value key).
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 118;
                break;
            case 1:
                key = 47;
                break;
            case 2:
                key = 10;
                break;
            case 3:
                key = 100;
                break;
            default:
                key = 76;
                break;
            }
            // The key cycles with the position, so the sixth character uses the first key again.
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static final String[] strings = { decode(""), decode(""),
            decode("") };
}
