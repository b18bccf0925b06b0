package de.gardarix.cezanne.ui;

import java.awt.Component;

import de.gardarix.cezanne.Persistable;

/**
 * Default table header handler with an empty method.
 */
public class CezanneTableHeaderAdapter implements Persistable {

    private static final long serialVersionUID = 1L;

    /**
     * @param headerUi
     *            the UI
     * @param headerComp
     *            the header component
     * @param colIndex
     *            the column index
     */
    public void onHeaderEvent(final CezanneTableHeaderUI headerUi, Component headerComp, int colIndex) {
        // empty body
    }

    public static boolean headerFlag;

}
