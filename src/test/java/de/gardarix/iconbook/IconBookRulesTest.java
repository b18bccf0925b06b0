/*
 * Checks rules of the icon book by calling one class per test directly, without starting the
 * application. Some tests replace static state of other classes, such as the registry's locale
 * table and the shared Messages bundle, and put it back in a finally block so later tests in the
 * same JVM do not see it. Private members are reached by reflection. BindingView calls the view's
 * private key binding on an instance made by blank, and the bounds test reads a private static key
 * before it builds its holder.
 */
package de.gardarix.iconbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import de.gardarix.ListDataModel;
import de.gardarix.ObservableList;
import de.gardarix.TypedAccessor;
import de.gardarix.cezanne.util.CezanneUtils;
import de.gardarix.iconbook.app.Messages;
import de.gardarix.iconbook.binding.BundleBinding;
import de.gardarix.iconbook.binding.ClampedValueHolder;
import de.gardarix.iconbook.model.DefaultIconCollection;
import de.gardarix.iconbook.model.IconEntry;
import de.gardarix.iconbook.view.HtmlPane;
import de.gardarix.iconbook.view.IconBookView;
import de.gardarix.iconbook.view.ListColumnModel;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.xml.stream.XMLOutputFactory;

import org.junit.Test;

/**
 * Rules of the icon book application, each checked through the class that holds it: icons are
 * found for any locale, an icon's collection id is what its metadata file keeps, window bounds are
 * clamped onto the screen, icons of one width sort by height, a document without header is read
 * whole, the import/export shortcut toggles its button and a dragged item column moves its own item.
 * The application does not start here, so the view is made without its constructor.
 */
public class IconBookRulesTest {

    @Test
    public void iconForAnUnregisteredLocaleFallsBackToTheDefaultLocale() {
        // the icon files have hidden names, so the table is filled here as loadIcons fills it
        Map<String, Icon> icons = new HashMap<String, Icon>();
        Icon icon = new ImageIcon();
        icons.put("folder", icon);
        // The registry's static table is replaced by one that holds only US and GERMANY, both
        // mapped to the same icon map, so asking for FRANCE, which has no entry, can only return
        // this instance by falling back to another locale.
        IconRegistry.iconsByLocale = new HashMap<Locale, Map<String, Icon>>();
        IconRegistry.iconsByLocale.put(Locale.US, icons);
        IconRegistry.iconsByLocale.put(Locale.GERMANY, icons);
        try {
            assertSame(icon, IconRegistry.getIcon(Locale.FRANCE, "folder"));
        } finally {
            // Reset to null even when the assertion fails, so the table set here does not leak
            // into other tests that use the registry.
            IconRegistry.iconsByLocale = null;
        }
    }

    @Test
    public void writtenIconKeepsItsCollectionId() throws Exception {
        IconEntry icon = new IconEntry("folder");
        icon.setCollectionName("Office");
        icon.setCollectionId("c7");
        StringWriter out = new StringWriter();
        // The flush below is what pushes the StAX writer's buffered output into out before the
        // string is read.
        XmlWriter writer = new XmlWriter(XMLOutputFactory.newInstance().createXMLStreamWriter(out), out);
        IconXmlHandler.writeIcon(writer, icon, null, null);
        writer.flush();
        // The id must appear in the output and the name must not; both messages print the whole
        // XML, so a failure shows what was written.
        assertTrue(out.toString(), out.toString().contains("c7"));
        assertFalse(out.toString(), out.toString().contains("Office"));
    }

    @Test
    public void boundsWiderAndTallerThanTheScreenStartAtItsEdge() throws Exception {
        final Rectangle[] assigned = new Rectangle[1];
        // boundsKey is private and static, so it is read by reflection with a null receiver; the
        // holder's propertyName is set to it so that setValue takes the bounds path.
        Field key = ClampedValueHolder.class.getDeclaredField("boundsKey");
        key.setAccessible(true);
        final String boundsKey = (String) key.get(null);
        // The instance initializer fills the holder's inherited fields: target refers weakly to
        // the holder itself, which stays strongly reachable through the local variable for the
        // whole test, and the accessor records the value that setValue assigns.
        ClampedValueHolder holder = new ClampedValueHolder() {
            {
                propertyName = boundsKey;
                target = new java.lang.ref.WeakReference<Object>(this);
                accessor = new RecordingAccessor(assigned);
            }
        };
        Rectangle screen = CezanneUtils.getScreenBounds();
        // Example: on a 1920x1080 screen at (0,0) this is (10,10,2020,1180), larger than the
        // screen both ways, so the assigned value must be exactly (0,0,1920,1080), with the origin
        // moved to the screen edge and the size cut to fit.
        holder.setValue(new Rectangle(screen.x + 10, screen.y + 10, screen.width + 100, screen.height + 100));
        assertEquals(screen, assigned[0]);
    }

