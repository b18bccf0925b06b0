/*
 * ActivationDialog builds a key-entry dialog on top of IconBookAboutBox: createContent stacks a
 * key panel, a help panel and a button panel in one table column. The FilterPanel held by the
 * model holder supplies the key formatter, the initial text, the selection state, the status and
 * directory values and the OK action. A StatusRefreshListener bound to the selection calls
 * updateStatus on every change, which refreshes both status labels and starts or stops the
 * spinner. The help panel shows its children according to the same selection value. All names,
 * styles and layout constraints come from the static strings table, which is filled once at class
 * load.
 */
package de.gardarix.iconbook.view;

import de.gardarix.AntialiasedLabel;
import de.gardarix.FormLayout2;
import de.gardarix.IconLoader;
import de.gardarix.LayeredImage;
import de.gardarix.ObservableImageIcon;
import de.gardarix.RotationRenderer;
import de.gardarix.Timeline;
import de.gardarix.cezanne.lib.layout.CezanneTableLayout;
import de.gardarix.iconbook.FilterPanel;
import de.gardarix.iconbook.ValidationState;
import de.gardarix.iconbook.app.Messages;
import de.gardarix.iconbook.binding.FormattedValueModel;
import de.gardarix.iconbook.binding.LocalizedBindingFactory;
import de.gardarix.laf.textile.TextileLookAndFeel2;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Window;
import java.text.MessageFormat;

import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;
import javax.swing.text.MaskFormatter;

public class ActivationDialog extends IconBookAboutBox {

    /* serialVersionUID */
    private static final long serialVersionUID = 1L;

    /**
     * Assigned only in createKeyPanel, using the model's mask formatter; the constructor reads it
     * after the super call.
     */
    protected JFormattedTextField keyField;
    /**
     * Refreshed by updateStatus with one of two bundle keys, depending on whether the key is
     * valid.
     */
    protected JLabel keyStatus;
    protected JLabel validationStatus;
    /**
     * Rotating image set on validationStatus while the state is VALIDATING.
     */
    protected Icon busyIcon;
    /**
     * Drives the rotation layer of the spinner image; updateStatus runs it only while validating.
     */
    protected Timeline busySpinner;

    /**
     * Create a new ActivationDialog.
     *
     * @param owner   the owner window.
     * @param filter  the model of the dialog.
     */
    public ActivationDialog(final Window owner, final FilterPanel filter) {
        // Requesting focus below needs keyField to exist already, so the content must be built
        // during this super call.
        super(owner, null, filter);
        setSize(590, 395);
        keyField.requestFocusInWindow();
    }

    @Override
    protected JComponent createContent() {
        // One column and four rows; the last two rows have fixed sizes of 6 and 56, and the 56
        // matches the single row height of createButtonPanel.
        final double[][] layout = {
                { -1.0 },
                { -2.0, -1.0, 6, 56 }
        };
        final JPanel panel = new JPanel(new CezanneTableLayout(layout));
        TextileLookAndFeel2.getInstance().applyStyle(panel, strings[40]);
        panel.add(createKeyPanel(), strings[38]);
        panel.add(createHelpPanel(), strings[37]);
        panel.add(createButtonPanel(), strings[39]);
        return panel;
    }

    /**
     * The holder's value must be a FilterPanel; any other value makes this cast throw
     * ClassCastException.
     */
    protected FilterPanel getModel() {
        return (FilterPanel)getModelHolder().getValue();
    }

    @Override
    protected void installBindings() {
        // The listener only reacts to later changes, so updateStatus is called once directly to
        // show the current state.
        getBinder().bindValueModel(getModel().getSelection(), new StatusRefreshListener(this));
        updateStatus();
    }

