/*
 * Installs a look-and-feel delegate for JidePopup that hands styling, painting, opacity and hit
 * testing to a CezanneContext, which is created in installUI and disposed in uninstallUI. Just
 * before the popup shows, PopupShowListener moves the hosting window or resizable panel up and
 * left by the popup's relative insets plus the configured popup insets. It also wraps the panel's
 * mouse listeners in OffsetMouseListener instances. Those wrappers shift each event by a
 * PopupOffset held on the UI instance, which is recomputed only while no mouse button is down.
 * Property changes restyle the popup and adjust root pane opacity or borders depending on popup
 * type, owner and search-popup status.
 */
package de.gardarix.cezanne.jide.ui;

import com.jidesoft.plaf.GripperUI;
import com.jidesoft.plaf.basic.BasicJidePopupUI;
import com.jidesoft.popup.JidePopup;
import com.jidesoft.swing.Gripper;
import com.jidesoft.swing.Resizable;
import com.jidesoft.swing.ResizablePanel;
import com.jidesoft.swing.Searchable;
import com.jidesoft.tooltip.BalloonTip;

import de.gardarix.cezanne.CezanneBorder;
import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.jide.ui.properties.CezannePropertiesJidePopup;
import de.gardarix.cezanne.swing.properties.CezannePropertiesPopupMenu;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ComboBoxEditor;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.ComponentUI;

/**
 * Cezanne UI Implementation for JidePopup.
 * 
 * @see CezannePropertiesJidePopup
 */
@ReflectionTarget
@CodeGroup({ "cezanne-jide-common" })
public class CezanneJidePopupUI extends BasicJidePopupUI implements CezanneUI<JidePopup>, CezannePropertiesJidePopup, PropertyChangeListener {

    // Shared logger; only createTranslatedEvent writes to it, and only when debug output is
    // enabled for the listener.
    protected final static CezanneLogger logger = CezanneLogger.getLogger(CezanneJidePopupUI.class);

    // Set by installContext and cleared in uninstallUI; most methods reach the component through
    // it, so they only work between install and uninstall.
    protected CezanneContext<JidePopup> context;
    // Kept so that uninstallUI can remove the same instance it registered.
    protected PopupShowListener popupMenuListener;
    // True when installed on a Searchable.SearchPopup; only then does propertyChange consider
    // swapping in a CezanneBorder.
    protected boolean searchPopup;

    /* offset applied to the mouse events forwarded from the resizable panel */
    protected PopupOffset offset;
    /** Insets used for resizing and as border of popups owned by a combo box editor */
    protected static final Insets resizeInsets = new Insets(5,5,5,5);

    // Zero-size border set as the popup border in installUI; a popup owned by a combo box editor
    // later gets a border of resizeInsets instead.
    protected static final Border emptyBorder = new EmptyBorder(0,0,0,0);

    // Mutable shift shared by every OffsetMouseListener of one UI instance: updateOffset writes it
    // and createTranslatedEvent reads it, and installUI replaces it with a new instance.
    protected static class PopupOffset {

        /**
         * Added to both the event x and the screen x of forwarded events.
         */
        public int dx;
        /**
         * Added to both the event y and the screen y of forwarded events.
         */
        public int dy;
    }

    // Acts only when the popup is about to become visible; the hide and cancel callbacks are
    // empty, so nothing done here is undone on hide.
    protected static class PopupShowListener implements PopupMenuListener {

        /**
         * Supplies the context for POPUP_INSETS and the UI instance whose offset the wrappers
         * share.
         */
        protected CezanneJidePopupUI popupUI;

        /**
         * Name given to popups whose first content component is a BalloonTip.
         */
        private static final String balloonTipName;
        static {
            final char[] chars = "".toCharArray();
            int pos = 0;
            do {
                final int mask;
                switch (pos % 5) {
                    case 0:
                        mask = 66;
                        break;
                    case 1:
                        mask = 101;
                        break;
                    case 2:
                        mask = 76;
                        break;
                    case 3:
                        mask = 19;
                        break;
                    default:
                        mask = 84;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ mask);
                pos++;
            } while (pos < chars.length);
            balloonTipName = new String(chars).intern();
        }

