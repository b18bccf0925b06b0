/*
 * A Swing component that gathers the tab control buttons from another container and lays them out
 * in a row or column. Its UI delegate is installed from the constructor. On install, the delegate
 * moves every child of the given container into the box once and asks any arrow button UIs to
 * update their arrow. It then sets a BoxLayout built from context properties. Style installation
 * caches gap, overlap and direction and rebuilds the layout. Uninstall drops a UIResource layout
 * and removes all children. One shared, empty mouse adapter is registered as both mouse and motion
 * listener on every box.
 */
package de.gardarix.cezanne.netbeans.ui;

import de.gardarix.cezanne.CezanneComponentUI;
import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.swing.properties.CezannePropertiesTabbedPaneControlBox;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.layout.BoxLayout;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.event.MouseInputAdapter;
import javax.swing.plaf.ButtonUI;
import javax.swing.plaf.UIResource;

import org.netbeans.swing.tabcontrol.plaf.TabControlButton;

@CodeGroup("cezanne-netbeans")
public class CezanneTabControlBox extends JComponent implements UIResource {
    private static final long serialVersionUID = 1L;

    /**
     * strings[0] becomes the component name, and strings[1] is returned as the UI class ID.
     */
    private static final String[] strings = { decode(""), decode("") };

    // Strings are stored XOR-encoded and decoded on class initialization.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        while (index < chars.length) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 7;
                    break;
                case 1:
                    key = 80;
                    break;
                case 2:
                    key = 88;
                    break;
                case 3:
                    key = 83;
                    break;
                default:
                    key = 84;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        return new String(chars).intern();
    }

    public CezanneTabControlBox(Container cont) {
        setName(strings[0]);
        // setBoxUI runs the delegate's installUI during construction, so the buttons in cont are
        // already moved into the box when the constructor returns.
        setBoxUI(new TabControlBoxUI(cont));
    }

    @Override
    public ComponentOrientation getComponentOrientation() {
        // Always left-to-right, whatever orientation was set on the component or its locale.
        return ComponentOrientation.LEFT_TO_RIGHT;
    }

    public void setStyleClass(String styleClass) {
        CezanneUtil.setStyleClass(this, styleClass);
    }

    @Override
    public String getUIClassID() {
        return strings[1];
    }

    public TabControlBoxUI getBoxUI() {
        // Casts the inherited ui field, so a delegate of another type installed through setUI
        // makes this throw ClassCastException.
        return (TabControlBoxUI) ui;
    }

    public void setBoxUI(TabControlBoxUI ui) {
        // JComponent.setUI uninstalls the previous delegate before installing this one.
        super.setUI(ui);
    }

    public CezanneDirection getDirection() {
        // Null until installStyle has run at least once with removing false.
        return getBoxUI().getDirection();
    }

    protected static class TabControlBoxUI extends CezanneComponentUI<CezanneTabControlBox>
            implements CezannePropertiesTabbedPaneControlBox, PropertyChangeListener {

        /**
         * A single instance shared by all boxes. Registering it enables mouse events on the box,
         * so they are dispatched to the box rather than passed to the component beneath it.
         */
        protected static final MouseInputAdapter mouseHandler;
        static {
            mouseHandler = new MouseInputAdapter() {
            };
        }

        /**
         * The source of the buttons. It is set to null after the first transfer, so a later
         * reinstall does not move children again.
         */
        protected Container buttonContainer;
        protected CezanneDirection direction;
        protected int gap;
        protected int overlap;

        public TabControlBoxUI(Container buttonContainer) {
            this.buttonContainer = buttonContainer;
        }

        @Override
        public void installUI(JComponent c) {
            super.installUI(c);
            // Children are added before the layout is set up, so the first layout already sees
            // them.
            addPendingChildren();
            setupLayout();
        }

        @Override
        public void uninstallUI(JComponent c) {
            // Runs before super.uninstallUI, while getJComponent still returns the box.
            removeLayout();
            super.uninstallUI(c);
        }

        protected void setupLayout() {
            JComponent cont = getJComponent();
            LayoutManager layout = cont.getLayout();
            // A layout that is neither null nor a UIResource is left in place, and every property
            // read below is then skipped.
            if ((layout == null) || (layout instanceof UIResource)) {
                CezanneContext<CezanneTabControlBox> context = getContext();
                CezanneDirection orientation = orientationProperty.get(context);
                int gap = gapProperty.get(context);
                CezanneDirection alignment = alignmentProperty.get(context);
                boolean multiline = wrapProperty.get(context);
                Dimension maximumSize = sizeProperty.get(context);

                // A HORIZONTAL orientation gives a horizontal box, and any other value gives a
                // vertical one. A new layout is created on each call, so installStyle picks up the
                // current property values.
                cont.setLayout(new BoxLayout(orientation == CezanneDirection.HORIZONTAL, gap,
                        alignment, multiline, maximumSize));
            }
        }

        protected void removeLayout() {
            JComponent cont = getJComponent();
            LayoutManager l = cont.getLayout();
            // Only a UIResource layout is cleared; any other layout stays on the component.
            if (l instanceof UIResource) {
                cont.setLayout(null);
            }
        }

        @Override
        protected void onUninstalled() {
            JComponent comp = getJComponent();
            // Removes every child, including the buttons moved in at install, and buttonContainer
            // is already null by then.
            comp.removeAll();
        }

        @Override
        protected void addPropertyListener() {
            super.addPropertyListener();
            CezanneTabControlBox cont = getJComponent();
            cont.addMouseListener(mouseHandler);
            cont.addMouseMotionListener(mouseHandler);
        }

        @Override
        protected void removePropertyListener() {
            CezanneTabControlBox cont = getJComponent();
            // The listeners are removed before the superclass teardown, the reverse of the order
            // in addPropertyListener.
            cont.removeMouseListener(mouseHandler);
            cont.removeMouseMotionListener(mouseHandler);
            super.removePropertyListener();
        }

        @Override
        public void installStyle(CezanneContext<CezanneTabControlBox> ctx,
                boolean changing, boolean removing) {
            super.installStyle(ctx, changing, removing);
            gap = gapStyleProperty.get(ctx);
            Integer overlapValue = OVERLAP.get(ctx);
            // A missing OVERLAP value counts as 0.
            overlap = overlapValue == null ? 0 : overlapValue.intValue();
            // While the style is being removed, the previous direction is kept rather than
            // replaced.
            if (!removing) {
                direction = directionStyleProperty.get(ctx);
            }

            JComponent c = ctx.getComponent();
            // doLayout runs with the current layout before setupLayout may replace it, and
            // setupLayout only replaces a null or UIResource layout.
            c.doLayout();
            setupLayout();
        }

        @Override
        public CezanneDirection getRegionDirection() {
            // Always NORTH, independent of the direction field.
            return CezanneDirection.NORTH;
        }

        public CezanneDirection getDirection() {
            return direction;
        }

        public int getGap() {
            return gap;
        }

        /** How far the box overlaps the end of the last tab, from the style ({@code OVERLAP}). */
        public int getOverlap() {
            return overlap;
        }

        // moves the children of the given container into this box and updates arrow buttons
        protected void addPendingChildren() {
            CezanneTabControlBox box = getJComponent();
            if (buttonContainer != null) {
                for (Component child : buttonContainer.getComponents()) {
                    // Iterates over the array returned by getComponents. Adding a child to the box
                    // takes it out of buttonContainer, because an AWT component has only one
                    // parent.
                    box.add(child);
                    if (child instanceof TabControlButton) {
                        ButtonUI bUI = ((TabControlButton) child).getUI();
                        if (bUI instanceof TabControlArrowButtonUI) {
                            ((TabControlArrowButtonUI) bUI).updateArrow(true);
                        }
                    }
                }
                // Makes the transfer one-shot.
                buttonContainer = null;
            }
        }
    }
}
