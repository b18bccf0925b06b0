/*
 * Shows the text of the ErrorComponent bound as this component's value in a read-only white text
 * area. The area is wrapped in a 400 by 120 scroll pane when the content reports itself
 * scrollable.
 */
package unnamed;

import de.gardarix.AbstractBoundComponent;
import de.gardarix.Counters;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class TextPanel extends AbstractBoundComponent implements TextPresenter {
    public TextPanel(ErrorComponent content) {
        super(content);
    }

    protected ErrorComponent getErrorComponent() {
        return (ErrorComponent) getValueModel().getValue();
    }

    @Override
    protected Component createComponent() {
        boolean countingComponents = debugEnabled;
        ErrorComponent content = getErrorComponent();

        JTextArea tArea = new JTextArea();
        // The text is read once when the component is built; later changes to the content are not
        // reflected.
        String messageText = content.describeError();
        tArea.setText(messageText);
        tArea.setBackground(Color.WHITE);
        tArea.setEditable(false);

        JComponent component = tArea; // defaults to no scrollpane
        if (content.isScrollable()) {
            JScrollPane sPane = new JScrollPane(tArea);
            sPane.setPreferredSize(new Dimension(400, 120));
            component = sPane;
        }

        // debugEnabled was read on entry, so a change during the build does not affect counting.
        if (countingComponents) Counters.enabled = Counters.enabled + 1;
        return component;
    }

    public static boolean debugEnabled;
}