    @Override
    protected JComponent createKeyPanel() {
        // create components.
        final JLabel titleLabel = new JLabel();
        titleLabel.setName(strings[36]);
        Messages.getBundle().bindComponent(this, titleLabel);

        final JLabel introLabel = new JLabel();
        introLabel.setName(strings[27]);
        Messages.getBundle().bindComponent(this, introLabel);
        TextileLookAndFeel2.getInstance().applyStyle(introLabel, strings[33]);

        final FilterPanel list = getModel();
        final MaskFormatter formatter = list.getFormatter();
        keyField = new JFormattedTextField(formatter);
        TextileLookAndFeel2.getInstance().applyStyle(keyField, strings[29]);
        final Dimension size = keyField.getPreferredSize();
        // Widens the field by 20 pixels beyond the size the formatter's mask gives it.
        keyField.setPreferredSize(new Dimension(size.width+20, size.height));
        // On focus loss the edited text is committed if the mask accepts it; otherwise the field
        // is left as it is.
        keyField.setFocusLostBehavior(JFormattedTextField.COMMIT);
        // Starts from the model's search text rather than an empty field.
        keyField.setValue(list.getSearchText().getValue());
        keyField.addFocusListener(new SelectAllOnFocus(this));
        keyField.addPropertyChangeListener(new FieldSyncListener(this));

        keyStatus = new JLabel();
        TextileLookAndFeel2.getInstance().applyStyle(keyStatus, strings[26]);

        validationStatus = new AntialiasedLabel();
        TextileLookAndFeel2.getInstance().applyStyle(validationStatus, strings[33]);

        // The image name is looked up in the bundle, and the image is scaled to 20 by 20 before a
        // rotation layer is stacked on it.
        final Image spinnerImage = IconLoader.getImage2(ActivationDialog.class,
                Messages.getBundle().getString(strings[32]));
        final LayeredImage source = new LayeredImage(spinnerImage.getScaledInstance(20, 20, 0));
        final RotationRenderer renderer = new RotationRenderer(1);
        source.addLayer(renderer);

        // The icon and the timeline share the same layered image, so advancing the timeline
        // changes what the icon paints.
        busyIcon = new ObservableImageIcon(source);
        busySpinner = new Timeline(1.0d, 8.0d, source);

        // configure rows.
        final double[][] layout = {
                {11, -2.0, 16, -2.0, 6, -2.0, 6, -1.0, 15 },
                {15, -2.0, 6, -2.0, 15 }
        };
        // create and fill panel.
        final JPanel panel = new JPanel(new CezanneTableLayout(layout));
        // Transparent, so the dialog's own background shows behind the labels.
        panel.setOpaque(false);
        panel.add(titleLabel, strings[31]);
        panel.add(keyStatus, strings[35]);
        panel.add(introLabel, strings[34]);
        panel.add(keyField, strings[30]);
        panel.add(validationStatus, strings[28]);
        return panel;
    }

    @Override
    protected JComponent createHelpPanel() {
        // The bindField call below copies the selection into swap, and swap is handed to the
        // panel's layout, which receives the two children under null and
        // ValidationState.VALID_KEY.
        final unnamed.ValueHolder2 swap = new unnamed.ValueHolder2();
        final unnamed.ValueHolder2 status = getModel().getSelection();
        final JPanel panel = new JPanel(new FormLayout2(swap));
        panel.setOpaque(false);
        // create components
        final JPanel keyExplanation = createKeyHelpPanel();
        final JPanel stateExplanation = createValidKeyHelpPanel();
        // configure layout helper
        panel.add(keyExplanation, null);
        panel.add(stateExplanation, ValidationState.VALID_KEY);
        // bind the help items
        getBinder().bindField(status, strings[4], swap, strings[4]);
        return panel;
    }
    
    /**
     * Two help texts and three step labels; each text is supplied by the bundle, matched to its
     * component name.
     */
    protected JPanel createKeyHelpPanel() {
        // create components.
        final JTextComponent help0 = createHelpText();
        help0.setName(strings[16]);
        Messages.getBundle().bindComponent(this, help0);
        final JLabel step0 = new JLabel();
        step0.setName(strings[13]);
        Messages.getBundle().bindComponent(this, step0);
        final JLabel step1 = new JLabel();
        step1.setName(strings[9]);
        Messages.getBundle().bindComponent(this, step1);
        final JLabel step2 = new JLabel();
        step2.setName(strings[6]);
        Messages.getBundle().bindComponent(this, step2);
        final JTextComponent help1 = createHelpText();
        help1.setName(strings[15]);
        Messages.getBundle().bindComponent(this, help1);
        final JLabel help2 = new JLabel();
        help2.setName(strings[12]);
        Messages.getBundle().bindComponent(this, help2);
        // create layout constraints.
        final JPanel helpPanel = new JPanel();
        helpPanel.setOpaque(false);
        final double[][] layout = {
                {15, -1.0, 6, -2.0, 15 },
                {0, -2.0, 20, -2.0, 0, -2.0, 0, -2.0, 6, -3.0, 6}
        };
        helpPanel.setLayout(new CezanneTableLayout(layout));
        helpPanel.add(help0, strings[14]);
        helpPanel.add(step0, strings[7]);
        helpPanel.add(step1, strings[8]);
        helpPanel.add(step2, strings[10]);
        helpPanel.add(help1, strings[11]);
        helpPanel.add(help2, strings[5]);
        return helpPanel;
    }
    
    /**
     * Builds one help text whose content is the bundle pattern formatted with the model's status
     * and directory values; links in it are handled by HyperlinkActionListener.
     */
    protected JPanel createValidKeyHelpPanel() {
        final FilterPanel list = getModel();
        // The cast holds because createHelpText always creates a JEditorPane.
        final JEditorPane help = (JEditorPane)createHelpText();
        final MessageFormat formatter = new MessageFormat("");
        Messages.getBundle().bindTyped(this, formatter, strings[24]);
        // The directory value is reset to the owner's export folder every time this panel is
        // built.
        list.getDirectory().setValue(list.getOwner().getExportFolder().toString());
        final FormattedValueModel model = new FormattedValueModel(formatter, list.getStatus(),
                list.getDirectory());
        getBinder().bindField(model, strings[4], help, strings[22]);
        help.addHyperlinkListener(new HyperlinkActionListener(this, list));
        final JPanel helpPanel = new JPanel();
        helpPanel.setOpaque(false);
        final double[][] layout = {
                {15, -1.0, 15 },
                {0, -1.0, 15 }
        };
        helpPanel.setLayout(new CezanneTableLayout(layout));
        helpPanel.add(help, strings[23]);
        return helpPanel;
    }

