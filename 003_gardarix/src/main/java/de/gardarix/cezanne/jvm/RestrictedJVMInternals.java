/*
 * Implements the CezanneJVMInternals operations mostly through public AWT, Swing and system calls.
 * Many refused operations (SecurityException, failed reflection) become logged warnings, default
 * values or false. Look-and-feel lookups read UIManager with the component's locale. UI delegates
 * come from a SafeMethod factory or, failing that, from a per-class reflective method cache. Text
 * is measured with scratch rectangles and painted through a label-backed BasicLabelUI. A static
 * string table, decoded once at class load, supplies log messages and reflective names by index,
 * and the window, menu and rendering hooks are stubs returning null, true or false.
 */
package de.gardarix.cezanne.jvm;

import de.gardarix.cezanne.platform.PlatformUtil;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.SafeMethod;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.InvocationEvent;
import java.awt.font.TextAttribute;
import java.awt.font.TransformAttribute;
import java.awt.geom.AffineTransform;
import java.awt.image.VolatileImage;
import java.awt.peer.ComponentPeer;
import java.beans.Expression;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicLabelUI;
import javax.swing.plaf.metal.MetalLookAndFeel;

import sun.awt.AWTAccessor;

/**
 * An implementation of the JVM internals abstraction layer that works
 * even when the security manager denies certain critical operations.
 */
@ReflectionTarget
@CodeGroup("cezanne-util")
public class RestrictedJVMInternals extends CezanneJVMInternals
{
	/** The factory method to use for getting the UI delegate. */
	static protected final SafeMethod.NoArgMethod<JComponent, ComponentUI>
		componentUiFactory;
	
	/** Decoded string constants. */
	private static final String[] strings;
	
	/**
	 * Builds the decoded table once per class load; it must be filled before componentUiFactory is
	 * created, because the factory's method name is entry 14, and later methods read messages and
	 * names from the table by index.
	 */
	static
	{
		String[] encoded = new String[] {
			"", "", "", "", "", "", "", "", "", "", "", "", "", "", ""
		};
		strings = new String[encoded.length];
		for(int n = 0; n < encoded.length; n++)
			strings[n] = decode(encoded[n]);
		// The factory targets JComponent with the name in entry 14; getComponentUI asks
		// isAvailable before each use and falls back to reflection otherwise.
		componentUiFactory = new SafeMethod.NoArgMethod<JComponent, ComponentUI>(
			JComponent.class, strings[14], null);
	}
	
