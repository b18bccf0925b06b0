/*
 * Component that takes over the children of another container and lays them out using values from
 * the styling context. The constructor names the box and installs a TabControlBoxUI that holds the
 * source container. On installUI, that UI moves every child of the container into the box, updates
 * the icon state of TabControlButtons whose UI is a TabControlButtonUI, and sets a
 * DirectionalBoxLayout built from the context. installStyle stores the gap and direction and
 * rebuilds the layout, while uninstall removes the layout and all children. The name and the UI
 * class ID come from a string table filled at class load.
 */
package de.gardarix.cezanne.netbeans.ui;

import de.gardarix.cezanne.AbstractCezanneUI;
import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.swing.properties.CezannePropertiesTabbedPaneControlBox;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.layout.DirectionalBoxLayout;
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

/**
 * Container for the navigation buttons.
 * 
 */
@CodeGroup("cezanne-netbeans")
public class TabControlBox extends JComponent implements UIResource {
    private static final long serialVersionUID = 1L;

    public TabControlBox(Container container) {
        setName(STRINGS[0]);
        // setBoxUI passes the UI to JComponent.setUI, which calls installUI. So the source
        // container's children are moved into the box during construction.
        setBoxUI(new TabControlBoxUI(container));
    }

    @Override
    public ComponentOrientation getComponentOrientation() {
        // Fixed to left-to-right whatever orientation is applied, so code that asks the box for
        // its orientation always sees left-to-right.
        return ComponentOrientation.LEFT_TO_RIGHT;
    }

    public void setStyleClass(String styleClass) {
        CezanneUtil.setStyleClass(this, styleClass);
    }

    @Override
    public String getUIClassID() {
        // Returns table entry 1, the key under which a look and feel looks up a UI for this
        // component.
        return STRINGS[1];
    }

    public TabControlBoxUI getBoxUI() {
        // Casts the inherited ui field; this throws ClassCastException if a UI of another type was
        // set.
        return (TabControlBoxUI) ui;
    }

    public void setBoxUI(TabControlBoxUI boxUI) {
        super.setUI(boxUI);
    }

    public CezanneDirection getDirection() {
        // Returns the direction field that installStyle sets on the UI; it is null until
        // installStyle has read it.
        return getBoxUI().getDirection();
    }

