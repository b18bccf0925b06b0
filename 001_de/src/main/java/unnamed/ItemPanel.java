/*
 * Builds a Swing form for the DialogSettings record bound as this component's value. The form
 * holds an optional type icon on the left, a bold help text, an optional small description and an
 * optional extra component from a ComponentProvider. createComponent reads the record, lays
 * everything into a JGoodies FormLayout and returns the panel. For closeable records the extra
 * component starts hidden behind a toggle button. Layout specs, anchors and icon names come from a
 * twelve-entry string table filled by the static block.
 */
package unnamed;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import de.gardarix.AbstractBoundComponent;
import de.gardarix.ComponentProvider;
import de.gardarix.Counters;
import de.gardarix.IconLoader;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

public class ItemPanel extends AbstractBoundComponent implements ButtonBar {

    public ItemPanel(DialogSettings record) {
        super(record);
    }

    /**
     * Read from the value model on every call, so each build sees the current value.
     */
    protected DialogSettings getRecord() {
        return (DialogSettings) getValueModel().getValue();
    }

    /**
     * Read only in createComponent, so it affects only components built after it is set.
     */
    public void setExtraProvider(ComponentProvider extraProvider) {
        this.extraProvider = extraProvider;
    }

    /**
     * The specs must give at least two columns and six rows, since createComponent places cells up
     * to column 2 and row 6.
     */
    protected FormLayout createLayout() {
        return new FormLayout(strings[7], strings[6]);
    }