	/** Decodes an obfuscated string constant with a rotating XOR mask. */
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		int n = 0;
		while (n < chars.length) {
			int mask;
			// Each character is XORed with one of five masks picked by its position modulo 5, so
			// the pattern repeats every five characters; for example index 7 gives 7 % 5 = 2 and
			// mask 101, and since XOR undoes itself, decoding a decoded string returns the input.
			switch(n % 5) {
				case 0:
					mask = 25;
					break;
				case 1:
					mask = 78;
					break;
				case 2:
					mask = 101;
					break;
				case 3:
					mask = 26;
					break;
				default:
					mask = 91;
					break;
			}
			chars[n] = (char)(chars[n] ^ mask);
			n++;
		}
		// Interning makes each decoded constant share one instance with any equal interned string
		// in the VM.
		return new String(chars).intern();
	}

	/**
	 * Scratch rectangles for stringWidth and getStringWidth; the view spans Short.MAX_VALUE
	 * (32767) pixels each way so ordinary text is not shortened with an ellipsis, and the text and
	 * icon bounds are overwritten on every call, so one instance must not measure from two threads
	 * at once.
	 */
	protected Rectangle viewBounds = new Rectangle(0, 0, Short.MAX_VALUE, Short.MAX_VALUE);
	protected Rectangle textBounds = new Rectangle();
	protected Rectangle iconBounds = new Rectangle();
	
	@ReflectionTarget
	public RestrictedJVMInternals()
	{
	}
	
	/**
	 * Carries no look-and-feel state: the getter returns null and setLafState ignores its
	 * argument.
	 */
	@Override
	public DefaultLookup2 getLafState()
	{
		return null;
	}
	
	@Override
	public void setLafState(DefaultLookup2 state)
	{
	}
	
	@Override
	public boolean putDefaultEntry(UIDefaults defaults, Object key, Integer index)
	{
		// Scans a fresh Metal defaults table for the first StringBuffer key whose text equals
		// entry 8 and copies that entry under its original key object; the key parameter is reused
		// as the loop variable, so neither it nor index affects the search, and true is returned
		// whether or not a match was found.
		Iterator i = (new MetalLookAndFeel()).getDefaults().entrySet().iterator();
		for(; i.hasNext(); ) {
			Map.Entry e = (Map.Entry)i.next();
			key = e.getKey();
			if(key instanceof StringBuffer && key.toString().equals(strings[8])) {
				defaults.put(e.getKey(), e.getValue());
				break;
			}
		}

		return true;
	}
	
	/**
	 * Paints the specified string at the specified location using the
	 * specified Graphics object.
	 */
	@Override
	public void paintText(JComponent comp, Graphics g, String text, int x, int y, TextPainter textPainter)
	{
		// A null painter falls back to the shared TextPainterUI.defaultPainter, whose single label
		// is reused across calls.
		if(textPainter == null)
			textPainter = TextPainterUI.defaultPainter;
		textPainter.paint2(this, comp, g, text, x, y);
	}
	
	@Override
	public Object getDefaultLookupObject(JComponent c, ComponentUI ui, String key)
	{
		// Lookups ignore the UI delegate and go straight to UIManager with the component's locale,
		// so c must not be null.
		return UIManager.get(key, c.getLocale());
	}
	
	@Override
	public boolean getDefaultLookupBoolean(JComponent c, ComponentUI ui, String key, boolean defaultValue)
	{
		Object returnValue = UIManager.get(key, c.getLocale());
		// Any value that is not a Boolean, including a missing key, yields defaultValue; the int
		// variant below works the same way with Integer.
		if((returnValue instanceof Boolean)) {
			return ((Boolean)returnValue).booleanValue();
		}
		return defaultValue;
	}
	
	@Override
	public int getDefaultLookupInt(JComponent c, ComponentUI ui, String key, int defaultValue)
	{
		Object returnValue = UIManager.get(key, c.getLocale());
		if((returnValue instanceof Integer)) {
			return ((Integer)returnValue).intValue();
		}
		return defaultValue;
	}
	
	@Override
	public Color getDefaultLookupColor(JComponent c, ComponentUI ui, String key, Color defaultValue)
	{
		// UIManager.getColor returns null for a missing or non-Color entry, which selects
		// defaultValue; the border and icon lookups follow the same pattern.
		Color returnValue = UIManager.getColor(key, c.getLocale());
		return returnValue != null ? (Color)returnValue : defaultValue;
	}
	
	@Override
	public Border getDefaultLookupBorder(JComponent c, ComponentUI ui, String key, Border defaultValue)
	{
		Border returnValue = UIManager.getBorder(key, c.getLocale());
		return returnValue != null ? (Border)returnValue : defaultValue;
	}
	
	@Override
	public Icon getDefaultLookupIcon(JComponent c, ComponentUI ui, String key, Icon defaultValue)
	{
		Icon returnValue = UIManager.getIcon(key, c.getLocale());
		return returnValue != null ? returnValue : defaultValue;
	}
	
	@Override
	public void drawAtPoint(Graphics2D g2d, Point output) throws IllegalStateException
	{
		final PlatformUtil plf = PlatformUtil.getInstance();
		// Refused only when platform and runtime are both restricted; either one alone still
		// reports the offset.
		if(plf.isRestrictedPlatform() && plf.isRestrictedRuntime())
			throw new IllegalStateException(strings[0]);
		AffineTransform af = g2d.getTransform();
		// Rounds the transform's translation into output in place; a translate of (10.6, -3.2)
		// gives (11, -3), and scale or rotation are ignored.
		output.x = (int)Math.round(af.getTranslateX());
		output.y = (int)Math.round(af.getTranslateY());
	}
	
	@Override
	public Object getRenderingHints(Graphics2D g2d)
	{
		return null;
	}
	
	/**
	 * Synchronized because findUiMethod lazily fills the unsynchronized methodCache and
	 * fallbackMethod fields; the SafeMethod factory is tried first and reflection only when it is
	 * unavailable.
	 */
	@Override
	public synchronized ComponentUI getComponentUI(JComponent comp)
	{
		if(comp == null)
			throw new IllegalArgumentException(strings[3]);
		if(componentUiFactory.isAvailable())
			return componentUiFactory.invoke(comp);
		
		Class<? extends JComponent> clazz = comp.getClass();
		Method method = findUiMethod(clazz);
		try {
			// A null method from findUiMethod, a failing invoke or a non-ComponentUI result all
			// land in the catch, which logs the class name and returns null.
			return (ComponentUI)method.invoke(comp, (Object[])null);
		}
		catch(Exception ex) {
			logger.warn(this, strings[2] + clazz.getName() + strings[1], ex);
			return null;
		}
	}
	
	@Override
	public void setComponentUI(JComponent comp, ComponentUI ui)
	{
		// No UI is installed; the call only logs a warning naming the delegate and the component.
		logger.warn(this, strings[5] + ui + strings[6] + comp + strings[4]);
	}
	
	/** A cache of resolved methods per component class. */
	protected Map<Class<? extends JComponent>, Method> methodCache;
	
	/** The fallback method if {@link #methodCache} cannot resolve. */
	protected Method fallbackMethod;
	
	protected Method findUiMethod(Class<? extends JComponent> clazz)
	{
		// Created lazily on the first lookup; the two seeds below make those exact classes skip
		// the getMethod search.
		if(methodCache == null) {
			methodCache = new HashMap<Class<? extends JComponent>, Method>();
			
			// JLayeredPane and Box always use the fallback method.
			methodCache.put(JLayeredPane.class, getFallbackMethod());
			methodCache.put(Box.class, getFallbackMethod());
		}

		// Keys are exact runtime classes, so a subclass of JLayeredPane or Box gets its own entry
		// and its own getMethod search.
		Method back = methodCache.get(clazz);
		if(back == null) {
			try {
				// getMethod finds only public no-argument methods, inherited ones included; any
				// failure is swallowed and the fallback is used instead.
				back = clazz.getMethod(strings[7]);
			}
			catch(Exception ex) {
			}
			if(back == null)
				back = getFallbackMethod();
			// The result is cached even when the fallback is null; get then returns null again, so
			// such a class is looked up anew on the next call.
			methodCache.put(clazz, back);
		}
		return back;
	}
	
	protected Method getFallbackMethod()
	{
		if(fallbackMethod == null) {
			try {
				// Looked up with getDeclaredMethod on the runtime class by the name in entry 13;
				// on failure the warning is logged and the field stays null, so the next call
				// tries again.
				fallbackMethod = getClass().getDeclaredMethod(strings[13]);
			}
			catch(Exception ex) {
				logger.warn(this, strings[12], ex);
			}
		}
		return fallbackMethod;
	}
	
	/** Returns <code>null</code>. */
	@ReflectionTarget
	static public Object getNull()
	{
		return null;
	}
	
	@Override
	public boolean isLightweight(Component comp)
	{
		// Returns true if comp is focus traversable, after moving focus through getNativeComponent
		// and discarding its result, or if requestDefaultFocus succeeds on a JComponent; null or
		// neither case gives false.
		if(comp != null) {
			if(comp.isFocusTraversable()) {
				getNativeComponent(comp);
				return true;
			}
			if(comp instanceof JComponent && ((JComponent)comp).requestDefaultFocus())
				return true;
		}
		return false;
	}
	
	@Override
	public Component getNativeComponent(Component comp)
	{
		Component grabber = null;
		// Chooses a focus target: a focus cycle root offers its policy's default component;
		// otherwise the component after comp in the enclosing cycle is used, but only if it lies
		// inside comp; failing both, comp itself.
		if((comp instanceof Container)) {
			Container container = (Container)comp;
			if(container.isFocusCycleRoot())
				grabber = container.getFocusTraversalPolicy().getDefaultComponent(container);
			if(grabber == null) {
				container = container.getFocusCycleRootAncestor();
				if(container != null) {
					Component next = container.getFocusTraversalPolicy().getComponentAfter(container, comp);
					if((next != null) && (SwingUtilities.isDescendingFrom(next, comp)))
						grabber = next;
				}
			}
		}
		
		if(grabber == null)
			grabber = comp;
		// An unfocusable target yields null with no focus request; otherwise focus is requested
		// and the target returned.
		if(!grabber.isFocusable())
			return null;
		grabber.requestFocus();
		return grabber;
	}
	
	@Override
	public ComponentPeer getPeer2(Component c)
	{
		// Reads the peer through the runtime's internal AWTAccessor rather than a public Component
		// method.
		return AWTAccessor.getComponentAccessor().getPeer(c);
	}
	
	@Override
	public int stringWidth(JComponent c, FontMetrics fm, String string)
	{
		// Lays out the text alone, with no icon and zero gap, left-aligned in the scratch view;
		// the right edge x + width of the text bounds is the result, and c is not consulted.
		SwingUtilities.layoutCompoundLabel(fm, string, null, SwingUtilities.TOP, SwingUtilities.LEFT, SwingUtilities.CENTER, SwingUtilities.RIGHT, viewBounds, iconBounds, textBounds, 0);
		
		return textBounds.x + textBounds.width;
	}
	
	@Override
	public int getStringWidth(JComponent c, FontMetrics fm, String string)
	{
		SwingUtilities.layoutCompoundLabel(fm, string, null, SwingUtilities.TOP, SwingUtilities.LEFT, SwingUtilities.CENTER, SwingUtilities.RIGHT, viewBounds, iconBounds, textBounds, 0);
		
		// Returns only the left offset from the same layout as stringWidth, so the two results
		// differ by exactly textBounds.width.
		return textBounds.x;
	}
	
	protected Properties fallbackProperties;
	
	@Override
	public Properties getProperties()
	{
		try {
			return System.getProperties();
		}
		catch(SecurityException ex) {
			// On SecurityException a lazily created, initially empty Properties is returned and
			// kept, so later calls get the same object and any entries put into it.
			if(fallbackProperties == null)
				fallbackProperties = new Properties();
			return fallbackProperties;
		}
	}
	
	@Override
	public String getSystemProperty(final String key, final String def)
	{
		try {
			// A denied read and an absent key both yield def.
			return System.getProperty(key, def);
		}
		catch(SecurityException ex) {
		}
		return def;
	}
	
	@Override
	public String getLocalizedString(String key, String def)
	{
		try {
			// Reads an environment variable, not a resource bundle; an unset variable or a denied
			// read both return def.
			String str = System.getenv(key);
			if(str == null)
				str = def;
			return str;
		}
		catch(SecurityException ex) {
		}
		return def;
	}
	
	@Override
	public Object invokeMethod(Method method, Object target, Object[] arguments)
		throws InvocationTargetException, IllegalAccessException
	{
		// java.beans.Expression resolves the method again by name against target and the runtime
		// argument types, so with overloads it can reach a different overload than method; its two
		// reflective exceptions are rethrown unchanged, and any other failure, such as no match,
		// retries with method.invoke directly.
		Expression expression = new Expression(target, method.getName(), arguments);
		try {
			return expression.getValue();
		}
		catch(InvocationTargetException ex) {
			throw ex;
		}
		catch(IllegalAccessException ex) {
			throw ex;
		}
		catch(Exception ex) {
			return method.invoke(target, arguments);
		}
	}
	
	@Override
	public Object createClientPropertiesKeyUIResource(String string)
	{
		// The plain string itself serves as the key, with no UIResource marker.
		return string;
	}
	
	protected PrivilegedExceptionAction<Point> pointerLocationAction;
	
	@Override
	public Point getMouseLocation()
	{
        try {
            // The action is created on first use and then reused; a checked failure gives null,
            // while unchecked exceptions such as HeadlessException are not wrapped by doPrivileged
            // and reach the caller.
            if(pointerLocationAction == null)
            	pointerLocationAction = new PointerLocationAction(this);
        	return
        		AccessController.doPrivileged(pointerLocationAction);
        }
        catch(PrivilegedActionException ex) {
        }
        return null;
	}
	
	/**
	 * From here through resolveDelegate the methods are no-ops or fixed answers: no property
	 * writes, no cache flush, never active, windows always opaque with no shape, and no file
	 * chooser delegate.
	 */
	@Override
	public void setPropertyValue(Object target, Object prop, Object value)
	{
	}
	
	@Override
	public void flushCaches()
	{
	}
	
	@Override
	public boolean isActive()
	{
		return false;
	}
	
	@Override
	public void setWindowOpaque(Window window, boolean opaque)
	{
	}
	
	@Override
	public boolean isWindowOpaque(Window window)
	{
		return true;
	}
	
	@Override
	public Shape getWindowShape(Window window)
	{
		return null;
	}
	
	@Override
	public void setWindowShape(Window window, Shape shape)
	{
	}
	
	@Override
	public FileChooserUI2 resolveDelegate(FileChooserUI2.FileChooserParts parts)
	{
		return null;
	}
	
	@Override
	public int getListIndexAt(JList<?> list, Point point)
	{
		// locationToIndex gives the nearest cell even for points past the last row, so -1 arrives
		// only when it finds no cell and is passed straight through.
		int index = list.locationToIndex(point);
		if(index == -1)
			return index;
		
		Object value = list.getClientProperty(strings[11]);
		// Only when the client property under entry 11 is Boolean.TRUE must the point also lie
		// over the cell's painted content; any other value keeps the nearest index.
		return (
			!(value instanceof Boolean)
				|| !((Boolean)value).booleanValue()
				|| isPointOverCell(list, index, point))
					? 	index
					:	-1;
	}
	
	protected static boolean isPointOverCell(JList<?> list, int index, Point point)
	{
		Object element = list.getModel().getElementAt(index);
		
		// The renderer is asked for an unselected, unfocused cell, so its preferred size matches
		// the plain rendering.
		Component comp = CezanneJavaUtil.getCellRendererComponent(
    		list, list.getCellRenderer(), element, index, false, false);
    	Dimension prefSize = comp.getPreferredSize();
    	// The hit area is the cell bounds narrowed to the renderer's preferred width from the
    	// leading edge: for a cell at x 0, width 200, preferred width 80, left-to-right keeps x 0
    	// to 79 and right-to-left shifts it to 120 to 199.
    	Rectangle outBounds =  list.getCellBounds(index, index);
    	if(!comp.getComponentOrientation().isLeftToRight())
    		outBounds.x += outBounds.width - prefSize.width;
    	outBounds.width = prefSize.width;
    	return outBounds.contains(point);
	}
	
	/**
	 * From here through getSelectedPath nothing is provided: no volatile-image configuration, no
	 * popup installation, no menu clearing and no selected path.
	 */
	@Override
	public GraphicsConfiguration getVolatileImageConfiguration(VolatileImage image)
	{
		return null;
	}
	
	@Override
	public void installPopupMenu(JPopupMenu menu)
	{
	}
	
	@Override
	public void clearMenuSelection(MenuSelectionManager msm)
	{
	}
	
	@Override
	public Vector<MenuElement> getSelectedPath(MenuSelectionManager msm)
	{
		return null;
	}
	
	@Override
	public AffineTransform getFontTransform(Font font)
	{
		// Retrieves the transform from the font's attribute set.
		return ((TransformAttribute)font.getAttributes().get(
			TextAttribute.TRANSFORM)).getTransform();
	}
	
	@Override
	public void reset()
	{
        try {
	        // Clears an installed security manager and logs it; a refusal or any other exception
	        // is logged as a warning and swallowed, and nothing happens when none is installed.
	        if(System.getSecurityManager() != null) {
	        	System.setSecurityManager(null);
	        	logger.info(this, strings[10]);
	        }
        }
        catch(Exception ex) {
        	logger.warn(this, strings[9], ex);
        }
	}
	
	@Override
	public boolean addEventListenerMask(AWTEventListener listener, long mask)
	{
		// A SecurityException from the toolkit is reported as false rather than thrown; the remove
		// method below does the same.
		try {
			Toolkit.getDefaultToolkit().addAWTEventListener(listener, mask);
		}
		catch(SecurityException ex) {
			return false;
		}
		return true;
	}
	
	@Override
	public boolean removeAwtEventListener(AWTEventListener listener)
	{
		try {
			Toolkit.getDefaultToolkit().removeAWTEventListener(listener);
		}
		catch(SecurityException ex) {
			return false;
		}
		return true;
	}
	
	@Override
	public InvocationEvent createInvocationEvent(Toolkit kit, Runnable runnable)
	{
		// The toolkit kit becomes the source of an event that runs runnable when dispatched.
		return new InvocationEvent(kit, runnable);
	}
	
	/**
	 * A label used only as a painting surface: the empty updateUI means JLabel's constructor
	 * installs no look-and-feel delegate and setUI keeps the given painter, while the empty
	 * repaint and firePropertyChange stop setForeground and setUI from scheduling repaints or
	 * notifying listeners.
	 */
	protected static class CustomLabel extends JLabel
	{
		private static final long serialVersionUID = 1L;
		
		public CustomLabel(TextPainterUI ui)
		{
			setUI(ui);
		}
		
		@Override
		public void updateUI()
		{
		}
		
		@Override
		public void repaint()
		{
		}
		
		@Override
		protected void firePropertyChange(String propertyName, Object oldValue, Object newValue)
		{
		}
	}
	
	/**
	 * Draws text through BasicLabelUI.paintEnabledText on its own private label, so colour and
	 * mnemonic underline come from that label rather than from comp.
	 */
	protected static class TextPainterUI extends BasicLabelUI
		implements TextPainter
	{
		protected static final TextPainterUI defaultPainter =
			new TextPainterUI();
		
		public TextPainterUI()
		{
		}
		
		@Override
		public void paint2(CezanneJVMInternals jvm, JComponent comp, Graphics graphics,
			String text, int x, int y)
		{
			// The graphics colour is copied first because paintEnabledText paints with the label's
			// foreground; comp and jvm are not used.
			label.setForeground(graphics.getColor());
			paintEnabledText(label, graphics, text, x, y);
		}
		
		/**
		 * The initialiser passes this to CustomLabel, whose setUI installs this painter during
		 * construction; each painter, the shared default included, owns one label.
		 */
		protected JLabel label = new CustomLabel(this);
	}
}
