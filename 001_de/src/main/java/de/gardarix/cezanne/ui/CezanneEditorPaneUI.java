/*
 * Swing text UI for JEditorPane that draws through a ComponentStyle2 bound in installUI, while
 * BasicEditorPaneUI keeps text, caret and input handling. installUI binds the delegate before the
 * Basic sequence and refreshes the scheme after it; uninstallUI disposes the delegate afterwards
 * so uninstallDefaults can still release the scheme. A client property keyed by strings[3] is set
 * on install and cleared on uninstall, and a TextComponentFocusRepainter listens for focus.
 * Selected property changes reset the caret or refresh the scheme, and the BoundsTranslator caret
 * hooks leave bounds and points unchanged.
 */
package de.gardarix.cezanne.ui;

import de.gardarix.cezanne.ComponentStateCache;
import de.gardarix.cezanne.ComponentStyle2;
import de.gardarix.cezanne.Orientation;
import de.gardarix.cezanne.property.region.CezannePropertiesEditorPane;
import de.gardarix.cezanne.util.CezanneUtils;
import de.gardarix.util.integrated.UiMarker;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicEditorPaneUI;
import javax.swing.text.Caret;

@UiMarker
public class CezanneEditorPaneUI extends BasicEditorPaneUI implements BoundsTranslator<JEditorPane>, CezannePropertiesEditorPane {
    @UiMarker
    public static ComponentUI createUI(JComponent c) {
        return new CezanneEditorPaneUI();
    }

    /**
     * Separate instances instead of Boolean.TRUE and Boolean.FALSE, so the identity checks below
     * tell values this UI stored apart from values the application stored.
     */
    protected static final Boolean TRUE_VALUE = new Boolean(true);
    protected static final Boolean FALSE_VALUE = new Boolean(false);

    protected ComponentStyle2<JEditorPane> delegate;
    /**
     * Created in installListeners and set back to null in uninstallListeners after it is removed.
     */
    protected TextComponentFocusRepainter focusListener;

    @Override
    public void installUI(JComponent host) {
        delegate = CezanneUtils.bind((JEditorPane)host);
        super.installUI(host);
        // Runs after the whole Basic install, so the scheme refresh finds defaults and listeners
        // in place.
        copyScheme().update();
    }
    
    @Override
    public void uninstallUI(JComponent host) {
        super.uninstallUI(host);
        delegate.dispose();
        delegate = null;
    }


    @Override
    protected void installDefaults() {
        super.installDefaults();
        delegate.setComponentHost(this);

        Object contentKey = getComponent2().getClientProperty(strings[3]);
        // Set only when the property is absent or holds this UI's own false instance; any other
        // value from the application is left alone.
        if (contentKey == null || contentKey == FALSE_VALUE)
            getComponent2().putClientProperty(strings[3], TRUE_VALUE);
    }

    @Override
    protected void uninstallDefaults() {
        // Cleared only when the value is this UI's own TRUE_VALUE instance.
        if (getComponent2().getClientProperty(strings[3]) == TRUE_VALUE)
            getComponent2().putClientProperty(strings[3], FALSE_VALUE);

        copyScheme().release();
        super.uninstallDefaults();
    }

    // listener installation
    @Override
    protected void installListeners() {
        super.installListeners();
        focusListener = new TextComponentFocusRepainter(getComponent2());
        getComponent2().addFocusListener(focusListener);
    }

    @Override
    protected void uninstallListeners() {
        getComponent2().removeFocusListener(focusListener);
        focusListener = null;
        super.uninstallListeners();
    }

    @Override
    public void setActive(ComponentStyle2<JEditorPane> scheme, boolean active) {
        if (!active) {
            uninstallKeyboardActions();
            installKeyboardActions();
        }
        // The scheme is refreshed on every activity change, not only on deactivation.
        copyScheme().update();
    }

    // delegate methods

    @Override
    public JEditorPane getComponent2() {
        return delegate.getComponent();
    }

    @Override
    public ComponentStyle2<JEditorPane> copyScheme() {
        return delegate.forComponent(this);
    }

    @Override
    public int getFlags() {
        int flags = ComponentStateCache.getState(getComponent2());
        if (!getComponent2().isEditable())
            flags |= 0x100000; // not editable
        return flags;
    }

    @Override
    public Orientation getBorder2() {
        return null;
    }

    // rendering
    @Override
    public void update(Graphics graphics, JComponent host) {
        copyScheme().paint(this, graphics, true);
    }

    @Override
    public void paint2(ComponentStyle2<JEditorPane> scheme, Graphics graphics) {
        // Content is painted inside the component insets by the shared helper.
        CezanneUtils.paintWithInsets(this, scheme, graphics);
    }


    @Override
    protected void propertyChange(PropertyChangeEvent evt) {
        boolean repaint = false;

       if (CezanneUtils.isRelevantChange(evt)) {
            delegate.setComponentHost(this);
        }

        String propertyName = evt.getPropertyName();
        if (strings[2].equals(propertyName)) {
            // reset the caret to the start
            repaint = true;
            // A null caret is skipped; otherwise dot and mark both move to 0, so no selection
            // remains.
            Caret caret = getComponent2().getCaret();
            if (caret != null){
                caret.setDot(0);
                caret.moveDot(0);
            }
        }
        else if (strings[0].equals(propertyName)) {
            repaint = true;
        }
        else if (strings[1].equals(propertyName)) {
            repaint = true;
        }
        // A change to any of the three names refreshes the scheme once; super.propertyChange runs
        // afterwards in every case.
        if (repaint) {
            copyScheme().update();
        }
        super.propertyChange(evt);
    }

    // paint suppression
    @Override
    protected void paintBackground(Graphics g) {
        // nothing
    }

    /**
     * Property names compared above, built once in the static block below with the same five-key,
     * index-cycled XOR but different keys.
     */
    private static final String[] strings;
    static {
        // decode the XOR-encoded strings
        String[] encoded = { "", "", "", "" };
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            int index = 0;
            while (index < chars.length) {
                int key;
                switch (index % 5) {
                    case 0:
                        key = 93;
                        break;
                    case 1:
                        key = 105;
                        break;
                    case 2:
                        key = 36;
                        break;
                    case 3:
                        key = 52;
                        break;
                    default:
                        key = 85;
                        break;
                }
                chars[index] = (char) (chars[index] ^ key);
                index++;
            }
            strings[n] = new String(chars).intern();
        }
    }

    // BoundsTranslator

    @Override
    public Rectangle adjustCaretBounds(CaretExtension extension, Rectangle bounds) {
        // Caret bounds and points pass through unchanged for this component.
        return bounds;
    }

    @Override
    public Point adjustCaretPoint(CaretExtension extension, Point point) {
        return point;
    }
}
