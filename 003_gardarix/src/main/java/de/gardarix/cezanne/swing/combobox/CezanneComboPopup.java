/*
 * Provides the combo box's drop-down list popup, building a named list and scroller, sizing the
 * popup and placing it beside the combo. The constructor holds back updateUI until construction
 * ends. show() selects the combo's current index, lets computePopupLocation fix the popup width
 * and the scroller's size, shows the popup, then resets the horizontal scroll position. Popup
 * height comes from the preferred heights of the rendered rows, not from a fixed row height. Mouse
 * handling wraps the list mouse listener so that releases on a component's far right or bottom
 * pixel are moved one pixel inward.
 */
package de.gardarix.cezanne.swing.combobox;

import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.platform.PlatformUtil;
import de.gardarix.cezanne.ui.CezanneComboBoxUI;
import de.gardarix.cezanne.swing.CezanneListUI;
import de.gardarix.cezanne.swing.list.CezanneListService;
import de.gardarix.cezanne.swing.properties.CezannePropertiesPopupMenu;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.NamedScrollPane;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.plaf.ComboBoxUI;
import javax.swing.plaf.ListUI;
import javax.swing.plaf.PopupMenuUI;
import javax.swing.plaf.basic.BasicComboPopup;

/**
 * The popup for the combo box.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneComboPopup extends BasicComboPopup
{
    private static final long serialVersionUID = 1L;

    /**
     * False while JPopupMenu's constructor runs, which calls updateUI before this class's
     * constructor body runs; the early call is skipped and updateUI runs once at the end of the
     * constructor.
     */
    protected boolean constructed;

    // BasicComboPopup takes a JComboBox<Object> since Java 9
    @SuppressWarnings("unchecked")
    private static JComboBox<Object> castCombo(JComboBox<?> combo) {
        // Unchecked: with erased generics this adds no runtime check on the element type.
        return (JComboBox<Object>) combo;
    }

    public CezanneComboPopup(String name, JComboBox<?> combo)
    {
        super(castCombo(combo));
        this.setName(name);
        this.setInvoker(combo);

        this.constructed = true;

        updateUI();
    }

    @Override
    protected MouseListener createMouseListener()
    {
        // The list mouse listener's behaviour, wrapped in EdgeMouseListener, is used wherever this
        // popup's mouse listener is installed.
        MouseListener delegate = super.createListMouseListener();
        return new EdgeMouseListener(delegate);
    }

    @Override
    public void updateUI()
    {
        if (constructed) {
            super.updateUI();
        }
    }

    @Override
    protected JList<Object> createList()
    {
        try {
            String name = names[0];
            // The name is published in CezanneListUI.pendingName only for the duration of
            // super.createList(); the finally block clears it even if creation throws.
            CezanneListUI.pendingName = name;
            JList<Object> list = super.createList();
            list.setName(name);
            return list;
        } finally {
            CezanneListUI.pendingName = null;
        }
    }

    @Override
    protected JScrollPane createScroller()
    {
        // The vertical bar appears as needed, and the override below returns null, so no
        // horizontal bar is ever built.
        return new NamedScrollPane(names[1], list, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
            ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER)
        {
            private static final long serialVersionUID = 1L;

            @Override
            public JScrollBar createHorizontalScrollBar()
            {
                return null;
            }
        };
    }

    @Override
    protected void configureList()
    {
        list.setFont(comboBox.getFont());
        CezanneJavaUtil.setCellRenderer(list, comboBox.getRenderer());

        list.setFocusable(false);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        int selectedIndex = comboBox.getSelectedIndex();
        // An index of -1 means nothing is selected in the combo, so the list shows no selection.
        if (selectedIndex == -1) {
            list.clearSelection();
        } else {
            list.setSelectedIndex(selectedIndex);
            list.ensureIndexIsVisible(selectedIndex);
        }

        this.installListListeners();
    }

    @Override
    protected void configurePopup()
    {
        // A vertical BoxLayout with the scroller as its only child lets the scroller's fixed sizes
        // from computePopupLocation decide the popup's content size.
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setBorderPainted(true);
        add(scroller);
        setDoubleBuffered(true);
        setFocusable(false);
    }

    @Override
    protected int getPopupHeightForRowCount(int maxRowCount)
    {
        // Rows counted = min(maxRowCount, itemCount); with 8 allowed and 20 items, 8 rows are
        // measured, while an empty combo returns a fixed 100.
        int itemCount = Math.min(maxRowCount, comboBox.getItemCount());

        if (itemCount == 0) {
            return 100;
        }

        int height = 0;

        ListCellRenderer cellRenderer = list.getCellRenderer();

        CezanneListUI listUI = null;
        CezanneListService listService = null;

        JList<?> swingList = getList();
        if (swingList != null) {
            ListUI listUi = swingList.getUI();
            if (listUi instanceof CezanneListUI) {
                listUI = (CezanneListUI)listUi;
                listService = listUI.getService();
            }
        }

        // Each row's renderer component is styled by the list service, if any, then measured, so
        // rows of 18, 18 and 24 pixels add up to 60.
        for (int i = 0; i < itemCount; i++) {
            Object element = list.getModel().getElementAt(i);
            Component tempComponent = CezanneJavaUtil.getRendererComponent(list, cellRenderer, element, i, false, false);

            if (listService != null) {
                listService.styleRenderComponent(listUI, tempComponent, i);
            }

            height += tempComponent.getPreferredSize().height;
        }

        // Popup insets, scroller insets and any viewport border insets are added to the row total.
        Insets insets = this.getInsets();
        height += insets.top + insets.bottom;

        Insets insets2 = scroller.getInsets();
        height += insets2.top + insets2.bottom;

        Border b = scroller.getViewportBorder();

        if (b != null) {
            insets2 = b.getBorderInsets(scroller);
            height += insets2.top + insets2.bottom;
        }

        return height;
    }

    @Override
    public void show()
    {
        // The will-become-visible event is fired here only when PlatformUtil reports a Java
        // version at or above the one given.
        if (PlatformUtil.getInstance().getJavaVersion().compareTo(1, 6, 0, null, 25) >= 0) {
            comboBox.firePopupMenuWillBecomeVisible();
        }

        // The selection is set first so that ensureIndexIsVisible scrolls the list, and the
        // scroller is sized in computePopupLocation before the popup is shown.
        selectIndex(comboBox.getSelectedIndex());
        Point pops = computePopupLocation();
        show(comboBox, pops.x, pops.y);

        resetViewportX();
    }

    protected void resetViewportX()
    {
        JViewport viewport = scroller.getViewport();
        Point viewpos = viewport.getViewPosition();

        // Left-to-right shows the left edge; otherwise the right edge: a 300-wide view in a
        // 200-wide viewport starts at x = 100.
        if (CezanneJavaUtil.isLeftToRight(scroller)) {
            viewpos.x = 0;
        } else {
            viewpos.x = viewport.getViewSize().width - viewport.getWidth();
        }

        viewport.setViewPosition(viewpos);
    }

    /**
     * Set the appropriate state for the list depending on the selected
     * index
     * 
     * @param selectedIndex the selected index
     */
    protected void selectIndex(int selectedIndex)
    {
        if (selectedIndex == -1) {
            list.clearSelection();
        } else {
            list.setSelectedIndex(selectedIndex);
            list.ensureIndexIsVisible(selectedIndex);
        }
    }

    /**
     * Compute the popup location and modify the popup dimension to match the real
     * drop-down size
     * 
     * @return the popup location
     */
    protected Point computePopupLocation()
    {
        // The popup is at least the combo's width (plus EXTRA_INSETS for a Cezanne popup UI) and
        // at least the display width plus any vertical bar and popup insets: combo 120, display
        // 150, bar 15, insets 2+2 gives max(120, 169) = 169.
        this.setInvoker(comboBox);
        Insets insets = this.getInsets();

        int width = comboBox.getWidth();

        int alternateWidth = width;

        int popupWidth;

        ComboBoxUI comboUI = comboBox.getUI();
        if (comboUI instanceof CezanneComboBoxUI) {
            CezanneComboBoxUI cezanneComboUI = (CezanneComboBoxUI)comboUI;
            Dimension displaySize = cezanneComboUI.computeDisplaySize(false);
            alternateWidth = displaySize.width;

            JScrollBar verticalScrollBar = scroller.getVerticalScrollBar();
            int vsbPolicy = scroller.getVerticalScrollBarPolicy();
            JList<?> tempList = this.list;

            // Check if a vertical scroll bar is needed
            boolean verticalScrollBarNeeded = false;
            Dimension listPrefSize = scroller.getViewport().getPreferredSize();
            Dimension listRealSize = tempList.getPreferredSize();

            // A vertical bar is counted under ALWAYS, or under AS_NEEDED when the list does not
            // track the viewport height and its preferred height exceeds the viewport's; with a
            // NEVER policy or no bar, it is not counted.
            if (verticalScrollBar != null && vsbPolicy != ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER) {
                if (vsbPolicy == ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS) {
                    verticalScrollBarNeeded = true;
                } else if (listRealSize != null && listPrefSize != null) {
                    boolean canTracksViewport = tempList.getScrollableTracksViewportHeight();
                    if (!canTracksViewport && listRealSize.height > listPrefSize.height) {
                        verticalScrollBarNeeded = true;
                    }
                }
            }

            if (verticalScrollBarNeeded && verticalScrollBar != null) {
                alternateWidth += verticalScrollBar.getPreferredSize().width;
            }

            popupWidth = width;

            PopupMenuUI popupUI = this.getUI();
            if (popupUI instanceof CezanneUI) {
                CezanneUI cezanneUI = (CezanneUI)popupUI;
                Insets extraInsets = CezannePropertiesPopupMenu.EXTRA_INSETS.get(cezanneUI.getContext());
                popupWidth += extraInsets.left + extraInsets.right;
            }

            popupWidth = Math.max(popupWidth, alternateWidth + insets.left + insets.right);
        } else {
	        // Without a Cezanne combo UI, the width is just the larger of the combo's width and
	        // its preferred width.
	        popupWidth = Math.max(width, comboBox.getPreferredSize().width);
        }

        int height = getPopupHeightForRowCount(comboBox.getMaximumRowCount());
        Rectangle popupBounds;

        int leftX;
        // Left-to-right aligns the popup's right edge with the combo's, then clamps to the
        // screen's left edge: combo at screen x 10, width 120, popup 169 gives leftX -49, clamped
        // to -10 on a screen starting at 0.
        if (getComponentOrientation().isLeftToRight()) {
            leftX = width - popupWidth;

            Point tempPoint = new Point();
            SwingUtilities.convertPointToScreen(tempPoint, comboBox);

            Rectangle scrBounds = CezanneJavaUtil.getScreenBounds(tempPoint.x, tempPoint.y);

            if (scrBounds != null) {
                int overflowX = scrBounds.x - tempPoint.x;
                leftX = Math.max(leftX, overflowX);
            }
        } else {
            // Right-to-left starts the popup at the combo's own left edge.
            leftX = 0;
        }

        popupBounds = computePopupBounds(leftX, comboBox.getHeight(), popupWidth, height);
        Dimension scrollSize = popupBounds.getSize();
        
        // The scroller gets the popup bounds minus the popup insets, set as minimum, preferred and
        // maximum size, so the layout cannot resize it.
        CezanneJavaUtil.subtractInsets(scrollSize, insets);
        Point newLocation = popupBounds.getLocation();
        

        scroller.setMaximumSize(scrollSize);
        scroller.setPreferredSize(scrollSize);
        scroller.setMinimumSize(scrollSize);

        list.revalidate();

        return newLocation;
    }

    @Override
    public void setOpaque(boolean opaque)
    {
        super.setOpaque(opaque);
        // On versions below the one given, double buffering follows opacity.
        if (PlatformUtil.getInstance().getJavaVersion().compareTo(1, 6, 0, null, 14) < 0) {
            setDoubleBuffered(opaque);
        }
    }

    private static final String[] names;
    
    // Decodes the string table
    static {
        String[] encoded = { "", "" };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int position = 0;
            // Each character is XORed with the key for its position modulo 5, and the result is
            // interned.
            while (position < chars.length) {
                int key;
                switch (position % 5) {
                    case 0:
                        key = 27;
                        break;
                    case 1:
                        key = 2;
                        break;
                    case 2:
                        key = 51;
                        break;
                    case 3:
                        key = 61;
                        break;
                    default:
                        key = 106;
                        break;
                }
                chars[position] = (char) (chars[position] ^ key);
                position++;
            }
            decoded[index] = new String(chars).intern();
        }
		names = decoded;
    }

    /**
     * Forwards every event to the wrapped listener unchanged, except mouseReleased, which may be
     * replaced by a shifted copy.
     */
    protected static class EdgeMouseListener implements MouseListener
    {
        protected MouseListener listener;

        public EdgeMouseListener(MouseListener ml)
        {
            this.listener = ml;
        }

        @Override
        public void mouseClicked(MouseEvent e)
        {
            listener.mouseClicked(e);
        }

        @Override
        public void mousePressed(MouseEvent e)
        {
            listener.mousePressed(e);
        }

        @Override
        public void mouseReleased(MouseEvent e)
        {
            // For a non-list Component source, a release at x == width-1 or y == height-1 is moved
            // one pixel inward: on a 100x20 component, (99, 5) becomes (98, 5).
            Object src = e.getSource();
            if (!(src instanceof JList)) {
                if (src instanceof Component) {
                    Component t = (Component)src;
                    Dimension size = t.getSize();

                    boolean outLeft = e.getX() == size.width - 1;
                    boolean outBottom = e.getY() == size.height - 1;

                    if (outLeft || outBottom) {
                        int nx = outLeft ? e.getX() - 1 : e.getX();
                        int ny = outBottom ? e.getY() - 1 : e.getY();

                        e = new MouseEvent(t, e.getID(), e.getWhen(), e.getModifiers(), nx, ny, e.getClickCount(),
                            e.isPopupTrigger());
                    }
                }
            }
            

            listener.mouseReleased(e);
        }

        @Override
        public void mouseEntered(MouseEvent e)
        {
            listener.mouseEntered(e);
        }

        @Override
        public void mouseExited(MouseEvent e)
        {
            listener.mouseExited(e);
        }

    }
}