    protected static class TabControlBoxUI extends AbstractCezanneUI<TabControlBox>
            implements CezannePropertiesTabbedPaneControlBox, PropertyChangeListener {
        // Registered so that mouse events are delivered to the box instead of passing through it.
        protected static final MouseInputAdapter mouseListener = new MouseInputAdapter() {};
        /**
         * The container whose children are taken over. addChildren sets it to null once they are
         * moved, so a later installUI adds nothing.
         */
        protected Container sourceContainer;
        /**
         * Read from DIRECTION in installStyle and left unchanged by restyles that come from a
         * property. It is separate from the LAYOUT_DIRECTION value that updateLayout uses.
         */
        protected CezanneDirection direction;
        /**
         * Read from GAP on each installStyle; the layout's own gap comes from LAYOUT_GAP in
         * updateLayout.
         */
        protected int gap;

        public TabControlBoxUI(Container sourceTabControl) {
            sourceContainer = sourceTabControl;
        }

        @Override
        public void installUI(JComponent c) {
            super.installUI(c);
            addChildren();
            updateLayout();
        }

        @Override
        public void uninstallUI(JComponent c) {
            removeLayout();
            super.uninstallUI(c);
        }

        protected void updateLayout() {
            JComponent component = getJComponent();
            // Only a missing layout or one marked UIResource is replaced, so a layout set on the
            // box by other code is kept.
            if (component.getLayout() == null || component.getLayout() instanceof UIResource) {
                CezanneContext context = getContext();
                CezanneDirection direction = LAYOUT_DIRECTION.get(context);
                int gap = LAYOUT_GAP.get(context);
                CezanneDirection alignment = LAYOUT_ALIGNMENT.get(context);
                boolean shrinkToFit = SHRINK_TO_FIT.get(context);
                Dimension padding = LAYOUT_PADDING.get(context);
                // The first argument is true only when the context direction is HORIZONTAL; any
                // other direction gives the non-horizontal mode.
                LayoutManager layoutManager
                        = new DirectionalBoxLayout(direction == CezanneDirection.HORIZONTAL, gap, alignment,
                                shrinkToFit, padding);
                component.setLayout(layoutManager);
            }
        }

        protected void removeLayout() {
            JComponent component = getJComponent();
            // Clears only a UIResource layout, matching the rule in updateLayout.
            if (component.getLayout() instanceof UIResource) {
                component.setLayout(null);
            }
        }

        @Override
        protected void onUninstall() {
            // Drops every child the box took from the source container; they are not returned to
            // it.
            getJComponent().removeAll();
        }

        @Override
        protected void addListeners() {
            super.addListeners();
            TabControlBox box = getJComponent();
            box.addMouseListener(mouseListener);
            box.addMouseMotionListener(mouseListener);
        }

        @Override
        protected void removeListeners() {
            TabControlBox box = getJComponent();
            box.removeMouseListener(mouseListener);
            box.removeMouseMotionListener(mouseListener);
            super.removeListeners();
        }

        @Override
        public void installStyle(
                CezanneContext<TabControlBox> context, boolean isStyleSwitch, boolean fromProperty) {
            super.installStyle(context, isStyleSwitch, fromProperty);
            gap = GAP.get(context);
            // For a restyle caused by a property, the stored direction is kept and only the gap is
            // refreshed.
            if (!fromProperty) {
                direction = DIRECTION.get(context);
            }
            // Lays out with the current layout before updateLayout may install a new one built
            // from the new style values.
            context.getComponent().doLayout();

            updateLayout();
        }

        @Override
        public CezanneDirection getRegionDirection() {
            return CezanneDirection.NORTH;
        }

        public CezanneDirection getDirection() {
            return direction;
        }

        public int getGap() {
            return gap;
        }

        protected void addChildren() {
            TabControlBox box = getJComponent();
            if (sourceContainer != null) {
                for (Component comp : sourceContainer.getComponents()) {
                    // Component.add removes each child from sourceContainer, since a component has
                    // only one parent.
                    box.add(comp);
                    if (comp instanceof TabControlButton) {
                        ButtonUI buttonUI = ((TabControlButton) comp).getUI();
                        // Each moved button whose UI is a TabControlButtonUI gets its name and
                        // direction set from its icon index.
                        if (buttonUI instanceof TabControlButtonUI) {
                            ((TabControlButtonUI) buttonUI).updateIconState(true);
                        }
                    }
                }
                sourceContainer = null;
            }
        }
    }

    // Decodes the string table.
    static {
        // Fills the two-entry table, slot 0 then slot 1, and then assigns it to STRINGS.
        String[] strings = new String[2];
        String[] target = strings;
        int slot = 0;
        String encoded = "";
        int step = -1;
        decode: while (true) {
            int currentStep = step;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int position = 0;
            int end = length;
            char[] buffer = chars;
            int phase;
            if (length <= 1) {
                phase = 0;
            } else {
                phase = 1;
            }
            while (true) {
                if (phase == 0) {
                    char[] work = buffer;
                    int index = position;
                    while (index < work.length) {
                        char ch = work[index];
                        int key;
                        switch (position % 5) {
                            case 0:
                                key = 37;
                                break;
                            case 1:
                                key = 39;
                                break;
                            case 2:
                                key = 96;
                                break;
                            case 3:
                                key = 112;
                                break;
                            default:
                                key = 49;
                                break;
                        }
                        work[index] = (char) (ch ^ key);
                        position++;
                        if ((end = end) != 0) {
                            break;
                        }
                        work = buffer;
                        index = end;
                    }
                    phase = 1;
                    continue;
                }
                if ((end = end) <= position) {
                    String decoded = new String(buffer).intern();
                    int index = end;
                    switch (currentStep) {
                        case 0:
                            target[slot] = decoded;
                            STRINGS = strings;
                            break decode;
                        default:
                            target[slot] = decoded;
                            target = strings;
                            slot = 1;
                            encoded = "";
                            step = 0;
                            continue decode;
                    }
                }
                phase = 0;
            }
        }
    }

    /**
     * Entry 0 is the box's component name; entry 1 is its UI class ID.
     */
    private static final String[] STRINGS;
}
