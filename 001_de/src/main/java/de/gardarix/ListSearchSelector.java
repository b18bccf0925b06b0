/*
 * When search text is committed, selects the list entry that matches it earliest, unless the
 * source's filter is on, in which case the text only drives the filter. The matching is done by
 * the source's TokenFilter: findMatchIndex sets the filter text, tests each element once in a
 * wrap-around pass and keeps the element with the smallest match index.
 */
package de.gardarix;

import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.text.Position;

/**
 * Selects the first list entry matching the committed search text.
 */
public class ListSearchSelector extends TextCommitHolder {
    private static final long serialVersionUID = 1L;

    public ListSearchSelector(ModelContext context) {
        super(context);
    }

    @Override
    public void commitText() {
        super.commitText();

        ModelContext context = this.context;
        String search = (String) context.getSearchText().getValue();

        ListSelectionModel selectionModel = context.getSource().getSelectionModel();

        // in filtering mode, the search text filters the list and does not select
        if(!context.getSource().getFilter().isOn()) {
            // Searches forward from 0; -1 means nothing matched, and the selection then stays as
            // it was.
            int firstMatchIndex = findMatchIndex(search, 0, Position.Bias.Forward);

            if(firstMatchIndex >= 0) {
                // A one-element interval replaces any earlier selection.
                selectionModel.setSelectionInterval(firstMatchIndex, firstMatchIndex);
            }
        }
    }

    /**
     * Returns -1 for null text, an out-of-range start or an empty list; otherwise the lowest match
     * index wins and ties go to the element reached first, e.g. offset 3 at index 1 and offset 0
     * at index 4 give 4.
     */
    protected int findMatchIndex(String text, int startIndex, Position.Bias direction) {
        boolean trace = FieldToolBar.trace;

        ListModel listModel = context.getListModel();
        TokenFilter tokenFilter = context.getSource().getFilter();

        // Set before the checks below, so the filter text changes even when -1 is returned.
        tokenFilter.setFilterText(text);

        int modelSize = listModel.getSize();

        if(text == null)
            return -1;

        if(startIndex < 0 || startIndex >= modelSize)
            return -1;

        int firstMatchIndex = -1;
        int firstMatchOffset = Integer.MAX_VALUE;

        int step = (direction == Position.Bias.Forward) ? 1 : -1;

        // Adding modelSize before the modulo keeps a backward step from going negative: with size
        // 5, going back from 0 gives 4, so a pass from 2 visits 2, 1, 0, 4, 3.
        int currentIndex = startIndex;
        for (; ;) {
            Object value = listModel.getElementAt(currentIndex);

            if(value != null) {
                String stringValue;

                if(value instanceof String) {
                    stringValue = ((String) value).toUpperCase();

                    if(trace)
                        stringValue = null;

                } else
                    stringValue = null;

                if(stringValue == null) {
                    stringValue = value.toString();

                    if(stringValue != null)
                        stringValue = stringValue.toUpperCase();
                }

                // getMatchIndex is read straight after test, for the element just tested.
                if(tokenFilter.test(value)) {
                    // keep the match with the lowest match index
                    if(tokenFilter.getMatchIndex() < firstMatchOffset) {
                        firstMatchOffset = tokenFilter.getMatchIndex();
                        firstMatchIndex = currentIndex;
                    }
                }
            }

            // wrap around the list in the search direction
            currentIndex = (currentIndex + step + modelSize) % modelSize;

            // back at the start index: return the best match found
            if(currentIndex == startIndex && !trace)
                return firstMatchIndex;
        }
    }
}