    @Override
    protected Component createComponent() {
        // Read once, so a change to countingEnabled during the build does not change whether this
        // build is counted.
        int countingComponents = countingEnabled;

        DialogSettings record = getRecord();
        FormLayout layout = createLayout();
        DefaultFormBuilder formBuilder = new DefaultFormBuilder(layout);
        CellConstraints cc = new CellConstraints();
        // Pixel gap used for the vertical struts and for the top padding of the extra panel.
        int vGap = 8;

        Icon typeIcon = getIconForType();
        if (typeIcon != null) {
            JLabel iconLabel = new JLabel(typeIcon);
            iconLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 18));
            // The icon spans rows 1 to 6 of column 1, so it stays beside the text whichever
            // optional rows are filled.
            formBuilder.add(iconLabel, cc.xywh(1, 1, 1, 6, strings[5]));
        }

        // formatText wraps the text and turns newlines into strings[1]; a null help text gives the
        // label no text.
        String text = formatText(record.getHelpText());
        JLabel helpLabel = new JLabel(text);
        helpLabel.setFont(boldFont);
        formBuilder.add(helpLabel, cc.xy(2, 1));

        String description = record.getName();
        // Rows 2 and 3 stay empty without a description, and the extra component still sits at row
        // 6.
        if (description != null) {
            text = formatText(description);
            JLabel descriptionLabel = new JLabel(text);
            descriptionLabel.setFont(smallFont);
            formBuilder.add(Box.createVerticalStrut(vGap), cc.xy(2, 2));
            formBuilder.add(descriptionLabel, cc.xy(2, 3));
        }

        if (extraProvider != null) {
            Component component = extraProvider.getComponent();

            // A provider returning null adds nothing, as if no provider were set.
            if (component != null) {
                // Stored in a field rather than a local, so the panel outlives the build and stays
                // reachable through this object.
                extraPanel = new JPanel(new BorderLayout());
                extraPanel.add(component, strings[4]);
                extraPanel.setBorder(BorderFactory.createEmptyBorder(vGap, 0, 0, 0));
                formBuilder.add(extraPanel, cc.xy(2, 6));

                // Only a closeable record gets the toggle in rows 4 and 5, and only then does the
                // extra panel start hidden; otherwise this method leaves it visible.
                if (record.isCloseable()) {
                    JToggleButton toggle = new JToggleButton(new VisibilityToggleAction(this));
                    JPanel togglePanel = new JPanel(new BorderLayout());
                    togglePanel.add(toggle, strings[3]);
                    formBuilder.add(Box.createVerticalStrut(vGap), cc.xy(2, 4));
                    formBuilder.add(togglePanel, cc.xy(2, 5));
                    extraPanel.setVisible(false);
                }
            }
        }

        JPanel component = formBuilder.getPanel();
        if (countingComponents != 0) Counters.enabled = Counters.enabled + 1;
        return component;
    }

    protected Icon getIconForType() {
        // Owner ids 1 to 4 select one of the four preloaded icons; any other id gives null, and
        // createComponent then leaves column 1 empty.
        int typeCode = getRecord().getOwnerId();
        switch (typeCode) {
            case 1: {
                return iconOne;
            }
            case 2: {
                return iconTwo;
            }
            case 3: {
                return iconThree;
            }
            case 4: {
                return iconFour;
            }
        }
        return null;
    }

    protected String formatText(String text) {
        // Without this check, concatenation would produce the literal text null.
        if (text == null) return null;
        // replaceAll treats its replacement as a pattern in which dollar signs and backslashes are
        // special, so strings[1] must not contain them unescaped.
        return strings[0] + text.replaceAll("\n", strings[1]) + strings[2];
    }

    protected ComponentProvider extraProvider;
    protected JComponent extraPanel;

    /**
     * Derived once at class load from a fresh label's default font, so a later look-and-feel
     * change does not reach these fonts.
     */
    protected static final Font baseFont = new JLabel().getFont();
    protected static final Font boldFont = baseFont.deriveFont(Font.BOLD, 11f);
    protected static final Font smallFont = baseFont.deriveFont(Font.PLAIN, 11f);

    /**
     * When nonzero, each createComponent call increments Counters.enabled.
     */
    public static int countingEnabled;

    private static final String[] strings = new String[12];
    // decodes the string table, one entry per phase; entries 8 to 11 are icon names
    static {
        int index;
        String[] targetArray;
        targetArray = strings;
        index = 0;
        int phase = -1;
        String[] targetStrings = targetArray;
        String s = "";
        int targetIndex = 0;

        while (true) {
            char[] chars = s.toCharArray();
            // A one-character string gets an extra XOR before the positional key below, so its
            // single character is transformed twice.
            if (chars.length == 1) {
                chars[0] = (char)(chars[0] ^ 0x13);
            }
            // Only positions from targetIndex on are transformed, with the key repeating every
            // five characters.
            if (chars.length > targetIndex) {
                for (int i = targetIndex; i < chars.length; i++) {
                    switch (i % 5) {
                        case 0:
                            chars[i] = (char)(chars[i] ^ 15);
                            break;
                        case 1:
                            chars[i] = (char)(chars[i] ^ 39);
                            break;
                        case 2:
                            chars[i] = (char)(chars[i] ^ 120);
                            break;
                        case 3:
                            chars[i] = (char)(chars[i] ^ 73);
                            break;
                        default:
                            chars[i] = (char)(chars[i] ^ 19);
                            break;
                    }
                }

                s = new String(chars);
                targetIndex = chars.length;
            }

            chars = null;
            String line = s.intern();
            // Phase -1 fills entry 0. Phases 0 to 9 each fill one entry and advance, and phase 10
            // fills entry 11 and leaves the loop.
            switch(phase) {
                case 0: {
                    targetStrings[index] = line;

                    index = 2;
                    s = "";
                    targetIndex = 0;
                    phase = 1;
                    continue;
                }

                case 1: {
                    targetStrings[index] = line;

                    index = 3;
                    s = "";
                    targetIndex = 0;
                    phase = 2;
                    continue;
                }

                case 2: {
                    targetStrings[index] = line;

                    index = 4;
                    s = "";
                    targetIndex = 0;
                    phase = 3;
                    continue;
                }

                case 3: {
                    targetStrings[index] = line;

                    index = 5;
                    s = "";
                    targetIndex = 0;
                    phase = 4;
                    continue;
                }

                case 4: {
                    targetStrings[index] = line;

                    index = 6;
                    s = "";
                    targetIndex = 0;
                    phase = 5;
                    continue;
                }

                case 5: {
                    targetStrings[index] = line;

                    index = 7;
                    s = "";
                    targetIndex = 0;
                    phase = 6;
                    continue;
                }

                case 6: {
                    targetStrings[index] = line;

                    index = 8;
                    s = "";
                    targetIndex = 0;
                    phase = 7;
                    continue;
                }

                case 7: {
                    targetStrings[index] = line;

                    index = 9;
                    s = "";
                    targetIndex = 0;
                    phase = 8;
                    continue;
                }

                case 8: {
                    targetStrings[index] = line;

                    index = 10;
                    s = "";
                    targetIndex = 0;
                    phase = 9;
                    continue;
                }

                case 9: {
                    targetStrings[index] = line;

                    index = 11;
                    s = "";
                    targetIndex = 0;
                    phase = 10;
                    continue;
                }

                case 10: {
                    targetStrings[index] = line;

                    break;
                }

                default: {
                    targetStrings[index] = line;
                    targetStrings = strings;
                    index = 1;
                    s = "";
                    targetIndex = 0;
                    phase = 0;
                    continue;
                }
            }

            break;
        }
    }

    /**
     * Static initialization follows source order, so these run after the static block; placed
     * above it, they would pass null names to IconLoader.
     */
    protected static final Icon iconOne = IconLoader.getIcon(ItemPanel.class, strings[9]);
    protected static final Icon iconTwo = IconLoader.getIcon(ItemPanel.class, strings[10]);
    protected static final Icon iconThree = IconLoader.getIcon(ItemPanel.class, strings[8]);
    protected static final Icon iconFour = IconLoader.getIcon(ItemPanel.class, strings[11]);

}