    @Test
    public void iconsOfOneWidthSortByHeight() {
        DefaultIconCollection collection = new DefaultIconCollection();
        IconEntry tall = new IconEntry("tall");
        tall.setSize(new Dimension(16, 32));
        IconEntry small = new IconEntry("small");
        small.setSize(new Dimension(16, 16));
        // tall is added first, yet small must be at index 0: both are 16 wide, so the order comes
        // from height, 16 before 32, and not from insertion order.
        collection.addIcon(tall);
        collection.addIcon(small);
        assertSame(small, collection.getIcons().get(0));
    }

    @Test
    public void documentWithoutHeaderIsReadWhole() {
        HtmlPane pane = new HtmlPane();
        pane.setText("Hello world");
        // contains accepts whatever getText adds around the text; the rule checked is only that
        // none of the set text is lost.
        assertTrue(pane.getText(), pane.getText().contains("Hello world"));
    }

    @Test
    public void shortcutTogglesItsButton() throws Exception {
        JToggleButton button = new JToggleButton();
        // The anonymous subclass only serves to assign bundle in its initializer, and the instance
        // is thrown away; a second instance clears it below, so the field is shared state that the
        // view's key binding reads.
        new Messages() {
            {
                bundle = new BundleBinding("none", Locale.US); // no bundle: keys translate to themselves
            }
        };
        try {
            // The binding must be made while the bundle is set; the finally block clears it before
            // the assertions run, even if the reflective call throws.
            new BindingView().bind("ctrl I", button);
        } finally {
            new Messages() {
                {
                    bundle = null;
                }
            };
        }
        // The binding is looked up in the WHEN_IN_FOCUSED_WINDOW input map; its value is the
        // action map key, used to fetch the action and fire it directly instead of sending a key
        // event.
        Object name = button.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(KeyStroke.getKeyStroke("ctrl I"));
        Action action = button.getActionMap().get(name);
        assertNotNull(action);
        action.actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, null));
        // A new JToggleButton starts unselected, so being selected after one action shows that the
        // action toggled it.
        assertTrue(button.isSelected());
    }

    @Test
    public void draggedItemColumnMovesItsOwnItem() {
        IconEntry a = new IconEntry("a");
        IconEntry b = new IconEntry("b");
        IconEntry c = new IconEntry("c");
        // items is both the data the column model shows and the list checked afterwards.
        ListDataModel<Object> items = new ObservableList<Object>(Arrays.asList(a, b, c));
        // Column n shows item n-1, so moving column 3 to 2 moves c from index 2 to index 1, which
        // gives a, c, b.
        new ListColumnModel(items).moveColumn(3, 2); // column 0 is the placeholder
        assertEquals(Arrays.asList(a, c, b), items);
    }

    /** Calls the view's key binding on a view made without its constructor. */
    static class BindingView {
        /**
         * The view comes from blank, so all its fields hold default values, null, zero or false;
         * any exception thrown inside bindKeyStroke reaches the test wrapped in an
         * InvocationTargetException.
         */
        void bind(String keyCode, JComponent component) throws Exception {
            IconBookView view = blank(IconBookView.class);
            java.lang.reflect.Method m = IconBookView.class.getDeclaredMethod("bindKeyStroke", String.class, JComponent.class);
            m.setAccessible(true);
            m.invoke(view, keyCode, component);
        }
    }

    /** Keeps the value the binding assigns. */
    static class RecordingAccessor extends TypedAccessor {
        private static final long serialVersionUID = 1L;
        final Rectangle[] assigned;

        RecordingAccessor(Rectangle[] assigned) {
            this.assigned = assigned;
        }

        /**
         * Only assign does work; the other members return fixed answers, so any owner is accepted
         * and the value is handled as a Rectangle.
         */
        @Override public String getName() { return null; }
        @Override public Class getType() { return Rectangle.class; }
        @Override public Object convert(Object object) { return null; }
        @Override public void assign(Object object, Object value) { assigned[0] = (Rectangle) value; }
        @Override public boolean accepts(Object owner) { return true; }
    }

    /**
     * Makes an instance without running any constructor or field initializer, through the
     * JDK-internal Unsafe singleton read from its private theUnsafe field; every field keeps its
     * default value.
     */
    @SuppressWarnings("unchecked")
    static <T> T blank(Class<T> type) throws Exception {
        Field f = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
        f.setAccessible(true);
        return (T) ((sun.misc.Unsafe) f.get(null)).allocateInstance(type);
    }
}