        public PopupShowListener(CezanneJidePopupUI popupUI) {
            super();
            this.popupUI = popupUI;
        }

        @Override
        public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            // The cast holds because installUI registers this listener only on the JidePopup it is
            // installed on.
            final JidePopup popup = (JidePopup) e.getSource();
            // The panel may be null; every later use is guarded by a null check.
            final ResizablePanel panel = CezanneJavaUtil.getAncestorOfClass(popup, ResizablePanel.class, 3);

            Component window;
            // heavyweight popups are moved by their window, others by the resizable panel
            if (popup.getPopupType() == 2) {
                window = SwingUtilities.getWindowAncestor(popup);
            }
            else {
                window = panel;
            }

            // Example: bounds.x of 100, relative left insets of 2 and popup border left of 4 give
            // x = 94, so the area inside those insets starts where the window's corner was. The
            // shift is applied again on every show, starting from the bounds current at that
            // moment.
            if (window != null) {
                final Rectangle bounds = ((Container) window).getBounds();
                final Insets insets = CezanneJavaUtil.getRelativeInsets((Container) window, popup);
                final Insets border = CezannePropertiesPopupMenu.POPUP_INSETS.get(this.popupUI.getContext());
                bounds.x += -insets.left - border.left;
                bounds.y += -insets.top - border.top;
                ((Container) window).setBounds(bounds);
            }

            if (panel != null) {
                // wrap the panel's listeners so that they receive offset mouse events
                for (MouseListener listener : panel.getMouseListeners()) {
                    // Already wrapped listeners are skipped, so showing the popup again does not
                    // wrap twice. Each wrapper is appended, so wrapped listeners move to the end
                    // of the listener list. Removing inside the loop is fine because the loop
                    // iterates over the returned array.
                    if (!(listener instanceof OffsetMouseListener)) {
                        panel.removeMouseListener(listener);
                        panel.addMouseListener(new OffsetMouseListener(this.popupUI, listener));
                    }
                }
                // Each motion listener gets its own wrapper, built by the MouseMotionListener
                // constructor, so that wrapper ignores button callbacks.
                for (MouseMotionListener listener : panel.getMouseMotionListeners()) {
                    if (!(listener instanceof OffsetMouseListener)) {
                        panel.removeMouseMotionListener(listener);
                        panel.addMouseMotionListener(new OffsetMouseListener(this.popupUI, listener));
                    }
                }

                // The resize insets match the 5-pixel band used as the combo box editor border.
                final Resizable resizable = panel.getResizable();
                if (resizable != null) {
                    resizable.setResizeInsets(resizeInsets);
                }
            }

            // A popup that shows a balloon tip is tagged with a fixed name.
            if ((Object) popup.getContentPane().getComponent(0) instanceof BalloonTip) {
                popup.setName(balloonTipName);
            }
        }

