package de.gardarix.cezanne.jvm;

import de.gardarix.cezanne.service.CezanneServiceLocator;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Point;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.InvocationEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.VolatileImage;
import java.awt.peer.ComponentPeer;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Properties;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.UIDefaults;
import javax.swing.border.Border;
import javax.swing.plaf.ComponentUI;

@PrivateAPI
@CodeGroup(value = "cezanne-util")
public abstract class CezanneJVMInternals {

    protected static final CezanneLogger logger;

    protected static CezanneJVMInternals instance;

    private static final String[] lookupStrings;
    static {
        final String[] encoded = new String[] { "", "", "" };
        String[] tmpRes = new String[3];
        for (int k = 0; k < encoded.length; k++) {
            char[] chars = encoded[k].toCharArray();
            int i = 0;
            // each character is XORed with a rolling five-value key
            while (i < chars.length) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 79;
                        break;
                    case 1:
                        key = 117;
                        break;
                    case 2:
                        key = 62;
                        break;
                    case 3:
                        key = 112;
                        break;
                    default:
                        key = 59;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
                i++;
            }
            tmpRes[k] = new String(chars).intern();
        }
        lookupStrings = tmpRes;
        logger = CezanneLogger.getLogger(CezanneJVMInternals.class);
    }

    @PrivateAPI
    public static synchronized CezanneJVMInternals get() {
        if (instance == null) {
            // try to load the default implementation
            Throwable failure = null;
            try {
                instance = ((CezanneJVMInternals) (CezanneJVMInternals.class.getClassLoader().loadClass(CezanneJVMInternals.class.getPackage().getName() + lookupStrings[0]).newInstance()));
            } catch (Throwable e) {
                failure = e;
            }
            // try to obtain a JvmInternals from the service locator
            CezanneJVMInternals tmp = CezanneServiceLocator.getService(CezanneJVMInternals.class);
            synchronized (CezanneJVMInternals.class) {
                if (tmp != null) {
                    instance = tmp;
                }
            }
            if (instance == null) {
                throw new Error(lookupStrings[2], failure); // cannot proceed.
            }
            logger.info(CezanneJVMInternals.class, lookupStrings[1], instance.getClass().getSimpleName());
        }
        return instance;
    }

    @PrivateAPI
    public static synchronized void set(CezanneJVMInternals e) {
        instance = e;
    }

    public abstract DefaultLookup2 getLafState();

    public abstract void setLafState(DefaultLookup2 value);
    
    public abstract boolean putDefaultEntry(UIDefaults defaults, Object key, Integer result);

    @PrivateAPI
    public abstract void paintText(JComponent comp, Graphics g, String s, int x, int y, TextPainter nextStep);

    /**
     * Looks up the default value of a property for the given component and UI.
     * 
     * @param comp the component for which the property is looked up
     * @param ui the ui, for which the property is to be requested
     * @param string the name of the property
     * @return the value found for the property
     */
    @PrivateAPI
    public abstract Object getDefaultLookupObject(JComponent comp, ComponentUI ui, String string);

    /**
     * Looks up the default value of a property for the given component and UI.
     * 
     * @param comp the component for which the property is looked up
     * @param ui the ui, for which the property is to be requested
     * @param string the name of the property
     * @param dflt the default result
     * @return the value found for the property
     */
    @PrivateAPI
    public abstract boolean getDefaultLookupBoolean(JComponent comp, ComponentUI ui, String string, boolean dflt);

    /**
     * Looks up the default value of a property for the given component and UI.
     * 
     * @param comp the component for which the property is looked up
     * @param ui the ui, for which the property is to be requested
     * @param string the name of the property
     * @param dflt the default result
     * @return the value found for the property
     */
    @PrivateAPI
    public abstract int getDefaultLookupInt(JComponent comp, ComponentUI ui, String string, int dflt);

    /**
     * Looks up the default value of a property for the given component and UI.
     * 
     * @param comp the component for which the property is looked up
     * @param ui the ui, for which the property is to be requested
     * @param string the name of the property
     * @param dflt the default result
     * @return the value found for the property
     */
    @PrivateAPI
    public abstract Color getDefaultLookupColor(JComponent comp, ComponentUI ui, String string, Color dflt);

    /**
     * Looks up the default value of a property for the given component and UI.
     * 
     * @param comp the component for which the property is looked up
     * @param ui the ui, for which the property is to be requested
     * @param string the name of the property
     * @param dflt the default result
     * @return the value found for the property
     */
    @PrivateAPI
    public abstract Border getDefaultLookupBorder(JComponent comp, ComponentUI ui, String string, Border dflt);

    /**
     * Looks up the default value of a property for the given component and UI.
     * 
     * @param comp the component for which the property is looked up
     * @param ui the ui, for which the property is to be requested
     * @param string the name of the property
     * @param dflt the default result
     * @return the value found for the property
     */
    @PrivateAPI
    public abstract Icon getDefaultLookupIcon(JComponent comp, ComponentUI ui, String string, Icon dflt);

    public abstract void drawAtPoint(Graphics2D g, Point p);

    public abstract Object getRenderingHints(Graphics2D g);

    public abstract ComponentUI getComponentUI(JComponent c);

    public abstract void setComponentUI(JComponent c, ComponentUI u);

    public abstract boolean isLightweight(Component component);

    public abstract Component getNativeComponent(Component javaComponent);

    public abstract ComponentPeer getPeer2(Component w);
    
    /**
     * Measures the width in pixels of a string when rendered using the specified component and metrics.     
     * 
     * @param comp the component for which a string is to be measured
     * @param metrics the metrics to use when measuring the string
     * @param string to measure
     * @return the total advance width for showing the specified String in this Graphics context.
     */
    @PrivateAPI
    public abstract int stringWidth(JComponent comp, FontMetrics metrics, String string);

    public abstract Properties getProperties();

    @PrivateAPI
    public abstract String getSystemProperty(String string, String defaultValue);

    public abstract String getLocalizedString(String pathName, String p);

    /**
     * Invokes the given method reflectively.
     * 
     * @throws InvocationTargetException
     * @throws IllegalAccessException
     */
    public abstract Object invokeMethod(Method method, Object object, Object[] args) throws InvocationTargetException, IllegalAccessException;

    /**
     * @param key the name of the key
     * @return the UI key for the internal use to mark UI resources.
     */
    @PrivateAPI
    public abstract Object createClientPropertiesKeyUIResource(String key);

    public abstract int getStringWidth(JComponent comp, FontMetrics metrics, String s);

    public abstract Point getMouseLocation();

    public abstract void setPropertyValue(Object object, Object lm, Object source);

    public abstract void flushCaches();

    public abstract boolean isActive();

    public abstract void setWindowOpaque(Window window, boolean b);
    
    public abstract boolean isWindowOpaque(Window window);
    
    public abstract Shape getWindowShape(Window window);
    
    public abstract void setWindowShape(Window window, Shape s);
    
    public abstract FileChooserUI2 resolveDelegate(FileChooserUI2.FileChooserParts parts);

    public abstract int getListIndexAt(JList<?> list, Point p);

    public abstract GraphicsConfiguration getVolatileImageConfiguration(VolatileImage volatileImage);

    /**
     * Installs the given {@code JPopupMenu}.
     * @param jpm the popup menu to install.
     */
    public abstract void installPopupMenu(JPopupMenu jpm);

    public abstract AffineTransform getFontTransform(Font font);

    public abstract void reset();

    /**
     * Adds an AWTEventListener to just receive selected types of events.
     *
     * @param listener an AWTEventListener object.
     * @param eventMask  the bitmask of event types to receive.
     */
    public abstract boolean addEventListenerMask(AWTEventListener listener, long eventMask);

    /**
     * Requests that the indicated AWTEventListener no longer receive AWT events.
     *
     * @param listener an AWTEventListener object.
     */
    public abstract boolean removeAwtEventListener(AWTEventListener listener);

    public abstract InvocationEvent createInvocationEvent(Toolkit toolkit, Runnable runnable);

    public abstract void clearMenuSelection(MenuSelectionManager msm);

    public abstract Vector<MenuElement> getSelectedPath(MenuSelectionManager msm);
    /**
     * Installs the given lookup as the source of the defaults the Swing basic delegates look up.
     */
    public void installDefaults(DefaultLookup2 lookup) {
        setLafState(lookup);
    }


    /**
     * Puts the text rendering hints into the defaults: the text antialiasing and the LCD contrast of the desktop,
     * or the given overrides where they are set.
     *
     * @param defaults the defaults to change
     * @param overrideAntialias a value of {@link java.awt.RenderingHints#KEY_TEXT_ANTIALIASING}, or <code>null</code>
     * @param overrideContrast a value of {@link java.awt.RenderingHints#KEY_TEXT_LCD_CONTRAST}, or <code>null</code>
     * @return <code>true</code>
     */
    public boolean applyDefault(UIDefaults defaults, Object overrideAntialias, Integer overrideContrast) {
        Object antialias = null;
        Object contrast = null;
        Object desktopHints = Toolkit.getDefaultToolkit().getDesktopProperty("awt.font.desktophints");
        if (desktopHints instanceof java.util.Map) {
            antialias = ((java.util.Map<?, ?>) desktopHints).get(java.awt.RenderingHints.KEY_TEXT_ANTIALIASING);
            contrast = ((java.util.Map<?, ?>) desktopHints).get(java.awt.RenderingHints.KEY_TEXT_LCD_CONTRAST);
        }
        if (overrideAntialias != null && overrideAntialias != java.awt.RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT) {
            antialias = overrideAntialias;
        }
        if (overrideContrast != null) {
            contrast = overrideContrast;
        }
        if (antialias != null) {
            defaults.put(java.awt.RenderingHints.KEY_TEXT_ANTIALIASING, antialias);
        }
        if (contrast != null) {
            defaults.put(java.awt.RenderingHints.KEY_TEXT_LCD_CONTRAST, contrast);
        }
        return true;
    }
}
