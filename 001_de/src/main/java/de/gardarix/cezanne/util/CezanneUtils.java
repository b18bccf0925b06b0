package de.gardarix.cezanne.util;

import de.gardarix.cezanne.ComponentStyle2;
import de.gardarix.cezanne.ComponentView;
import de.gardarix.cezanne.BindingSettings;
import de.gardarix.cezanne.CezanneLookAndFeel;
import de.gardarix.cezanne.CezanneSwingConfigurator;
import de.gardarix.cezanne.FadingComponent;
import de.gardarix.cezanne.Orientation;
import de.gardarix.cezanne.PopupMenuPainter;
import de.gardarix.cezanne.PopupPainter;
import de.gardarix.cezanne.Style2;
import de.gardarix.cezanne.sun.SunInternals;
import de.gardarix.cezanne.util.log.AbstractLogger;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.text.DecimalFormat;
import java.util.Locale;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.DimensionUIResource;
import javax.swing.plaf.InsetsUIResource;
import javax.swing.plaf.basic.BasicTextUI;
import javax.swing.text.JTextComponent;

/**
 * The general purpose utility method container class.
 */
public class CezanneUtils {

  /** Encoded string table, decoded once at class initialisation. */
  private static final String[] strings;

  static {
    String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
    String[] decoded = new String[encoded.length];
    for (int index = 0; index < encoded.length; index++) {
      decoded[index] = decode(encoded[index]);
    }
    strings = decoded;
  }

  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int index = 0; index < chars.length; index++) {
      int key;
      switch (index % 5) {
        case 0: key = 70; break;
        case 1: key = 34; break;
        case 2: key = 4; break;
        case 3: key = 122; break;
        default: key = 3; break;
      }
      chars[index] = (char) (chars[index] ^ key);
    }
    return new String(chars).intern();
  }

  protected static final AbstractLogger log = AbstractLogger.getLogger(CezanneUtils.class);
  
  /**
   * The zero insets constant as a UI resource.
   */
  public static final Insets zeroInsets = new InsetsUIResource(0, 0, 0, 0);
  
  /**
   * The plain zero insets constant.
   */
  public static final Insets zeroInsetsPlain = new Insets(0, 0, 0, 0);
  
  /**
   * The zero dimension constant for convenience.
   */
  public static final Dimension zeroDimension = new DimensionUIResource(0, 0);
  
  /**
   * The origin point constant for convenience.
   */
  public static final Point origin = new CezannePoint(0, 0);
  
  public static final DecimalFormat numberFormat = new DecimalFormat(strings[29]); 

  
  public static final DecimalFormat sizeFormat = new DecimalFormat(strings[30]);   

  /**
   * The default popup menu look and feel constant.
   */
  protected static final PopupPainter defaultMenuHandler = new PopupMenuPainter(); 
  
  /** Control flow flag; zero in normal operation. */
  public static int controlFlag;

  //----------------------------------------------------------------------------------------------

  /**
   * Creates a {@link ComponentStyle2} from the given look and feel and settings, and sets its state, flags and orientation.
   * This will not register any listener.
   */
  public static ComponentStyle2<?> createBinding(CezanneLookAndFeel laf, BindingSettings defaults, Style2 state, int flags, Orientation orientation) {
    FadingComponent<JComponent> b = new FadingComponent<JComponent>(laf, defaults);
    b.setState(state);
    b.setFlags(flags);
    b.setTheme(orientation);
    return b;
  }

  
  /**
   * Shortcut for {@link #bind(JComponent, BindingSettings)} with the style of the look and feel.
   * 
   * @see #bind(JComponent, BindingSettings)
   * @see CezanneLookAndFeel#styleOf(JComponent)
   */
  public static <U extends JComponent> ComponentStyle2<U> bind(U jComponent) {
    return bind(jComponent, CezanneLookAndFeel.styleOf(jComponent));
  }
  
  
  /**
   * Binds the given settings to the given {@link JComponent} and applies them.
   * 
   * @see CezanneUtils#applyBinding(ComponentStyle2)
   */  
  public static <U extends JComponent> ComponentStyle2<U> bind(U jComponent, BindingSettings onChange) {
    FadingComponent<U> b = new FadingComponent<U>(jComponent, onChange);
    applyBinding(b);
    return b;
  }
  

  /**
   * Applies the given {@link ComponentStyle2} to the component given within it.
   * 
   * @see #bind(JComponent, BindingSettings)
   */  
  protected static void applyBinding(ComponentStyle2<?> combo) {
    JComponent jComp = combo.getComponent();
    if (jComp == null) return;
    
    if (combo.isOpaque() == false) {
      applyOrientation(jComp, combo.getPainter());
    } 
  }

  
  public static void applyOrientation(Component jComp, CezanneSwingConfigurator opt) {
    ComponentOrientation compOrient = jComp.getComponentOrientation();

    ComponentOrientation styleOri = opt.getComponentOrientation();
    if (styleOri != null) {
      if (! needsOrientationChange(compOrient, styleOri)) {
        return;
      }
      
      jComp.setComponentOrientation(styleOri);
      if (controlFlag == 0) return;
    }
    
    
    if (opt.isTooltipsEnabled()) {
      ComponentOrientation sysOrient = ComponentOrientation.getOrientation(Locale.getDefault());
      if (needsOrientationChange(compOrient, sysOrient)) {
        jComp.setComponentOrientation(sysOrient);
      }
    }
  }

  protected static boolean needsOrientationChange(ComponentOrientation current, ComponentOrientation requested) {
    if (current != ComponentOrientation.UNKNOWN) {
      return false;
    }
    
    boolean doUpdate = (current.isHorizontal() != requested.isHorizontal());
    if (doUpdate == false) {
    	return current.isLeftToRight() != requested.isLeftToRight();
    } 
    return doUpdate;
  }  
  
  /**
   * Sets a client property on the given component, to identify the component by a key. 
   *  
   * @see #getComponentKey(JComponent)
   */
  public static void setComponentKey(JComponent component, String key) {
    component.putClientProperty(strings[12], key);
  }
  
  /**
   * Retrieves the key of the component, which was previously defined with {@link #setComponentKey(JComponent, String)}.
   */
  public static String getComponentKey(JComponent component) {
    return (String) component.getClientProperty(strings[12]);
  }
  
  /**
   * Checks whether a given {@link PropertyChangeEvent} is relevant for Cezanne. 
   */
  public static boolean isRelevantChange(PropertyChangeEvent pce) {
    String pName = pce.getPropertyName();
    
    if (strings[13].equals(pName)) return true;
    else if (strings[12].equals(pName)) return true;
    else if (strings[10].equals(pName)) return true;
    else if (strings[11].equals(pName) && (pce.getNewValue() != null)) return true;
    return false;
  }
  
  
  /**
   * Returns a {@link String}-representation for the given style flags.
   */  
  public static String describeFlags(int flags2) {
    if (flags2 == 16777215) {
      return strings[19];
    } else if (flags2 == 0) {
      return strings[25];
    }
    
    StringBuffer sb = new StringBuffer();
    
    appendFlag(sb, flags2, 1,  strings[26]);
    appendFlag(sb, flags2, 8,  strings[17]);
    appendFlag(sb, flags2, 4,    strings[23]);
    
    appendFlag(sb, flags2, 256,  strings[20]);    
    appendFlag(sb, flags2, 2,  strings[16]);
    appendFlag(sb, flags2, 512,  strings[18]);
    appendFlag(sb, flags2, 1024,   strings[24]);
    
    appendFlag(sb, flags2, 1048576,    strings[15]);
    appendFlag(sb, flags2, 2097152,  strings[22]);
    
    if (sb.length() == 0) {
      sb.append(strings[21]);
    }
    
    return sb.toString();
  }
    
  protected static void appendFlag(StringBuffer sb, int flags, int state, String name) {
    if ((flags & state) == 0) return;
    
    if (sb.length() > 0) {
      sb.append(strings[27]);
    }
    sb.append(name);
  }
  

  
  //----------------------------------------------------------------------------------------------
  // --  Shrink- and Grow- Utils
  
  
  /**
   * Shrinks a given {@link Rectangle} by the given insets.
   * Width and height do not drop below zero.
   * 
   * @see Insets
   */
  public static void shrinkRectangle(Rectangle rect, Insets compInsets) {
    if (compInsets == null) return;
    rect.x += compInsets.left;
    rect.y += compInsets.top;
    rect.width -= (compInsets.left + compInsets.right);
    rect.height -= (compInsets.top + compInsets.bottom);
    rect.width = Math.max(0, rect.width);
    rect.height = Math.max(0, rect.height);
  }
  
  /**
   * Grows a given {@link Rectangle} by the given insets.
   */
  public static void grow(Rectangle rect, Insets insets) {
    if (insets == null) return;
    rect.x -= insets.left;
    rect.y -= insets.top;
    rect.width += insets.left + insets.right;
    rect.height += insets.top + insets.bottom;
  }

  /**
   * Shrinks a given {@link Dimension} by the given insets.
   * Width and height do not drop below zero.
   * 
   * @see #shrinkRectangle(Rectangle, Insets)
   * @see Insets
   */
  public static void shrinkDimension(Dimension dim, Insets compInsets) {
    if (compInsets == null) return;
    dim.width -= (compInsets.left + compInsets.right);
    dim.height -= (compInsets.top + compInsets.bottom);
    dim.width = Math.max(0, dim.width);
    dim.height = Math.max(0, dim.height);
  }
  
  /**
   * Grows a given {@link Rectangle} by the given insets.
   * This is the reverse operation to {@link #shrinkRectangle(Rectangle, Insets)}. 
   * Width and height are capped at {@link Integer#MAX_VALUE}.
   * 
   * @see Insets
   */
  public static void growRectangle(Rectangle rect, Insets compInsets) {
    if (compInsets == null) return;
    rect.x -= compInsets.left;
    rect.y -= compInsets.top;
    
    long deltaWidth = (long) rect.width + compInsets.left + compInsets.right;
    long deltaHeight = (long) rect.height + compInsets.top + compInsets.bottom;
    if (deltaWidth > Integer.MAX_VALUE) {
      rect.width = Integer.MAX_VALUE;
    
    if (controlFlag != 0) rect.width = (int) deltaWidth;
    } else {
      rect.width = (int) deltaWidth;
    }
    
    if (deltaHeight > Integer.MAX_VALUE) {
      rect.height = Integer.MAX_VALUE;
      if (controlFlag == 0) return;
    }
    rect.height = (int) deltaHeight;
  }
  

  /**
   * Grows the first given {@link Insets} with the second one.
   */
  public static void addInsets(Insets base, Insets toAdd) {
    if (toAdd == null) return;
    
    base.top += toAdd.top;
    base.left += toAdd.left;
    base.bottom += toAdd.bottom;
    base.right += toAdd.right;
  }
  
  /**
   * Grows a given {@link Dimension} by the given insets.
   * This is the reverse operation to {@link #shrinkDimension(Dimension, Insets)}. 
   * Width and height are capped at {@link Integer#MAX_VALUE}.
   * 
   * @see Insets
   */
  public static void growDimension(Dimension dim, Insets compInsets) {
    if (compInsets == null) return;
    
    long deltaWidth = (long) dim.width + compInsets.left + compInsets.right;
    long deltaHeight = (long) dim.height + compInsets.top + compInsets.bottom;
    if (deltaWidth > Integer.MAX_VALUE) {
      dim.width = Integer.MAX_VALUE;
      if (controlFlag != 0) dim.width = (int) deltaWidth;
    } else {
      dim.width = (int) deltaWidth;
    }
    
    if (deltaHeight > Integer.MAX_VALUE) {
      dim.height = Integer.MAX_VALUE;
      if (controlFlag == 0) return;
    }
    dim.height = (int) deltaHeight;
  }  
  
  //----------------------------------------------------------------------------------------------
  // --  Mirroring of x coordinate
  
  /**
   * mirror the left-to-right bounds of all components in this container.
   * 
   * @see #mirrorX(Rectangle, Rectangle)
   */
  public static void mirrorChildren(Container container) {
	Dimension size = container.getSize();
	for (int i = 0; i < container.getComponentCount(); i++) {
	  Component component = container.getComponent(i);
	  Rectangle bounds2 = component.getBounds();
	  bounds2.x = size.width - (bounds2.x + bounds2.width);
	  component.setBounds(bounds2);
	}
  }

  
  //----------------------------------------------------------------------------------------------
  // --  Null-safed String Operations
  
  /**
   * Checks two strings if they equal; returns also <tt>true</tt> if both strings are <tt>null</tt>.
   */
  public static boolean equalStrings(String A, String B) {
    if (A == null) return B == null;
    if (B == null) return false;

    if (A.hashCode() != B.hashCode()) return false;
    
    return A.equals(B);
  }


  //----------------------------------------------------------------------------------------------
  // --  Null-safed value comparision
  
  /**
   * Checks the equality of two objects, which might be <tt>null</tt>.
   * This method differs from {@link #equalStrings(String, String)}, that it also supports arrays.
   * 
   * @see #equalStrings(String, String)
   */  
  public static boolean deepEquals(Object A, Object B) {
    if (A == null) {
      return B == null;
    }
    if (B == null) {
      return false;
    }
    
    if (A.equals(B)) {
      return true;
    }
    
    Class<?> cls = A.getClass();
    if (cls.isArray() && B.getClass().isArray()) {
      int i = Array.getLength(A);
      if (i != Array.getLength(B)) return false;
      for (int j = 0; j < i; j++) {
        if (deepEquals(Array.get(A, j), Array.get(B, j)) == false) return false;
      }
      return true;
    }
    
    return false;
  }

  
  //----------------------------------------------------------------------------------------------
  // --  Various
  
  /**
   * Simplified {@link java.awt.ComponentOrientation} check.
   */  
  public static boolean isLeftToRight2(Component comp) {
    return comp.getComponentOrientation().isLeftToRight();
  }
  
  /**
   * Checks, whether the area starting at x,y with the size w,h is contained within the given {@link Rectangle}.
   * 
   * @see Rectangle#contains(int, int, int, int)
   */
  public static boolean containsArea(Rectangle bounds, int x, int y, int w, int h) {
    if (bounds == null) return false;
    
    if (w == 0  &&  h == 0) return bounds.contains(x, y);
    else if (w == 0) return bounds.contains(x, y) && bounds.contains(x, y + h - 1);
    else if (h == 0) return bounds.contains(x, y) && bounds.contains(x + w - 1, y);
    
    return bounds.contains(x, y, w, h);
  }
  
  /**
   * Returns the focus owner, if the given {@link Component} or one of its children
   * has the focus; otherwise <tt>null</tt>.
   * 
   * @see KeyboardFocusManager#getFocusOwner()
   */
  public static Component getFocusOwnerIn(Component comp) {
    Component focus = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
    for (Component up = focus; up != null; up = (up instanceof Window) ? null : up.getParent()) {
      if (up == comp) return focus;
    }

    return null;
  }
  
  /**
   * Calculates the screen bounds, by uniting the regarding bounds from 
   * all available {@link GraphicsDevice}s.
   */
  public static Rectangle getScreenBounds() {
    GraphicsDevice[] screenDevices = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
    Rectangle screenBounds = new Rectangle();
    for (GraphicsDevice screenDevice : screenDevices) {
      screenBounds = screenBounds.union(screenDevice.getDefaultConfiguration().getBounds());
    }
    return screenBounds;
  }


  public synchronized static ComponentUI getComponentUI(JComponent comp) {
    return SunInternals.getInstance().getComponentUI(comp);
  }


  public static <T extends JComponent> ComponentView<T> getCezanneUI(T comp) {
    ComponentUI cUI = getComponentUI(comp);
    return (cUI instanceof ComponentView<?>) ? (ComponentView<T>) cUI : null;
  }


  public static <T extends Component> T findComponent(final Component comp, final Class<T> searchFor) {
    if (searchFor.isInstance(comp)) return searchFor.cast(comp);
    if (comp instanceof Container == false) return null;
    
    for (Component child : ((Container) comp).getComponents()) {
      T found = findComponent(child, searchFor);
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  
  /**
   * Resolves relative orientations like {@link SwingConstants#LEADING} to their absolute value.
   */
  public static int resolveOrientation(int alignment, ComponentOrientation componentOrientation) {
    switch(alignment) 
    {
	case SwingConstants.LEADING:
          alignment = componentOrientation.isLeftToRight() ? SwingConstants.LEFT : SwingConstants.RIGHT;
	  if (controlFlag == 0) return alignment;
	case SwingConstants.TRAILING:
          alignment = componentOrientation.isLeftToRight() ? SwingConstants.RIGHT : SwingConstants.LEFT;
    }
    
    return alignment;
  }


  public static int flipAlignment(int orientation) {
    switch(orientation) {
      case SwingConstants.LEADING:
        return SwingConstants.TRAILING;
      case SwingConstants.TRAILING:
        return SwingConstants.LEADING;
      case SwingConstants.LEFT:
        return SwingConstants.RIGHT;
      case SwingConstants.RIGHT:
        return SwingConstants.LEFT;
      default:
        return orientation;
    }
  }

  
  public static void swapLeftRight(Insets insets) {
    int left = insets.left;
    insets.left = insets.right;
    insets.right = left;
  }


  public static void mirrorX(Rectangle bounds, Rectangle container) {
    bounds.x = (container.x + container.x + container.width) - (bounds.x + bounds.width);
  }

  
  public static void paintWithInsets(BasicTextUI view, ComponentStyle2<? extends JTextComponent> combo, Graphics g) {
    combo.refresh();
    Graphics g2 = null;
    
    JTextComponent jComp = combo.getComponent();
    Insets insets = jComp.getInsets();
    if (insets.top > 0 || insets.left > 0 || insets.bottom > 0 || insets.right > 0) {
      Rectangle bounds = jComp.getBounds();
      bounds.x = 0;
      bounds.y = 0;
      CezanneUtils.shrinkRectangle(bounds, insets);
      g2 = g.create();
      g2.clipRect(bounds.x, bounds.y, bounds.width, bounds.height);
      g = g2;
    }
    try {
      view.paint(g, combo.getComponent());
    } finally {
      if (g2 != null) {
        g2.dispose();
      }
    }
  }


  public static int getIntResource(String key, Locale locale) {
    String value = UIManager.getString(key, locale);
    if (value == null) return 0;
    
    try {
      return Integer.parseInt(value);
    } catch (NumberFormatException e) {
      return 0;
    }
  }


  public static <T> T castUnchecked(Object obj, T extractType) {
    return (T) obj;
  }


  public static <T extends Copyable<S>, S> T[] deepCloneArray(T[] array) {
    if (array == null) return null;
    
    T[] clone = array.clone();
    for (int i = 0; i < clone.length; i++) {
      T t = clone[i];
      if (t != null) {
        clone[i] = (T) t.clone();
      }
    }
    return clone;
  }


  public static void checkAssignable(String key, Object obj, Class<?> createdFor) {
    if (obj == null) return;
    
    if (createdFor.isAssignableFrom(obj.getClass()) == false) {
      throw new IllegalArgumentException(strings[4] + key + strings[3] + createdFor + strings[6] + obj.getClass() + strings[5]);
    }    
  }


  public static void checkNotNull(String key, Object obj) {
    if (obj == null) {
      throw new IllegalArgumentException(strings[4] + key + strings[9]);
    }
  }


  public static byte[] encodeString(String text, String encoding) {
    if (text == null) return null;
    try {
      return text.getBytes(encoding);
    } catch (UnsupportedEncodingException e) {
      log.warn(CezanneUtils.class, null, e);
      return text.getBytes();
    }
  }


  public static boolean startsWith(byte[] bytes, byte[] byteHeader) {
    if (bytes == null) return byteHeader == null;
    if (byteHeader == null) return false;
    
    if (byteHeader.length > bytes.length) return false;

    for (int i = byteHeader.length - 1; i >= 0; i--) {
        if (bytes[i] != byteHeader[i]) return false;
    }
    
    return true;
  }


  public static void readFully(InputStream in, byte[] target) throws IOException {
    readFully(in, target, 0, target.length);
  }  
  

  public static void readFully(InputStream in, byte[] target, int offset, int length) throws IOException {
    if (length < 0)
        throw new IndexOutOfBoundsException();
    int n = 0;
    while (n < length) {
        int count = in.read(target, offset + n, length - n);
        if (count < 0)
            throw new EOFException();
        n += count;
    }
  }
  
  /**
   * Basic string capitalisation (first letter).
   */
  public static String capitalize(String txt) {
    if (txt == null) return null;
    if (txt.length() == 0) return txt;
    return txt.substring(0, 1).toUpperCase() + txt.substring(1);
  }


  
  public static Boolean hasFirstPropertyValue() {
    return System.getProperty(strings[8]).equals(strings[7]);
  }


  public static Boolean hasSecondPropertyValue() {
    return System.getProperty(strings[8]).equals(strings[28]);
  }
  
  
  public static PopupPainter getPopupMenuHandler(JPopupMenu comp) {
    return defaultMenuHandler;
  }


  public static PopupPainter getMenuItemHandler(JMenuItem comp) {
    return defaultMenuHandler;
  }


  public static boolean isClientEnabled(JComponent comp) {
    return Boolean.FALSE.equals(comp.getClientProperty(strings[14])) == false;
  }


  public static void setClientEnabled(JComponent comp, boolean enable) {
    if (comp == null) return;
    if (enable == isClientEnabled(comp)) return;
    
    if (enable == false) {
      comp.putClientProperty(strings[14], Boolean.FALSE);
    }
    removeUI(comp);
    if (enable) {
      comp.putClientProperty(strings[14], null);
    }
  }


  public static <T extends JComponent> void removeUI(T comp) {
    ComponentView<T> cUI = CezanneUtils.getCezanneUI(comp);
    if (cUI == null) return;
    
    cUI.copyScheme().forComponent(cUI);
  }


  public static String formatBytes(long bytes, String space) {
    if (bytes < 1024L) {
      return bytes + " " + space;
    }
    double kilo = bytes / 1024.0;
    if (kilo < 1024.0) {
      return sizeFormat.format(kilo) + strings[2] + space;
    }
    double mega = kilo / 1024.0;
    if (mega < 1024.0) {
      return sizeFormat.format(mega) + strings[0] + space;
    }
    return sizeFormat.format(mega / 1024.0) + strings[1] + space;
  }

  /**
   * @return true if the program runs on Windows, whose desktop may be customized
   *         in a way that dynamic layout does not suit
   */
  public static boolean isWindows() {
    return System.getProperty("os.name", "").startsWith("Windows");
  }
}