        @Override
        public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        }

        @Override
        public void popupMenuCanceled(PopupMenuEvent e) {
        }
    }

    // Wraps exactly one listener, a MouseListener or a MouseMotionListener depending on the
    // constructor. Callbacks of the other kind do nothing because that field stays null. Every
    // forwarded event is translated by the UI's shared offset.
    protected static class OffsetMouseListener implements MouseListener, MouseMotionListener {

        protected CezanneJidePopupUI popupUI;
        protected MouseListener mouseListener;
        protected MouseMotionListener mouseMotionListener;

        /**
         * Labels passed to translate and used only in debug output; entry 4 is the message handed
         * to the logger.
         */
        private static final String[] strings;
        static {
            final String[] encoded = { "", "", "", "", "", "", "", "" };
            strings = new String[encoded.length];
            for (int index = 0; index < encoded.length; index++) {
                final char[] chars = encoded[index].toCharArray();
                int pos = 0;
                do {
                    final int mask;
                    switch (pos % 5) {
                        case 0:
                            mask = 86;
                            break;
                        case 1:
                            mask = 80;
                            break;
                        case 2:
                            mask = 103;
                            break;
                        case 3:
                            mask = 76;
                            break;
                        default:
                            mask = 50;
                            break;
                    }
                    chars[pos] = (char) (chars[pos] ^ mask);
                    pos++;
                } while (pos < chars.length);
                strings[index] = new String(chars).intern();
            }
        }

        /**
         * Wraps a button/enter/exit listener; mouseMotionListener stays null.
         */
        public OffsetMouseListener(CezanneJidePopupUI popupUI, MouseListener mouseListener) {
            super();
            this.popupUI = popupUI;
            this.mouseListener = mouseListener;
        }

        /**
         * Wraps a motion listener; mouseListener stays null.
         */
        public OffsetMouseListener(CezanneJidePopupUI popupUI, MouseMotionListener mouseMotionListener) {
            super();
            this.popupUI = popupUI;
            this.mouseMotionListener = mouseMotionListener;
        }

        /**
         * Like every callback below: skip if the matching wrapped listener is absent, translate
         * with this callback's label, then forward. The shown translate returns a new event, so
         * the null check only guards overriding code.
         */
        public void mouseEntered(MouseEvent e) {
            if (this.mouseListener != null) {
                MouseEvent offset = translate(strings[2], e);
                if (offset != null) {
                    this.mouseListener.mouseEntered(offset);
                }
            }
        }

        public void mouseExited(MouseEvent e) {
            if (this.mouseListener != null) {
                MouseEvent offset = translate(strings[5], e);
                if (offset != null) {
                    this.mouseListener.mouseExited(offset);
                }
            }
        }

        /**
         * A press already carries its button in the extended modifiers, so translate keeps the
         * offset computed on the last hover event.
         */
        public void mousePressed(MouseEvent e) {
            if (this.mouseListener != null) {
                MouseEvent offset = translate(strings[1], e);
                if (offset != null) {
                    this.mouseListener.mousePressed(offset);
                }
            }
        }

        public void mouseReleased(MouseEvent e) {
            if (this.mouseListener != null) {
                MouseEvent offset = translate(strings[0], e);
                if (offset != null) {
                    this.mouseListener.mouseReleased(offset);
                }
            }
        }

        public void mouseClicked(MouseEvent e) {
            if (this.mouseListener != null) {
                MouseEvent offset = translate(strings[7], e);
                if (offset != null) {
                    this.mouseListener.mouseClicked(offset);
                }
            }
        }

        public void mouseMoved(MouseEvent e) {
            if (this.mouseMotionListener != null) {
                MouseEvent offset = translate(strings[3], e);
                if (offset != null) {
                    this.mouseMotionListener.mouseMoved(offset);
                }
            }
        }

        /**
         * While dragging, the offset from before the press stays fixed, so the wrapped resize
         * logic sees a steady shift during the whole drag.
         */
        public void mouseDragged(MouseEvent e) {
            if (this.mouseMotionListener != null) {
                MouseEvent offset = translate(strings[6], e);
                if (offset != null) {
                    this.mouseMotionListener.mouseDragged(offset);
                }
            }
        }

        protected MouseEvent translate(String cmd, MouseEvent e) {
            // the offset is only recomputed while no mouse button is held down
            final int MASK = MouseEvent.BUTTON1_DOWN_MASK | MouseEvent.BUTTON2_DOWN_MASK | MouseEvent.BUTTON3_DOWN_MASK;
            // During a press or a drag a button mask is set, so the offset is left unchanged and
            // the pointer does not jump mid-gesture.
            if ((e.getModifiersEx() & MASK) == 0) {
                updateOffset(e);
            }
            return createTranslatedEvent(cmd, e);
        }

        /**
         * Splits the component into an inner rectangle and a surrounding band, made up of the
         * popup's relative insets plus the popup border. Example: if the inner rectangle ends up
         * at x = 6 and width = 188, then cx = 100. A pointer at x = 3 lies outside it, so dx = 97
         * and the forwarded x is 100. A pointer at x = 50 lies inside, in the left half, so dx =
         * -6 when insets.left is 2 and border.left is 4.
         */
        protected void updateOffset(MouseEvent e) {
            // The cast requires the event source to be a Container; the wrappers are only added to
            // a ResizablePanel.
            final Container c = (Container) e.getComponent();
            final Insets insets = CezanneJavaUtil.getRelativeInsets(c, this.popupUI.getJComponent());
            final Point pos = e.getPoint();

            // Starts in the component's own coordinates at origin 0,0.
            final Rectangle bounds = new Rectangle(c.getWidth(), c.getHeight());
            CezanneJavaUtil.subtractInsets(bounds, insets);
            final Insets border = CezannePropertiesPopupMenu.POPUP_INSETS.get(this.popupUI.getContext());
            CezanneJavaUtil.subtractInsets(bounds, border);

            final int cx = bounds.x + bounds.width / 2;
            final int cy = bounds.y + bounds.height / 2;
            // Written in place so that the button and motion wrappers on the same panel share one
            // offset.
            final PopupOffset popupOffest = this.popupUI.offset;

            // Outside the inner area, the offset moves the forwarded point exactly onto the inner
            // rectangle's centre.
            if (!bounds.contains(pos.x, pos.y)) {
                popupOffest.dx = cx - pos.x;
                popupOffest.dy = cy - pos.y;
            }
            else {
                // Inside, the point is pushed outward by the full band width toward the nearer
                // edge; a point on the centre line counts as the right or lower half.
                if (pos.x < cx) {
                    popupOffest.dx = -(border.left + insets.left);
                }
                else {
                    popupOffest.dx = border.right + insets.right;
                }

                if (pos.y < cy) {
                    popupOffest.dy = -(border.top + insets.top);
                }
                else {
                    popupOffest.dy = border.bottom + insets.bottom;
                }
            }
        }

        /**
         * Copies the event with x, y and both screen coordinates shifted by the current offset.
         * Source, id, time, click count, popup trigger and button are kept. The extended and
         * legacy modifiers are OR'ed into one value.
         */
        protected MouseEvent createTranslatedEvent(String cmd, MouseEvent e) {
            final int ax = e.getX();
            final int ay = e.getY();
            final PopupOffset offset = this.popupUI.offset;
            final int dx = ax + offset.dx;
            final int dy = ay + offset.dy;
            final int onScreenX = e.getXOnScreen() + offset.dx;
            final int onScreenY = e.getYOnScreen() + offset.dy;

            // The guard avoids building and boxing the log arguments when debug is off.
            if (CezanneJidePopupUI.logger.isDebugEnabled(this)) {
                CezanneJidePopupUI.logger.debug(this, strings[4], cmd, ax, ay, dx, dy);
            }

            final MouseEvent res = new MouseEvent((Component) e.getComponent(), e.getID(), e.getWhen(), e.getModifiersEx() | e.getModifiers(), dx, dy, onScreenX, onScreenY, e.getClickCount(), e.isPopupTrigger(),
                    e.getButton());

            return res;
        }
    }

    // Returns a new instance per component because each holds its own context, offset and
    // listener.
    @ReflectionTarget
    public static ComponentUI createUI(JComponent c) {
        return new CezanneJidePopupUI();
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.plaf.ComponentUI#installUI(javax.swing.JComponent )
     */
    @Override
    public void installUI(JComponent c) {
        // Created before the context so that listeners added later find a non-null offset.
        this.offset = new PopupOffset();
        // Search popups get a fixed name from the string table.
        this.searchPopup = c instanceof Searchable.SearchPopup;
        if (this.searchPopup) {
            c.setName(stringTable[0]);
        }
        // The context must exist before super.installUI, because the overridden hooks here, such
        // as installListeners, reach the popup only through getJComponent.
        installContext((JidePopup) c);
        super.installUI(c);

        final JidePopup popup = getJComponent();
        // Replaces the base class popup border with the empty one; propertyChange may later swap
        // in resizeInsets.
        popup.setPopupBorder(emptyBorder);

        updateStyle();

        // Registered last, after styling, so the first show already sees the styled popup.
        this.popupMenuListener = new PopupShowListener(this);
        popup.addPopupMenuListener(this.popupMenuListener);
    }

    @PrivateAPI
    protected void installContext(JidePopup comp) {
        this.context = CezanneUtil.createContextForComponentUI(this, comp);
    }

    @Override
    public void uninstallUI(JComponent c) {
        // Only the show listener is removed here; offset wrappers added to a resizable panel stay
        // on it.
        getJComponent().removePopupMenuListener(this.popupMenuListener);
        this.popupMenuListener = null;

        // super runs before the context is disposed because the overridden uninstallDefaults and
        // uninstallListeners still call getContext and getJComponent.
        super.uninstallUI(c);

        this.context.dispose();
        this.context = null;
    }

    @Override
    protected void uninstallDefaults() {
        // The context's defaults are removed before the base class removes its own.
        getContext().uninstallDefaults();

        super.uninstallDefaults();
    }

    @Override
    protected void installListeners() {
        super.installListeners();

        // Lets propertyChange react to style and popup property changes for as long as the UI is
        // installed.
        getJComponent().addPropertyChangeListener(this);
    }

    @Override
    protected void uninstallListeners() {
        getJComponent().removePropertyChangeListener(this);

        super.uninstallListeners();
    }

    // Returns whatever the context reports for the style update.
    public boolean updateStyle() {
        return this.context.updateStyle();
    }

    // Called with onlyScale true, it leaves opacity untouched.
    public void installStyle(CezanneContext<JidePopup> context, boolean firstTime, boolean onlyScale) {
        if (!onlyScale) {
            updateOpaque();
        }
    }

    protected void updateOpaque() {
        // Opacity follows the context, which makeRootPaneTransparent later reads through isOpaque.
        getJComponent().setOpaque(getContext().isOpaque());
    }

    public JidePopup getJComponent() {
        return this.context.getComponent();
    }

    public CezanneContext<JidePopup> getContext() {
        return this.context;
    }

    public int getRegionState() {
        // The resizable bit is OR'ed onto the computed state, so the other state bits are kept.
        int state = CezanneState.getComponentState(this);
        // add resizable state
        if (getJComponent().isResizable()) {
            state |= 0x20;
        }
        return state;
    }

    public CezanneDirection getRegionDirection() {
        return null;
    }

    /**
     * Notifies this UI delegate to repaint the specified component, including its background.
     * 
     * @param g
     *            The <code>Graphics</code> context in which to paint
     * @param c
     *            The component being painted
     */
    @Override
    public void update(Graphics g, JComponent c) {
        // Refreshes the context first; the only difference from paint is the first flag passed,
        // true here.
        getContext().refresh().paint(g, true, false);
    }

    /**
     * Paints the specified component.
     * 
     * @param g
     *            the <code>Graphics</code> context in which to paint
     * @param c
     *            the component being painted
     */
    public void paint(Graphics g, JComponent c) {
        getContext().refresh().paint(g, false, false);
    }

    public void paint(CezanneContext<JidePopup> context, Graphics g) {
        // Falls back to the base class painting of the context's component.
        super.paint(g, context.getComponent());
    }

    public void propertyChange(PropertyChangeEvent e) {
        // Style changes are handled first; after that at most one of the three name-based branches
        // below runs.
        if (CezanneUtil.isStyleChange(e, this.context)) {
            updateStyle();
        }

        final String prop = e.getPropertyName();

        if (CezanneStrings.equals(prop, stringTable[3])) {
            // Popup type 2 is the same case the show listener moves by its window; only then is
            // the root pane changed.
            if (getJComponent().getPopupType() == 2) {
                makeRootPaneTransparent();
            }
        }
        else if (CezanneStrings.equals(prop, stringTable[2])) {
            JidePopup popup = getJComponent();
            Component owner = (Component) popup.getOwner();
            // A popup owned by a combo box editor gets a border as wide as resizeInsets, 5 pixels
            // on each side.
            if (owner instanceof ComboBoxEditor) {
                popup.setPopupBorder(new EmptyBorder(resizeInsets));
            }
        }
        else if (this.searchPopup && CezanneStrings.equals(prop, stringTable[1])) {
            JidePopup popup = getJComponent();
            // An existing CezanneBorder is kept rather than replaced on every matching event.
            if (!(popup.getBorder() instanceof CezanneBorder)) {
                Border border = new CezanneBorder(this.context);
                popup.setBorder(border);
            }
        }
    }

    /**
     * Makes the root pane non-opaque when the popup itself is not opaque.
     */
    protected void makeRootPaneTransparent() {
        JidePopup popup = getJComponent();
        if (!popup.isOpaque()) {
            JRootPane rootPane = (JRootPane) SwingUtilities.getAncestorOfClass(JRootPane.class, popup);
            // Only switches the root pane from opaque to non-opaque; it is never switched back
            // here.
            if (rootPane != null && rootPane.isOpaque()) {
                rootPane.setOpaque(false);
            }
        }
    }

    public boolean isRollover() {
        // right now no rollover check
        return false;
    }

    public boolean contains(JComponent c, int x, int y) {
        // Hit testing is decided by the context, not by the component's bounds.
        return getContext().contains(x, y);
    }

    public String getCustomStyleBindingValue() {
        // Entry 4 of the string table is the custom style binding value.
        return stringTable[4];
    }

    /**
     * Adjusts Grippers created by the base class for this UI.
     */
    @Override
    protected JComponent createNorthPane(JidePopup popup) {
        JComponent result = super.createNorthPane(popup);
        return adjustGripper(result);
    }

    @Override
    protected JComponent createSouthPane(JidePopup popup) {
        JComponent result = super.createSouthPane(popup);
        return adjustGripper(result);
    }

    @Override
    protected JComponent createWestPane(JidePopup popup) {
        JComponent result = super.createWestPane(popup);
        return adjustGripper(result);
    }

    @Override
    protected JComponent createEastPane(JidePopup popup) {
        JComponent result = super.createEastPane(popup);
        return adjustGripper(result);
    }

    // Only a Gripper whose UI is a CezanneJideGripperUI gets its opacity applied; any other
    // result, including null, is returned unchanged.
    protected JComponent adjustGripper(JComponent result) {
        if (result instanceof Gripper) {
            Gripper gripper = (Gripper) result;
            GripperUI ui = gripper.getUI();
            if (ui instanceof CezanneJideGripperUI) {
                CezanneJideGripperUI cezGripper = (CezanneJideGripperUI) ui;
                cezGripper.applyOpaque();
            }
        }
        return result;
    }

    private static final String[] stringTable;
    static {
        final String[] encoded = { "", "", "", "", "" };
        stringTable = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            final char[] chars = encoded[index].toCharArray();
            int pos = 0;
            do {
                final int mask;
                switch (pos % 5) {
                    case 0:
                        mask = 90;
                        break;
                    case 1:
                        mask = 78;
                        break;
                    case 2:
                        mask = 88;
                        break;
                    case 3:
                        mask = 52;
                        break;
                    default:
                        mask = 12;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ mask);
                pos++;
            } while (pos < chars.length);
            stringTable[index] = new String(chars).intern();
        }
    }
}