    @Override
    protected JComponent createButtonPanel() {
        // Uses the root pane's action map, so the map from createActionMap must already be
        // installed when this runs.
        final ActionMap actionMap = getRootPane().getActionMap();
        // create the button
        final JButton ok = new JButton();
        TextileLookAndFeel2.getInstance().applyStyle(ok, strings[0]);
        ok.setName(strings[1]);
        ok.addActionListener(actionMap.get(strings[3]));
        // Pressing OK runs both the action from the dialog's action map and the model's action.
        ok.addActionListener(getModel().getAction());
        Messages.getBundle().bindComponent(this, ok);
        // fill the layout.
        final double[][] layout = {
                {-1.0, -2.0, 6 },
                {56}
        };
        final CezanneTableLayout layoutHandler = new CezanneTableLayout(layout);
        final JPanel column = new JPanel(layoutHandler);
        column.setOpaque(false);
        column.add(ok, strings[2]);
        // Being the default button, OK is also triggered by Enter anywhere in the dialog.
        getRootPane().setDefaultButton(ok);
        return column;
    }

    @Override
    protected ActionMap createActionMap() {
        final ActionMap actionMap = super.createActionMap();
        // remove this action.
        actionMap.remove(strings[25]);
        return actionMap;
    }

    /**
     * Read-only help text that takes no focus, so tabbing moves only between input components.
     */
    protected JTextComponent createHelpText() {
        final JEditorPane help = new JEditorPane();
        help.setEditable(false);
        help.setFocusable(false);
        TextileLookAndFeel2.getInstance().applyStyle(help, strings[18]);
        // Without look-and-feel support, the pane paints its own background in contentBackground.
        if (!TextileLookAndFeel2.getInstance().isSupported()) {
            help.setOpaque(true);
            help.setBackground(contentBackground);
        }
        help.setContentType(strings[17]);
        // A zero minimum size lets the layout shrink the pane below the size its content prefers.
        help.setMinimumSize(new Dimension(0, 0));
        return help;
    }

    /**
     * Update the status.
     */
    protected void updateStatus() {
        // get state from model.
        final unnamed.ValueHolder2 status = getModel().getSelection();
        // The selection must hold a non-null ValidationState, since its toString() is appended to
        // a bundle key below.
        final ValidationState keyState = (ValidationState)status.getValue();
        // calculate.
        final boolean validKey = (keyState == ValidationState.VALID_KEY);
        final boolean validatingNow = (keyState == ValidationState.VALIDATING);
        // refresh the status labels
        final LocalizedBindingFactory bundle = Messages.getBundle();
        // Both labels are rebound first, and then given keys chosen from the current state.
        bundle.bindLabel(this, keyStatus);
        bundle.bindLabel(this, validationStatus);
        bundle.bindTyped(this, keyStatus, ((validKey) ?
                ActivationDialog.strings[20] :
                ActivationDialog.strings[19]));
        // The key is a fixed prefix followed by the state's text, so each state needs its own
        // bundle entry.
        bundle.bindTyped(this, validationStatus, ActivationDialog.strings[21] + keyState.toString());
        // start the spinner if required.
        if (validatingNow) {
            validationStatus.setIcon(busyIcon);
        }
        // Runs the spinner for VALIDATING and stops it for every other state on each call.
        busySpinner.setRunning(validatingNow);
    }

    /** String table, decoded once when the class is loaded. */
    private static final String[] strings;

    static {
        final String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                ""
        };
        // Indices 0 to 40 are used above, which matches the 41 entries built here.
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            strings[index] = decode(encoded[index]);
        }
    }

    /**
     * Decode a string of the string table; every character is XOR-ed with a key
     * that repeats every five characters.
     */
    private static String decode(final String value) {
        // Works on a copy of the characters; the position modulo 5 picks one of five key values.
        final char[] chars = value.toCharArray();
        int index = 0;
        while (index < chars.length) {
            final int key;
            switch (index % 5) {
                case 0:
                    key = 30;
                    break;
                case 1:
                    key = 86;
                    break;
                case 2:
                    key = 63;
                    break;
                case 3:
                    key = 12;
                    break;
                default:
                    key = 55;
                    break;
            }
            // XOR with the same key reverses itself, so applying it again restores the input.
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        // Interned, so equal table entries share one instance.
        return new String(chars).intern();
    }
}
