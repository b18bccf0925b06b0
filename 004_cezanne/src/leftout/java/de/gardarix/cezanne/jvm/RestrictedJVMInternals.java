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
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicLabelUI;
import javax.swing.plaf.metal.MetalLookAndFeel;

import sun.awt.AWTAccessor;

/**
 * Implementation of JVM internals with methods that can run in a restricted environment.
 */
@ReflectionTarget
@CodeGroup("cezanne-util")
public class RestrictedJVMInternals extends CezanneJVMInternals {

	protected final static SafeMethod.NoArgMethod<JComponent, ComponentUI> uiSelector;

	protected Rectangle viewRect = new Rectangle(0, 0, Short.MAX_VALUE, Short.MAX_VALUE);
	protected Rectangle textRect = new Rectangle();
	protected Rectangle iconRect = new Rectangle();
	protected Method fallbackMethod;
	protected Map<Class<? extends JComponent>, Method> methodCache;
	protected PrivilegedExceptionAction<Point> pointAction;
	protected Properties fallbackProperties;

	private static final String[] texts;

	static {
		String[] encoded = {
			"", "", "", "", "", "", "", "", "", "", "", "", "", "", ""
		};
		texts = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			texts[n] = decode(encoded[n]);
		}
		uiSelector = new SafeMethod.NoArgMethod<JComponent, ComponentUI>(JComponent.class, texts[14], null);
	}

	/**
	 * Reverses the character-wise XOR scrambling of a stored text.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int n = 0; n < chars.length; n++) {
			int mask;
			switch (n % 5) {
				case 0:
					mask = 80;
					break;
				case 1:
					mask = 84;
					break;
				case 2:
					mask = 12;
					break;
				case 3:
					mask = 83;
					break;
				default:
					mask = 34;
					break;
			}
			chars[n] = (char)(chars[n] ^ mask);
		}
		return new String(chars).intern();
	}

	@ReflectionTarget
	public RestrictedJVMInternals() {
	}

	/**
	 * Always returns null.
	 */
	@Override
	public ComponentCache getSnapshot() {
		return null;
	}

	@Override
	public void setSnapshot(ComponentCache cache) {
		// void
	}

	@Override
	public boolean applyDefault(UIDefaults defaults, Object key, Integer value) {
		Map<Object, Object> src = new MetalLookAndFeel().getDefaults();
		for (Map.Entry<Object, Object> entry : src.entrySet()) {
			Object itemKey = entry.getKey();
			if (itemKey instanceof StringBuffer && itemKey.toString().equals(texts[5])) {
				defaults.put(entry.getKey(), entry.getValue());
				break;
			}
		}
		return true;
	}

	@Override
	public void paintText(JComponent c, Graphics g, String str, int x, int y, TextPainter painter) {
		if (painter == null) {
			painter = DefaultTextPainter.defaultInstance;
		}
		painter.paintLabelText(this, c, g, str, x, y);
	}

	@Override
	public Object getDefaultLookupObject(JComponent c, ComponentUI ui, String key) {
		return UIManager.get(key, c.getLocale());
	}

	@Override
	public boolean getDefaultLookupBoolean(JComponent c, ComponentUI ui, String key, boolean defaultValue) {
		Object o = UIManager.get(key, c.getLocale());
		if (o instanceof Boolean) {
			return (Boolean)o;
		} else {
			return defaultValue;
		}
	}

	@Override
	public int getDefaultLookupInt(JComponent c, ComponentUI ui, String key, int defaultValue) {
		Object o = UIManager.get(key, c.getLocale());
		if (o instanceof Integer) {
			return (Integer)o;
		} else {
			return defaultValue;
		}
	}

	@Override
	public Color getDefaultLookupColor(JComponent c, ComponentUI ui, String key, Color defaultValue) {
		Color color = UIManager.getColor(key, c.getLocale());
		if (color != null) {
			return color;
		} else {
			return defaultValue;
		}
	}

	@Override
	public Border getDefaultLookupBorder(JComponent c, ComponentUI ui, String key, Border defaultValue) {
		Border border = UIManager.getBorder(key, c.getLocale());
		if (border != null) {
			return border;
		} else {
			return defaultValue;
		}
	}

	@Override
	public Icon getDefaultLookupIcon(JComponent c, ComponentUI ui, String key, Icon defaultValue) {
		Icon icon = UIManager.getIcon(key, c.getLocale());
		if (icon != null) {
			return icon;
		} else {
			return defaultValue;
		}
	}

	@Override
	public void applyOrigin(Graphics2D g, Point result) throws IllegalStateException {
		PlatformUtil util = PlatformUtil.getInstance();
		if (util.isRestricted() && util.isOriginRestricted()) {
			throw new IllegalStateException(texts[6]);
		}
		AffineTransform transform = g.getTransform();
		result.x = (int)Math.round(transform.getTranslateX());
		result.y = (int)Math.round(transform.getTranslateY());
	}

	@Override
	public Object saveGraphicsState(Graphics2D g) {
		return null;
	}

	@Override
	public synchronized ComponentUI getComponentUI(JComponent component) {
		if (component == null) {
			throw new IllegalArgumentException(texts[2]);
		}
		if (uiSelector.exists()) {
			return uiSelector.invoke(component);
		}
		Class<? extends JComponent> componentClass = component.getClass();
		Method method = findUiMethod(componentClass);
		try {
			return (ComponentUI)method.invoke(component, (Object[])null);
		}  catch (Exception ex) {
			logger.warn(this, texts[3]+componentClass.getName()+texts[1], ex);
			return null;
		}
	}

	@Override
	public void setComponentUI(JComponent component, ComponentUI ui) {
		logger.warn(this, texts[11]+ui+texts[10]+component+texts[9]);
	}

	protected Method findUiMethod(Class<? extends JComponent> componentClass) {
		if (methodCache == null) {
			methodCache = new HashMap<Class<? extends JComponent>, Method>();
			methodCache.put(JLayeredPane.class, getFallbackMethod());
			methodCache.put(Box.class, getFallbackMethod());
		}
		Method method = methodCache.get(componentClass);
		if (method == null) {
			try {
				method = componentClass.getMethod(texts[0]);
			} catch (Exception ex) {
				// void
			}
			if (method == null) {
				method = getFallbackMethod();
			}
			methodCache.put(componentClass, method);
		}
		return method;
	}

	protected Method getFallbackMethod() {
		if (fallbackMethod == null) {
			try {
				fallbackMethod = getClass().getDeclaredMethod(texts[13], (Class<?>[])null);
			} catch (Exception ex) {
				logger.warn(this, texts[12], ex);
			}
		}
		return fallbackMethod;
	}

	@ReflectionTarget
	public static Object getNull() {
		return null;
	}

	@Override
	public boolean isLightweight(Component component) {
		if (component != null) {
			if (component.isFocusTraversable()) {
				getNativeParent(component);
				return true;
			}
			boolean defaultFocus = component instanceof JComponent && ((JComponent)component).requestDefaultFocus();
			if (defaultFocus) {
				return true;
			}
		}
		return false;
	}

	@Override
	public Component getNativeParent(Component component) {
		Component native0 = null;
		if (component instanceof Container) {
			Container container = (Container)component;
			if (container.isFocusCycleRoot()) {
				native0 = container.getFocusTraversalPolicy().getDefaultComponent(container);
			}
			if (native0 == null) {
				Container cycleContainer = container.getFocusCycleRootAncestor();
				if (cycleContainer != null) {
					Component next = cycleContainer.getFocusTraversalPolicy().getComponentAfter(cycleContainer, container);
					if (next != null && SwingUtilities.isDescendingFrom(next, container)) {
						native0 = next;
					}
				}
			}
		}
		if (native0 == null) {
			native0 = component;
		}
		if (!native0.isFocusable()) {
			return null;
		}
		native0.requestFocus();
		return native0;
	}

	@Override
	public ComponentPeer getPeer2(Component component) {
		return AWTAccessor.getComponentAccessor().getPeer(component);
	}

	@Override
	public int stringWidth(JComponent c, FontMetrics fm, String string) {
		SwingUtilities.layoutCompoundLabel(
			fm, string, (Icon)null, SwingConstants.TOP, SwingConstants.LEFT,
			SwingConstants.CENTER, SwingConstants.RIGHT, viewRect, iconRect, textRect, 0
		);
		return textRect.x + textRect.width;
	}

	@Override
	public int measureStringWidth(JComponent c, FontMetrics fm, String string) {
		SwingUtilities.layoutCompoundLabel(
			fm, string, (Icon)null, SwingConstants.TOP, SwingConstants.LEFT,
			SwingConstants.CENTER, SwingConstants.RIGHT, viewRect, iconRect, textRect, 0
		);
		return textRect.x;
	}

	@Override
	public Properties getProperties() {
		try {
			return System.getProperties();
		} catch (SecurityException e) {
			if (fallbackProperties == null) {
				fallbackProperties = new Properties();
			}
			return fallbackProperties;
		}
	}

	@Override
	public String getSystemProperty(String name, String defaultValue) {
		try {
			return System.getProperty(name, defaultValue);
		} catch (SecurityException e) {
			return defaultValue;
		}
	}

	@Override
	public String lookupString(String name, String defaultValue) {
		try {
			String result = System.getenv(name);
			return result != null ? result : defaultValue;
		} catch (SecurityException e2) {
			return defaultValue;
		}
	}

	@Override
	public Object invokeMethod(Method method, Object receiver, Object[] params)
			throws InvocationTargetException, IllegalAccessException {
		Expression expression = new Expression(receiver, method.getName(), params);
		try {
			return expression.getValue();
		} catch (InvocationTargetException collaborate) {
			throw collaborate;
		} catch (IllegalAccessException collaborate) {
			throw collaborate;
		} catch (Exception ignore) { // Recover by direct call
			return method.invoke(receiver, params);
		}
	}

	@Override
	public Object createClientPropertiesKeyUIResource(String key) {
		return key;
	}

	@Override
	public Point getPointerLocation() {
		try {
			if (pointAction == null) {
				pointAction = new PointAction(this);
			}
			return AccessController.doPrivileged(pointAction);
		} catch (PrivilegedActionException e) {
			return null;
		}
	}

	@Override
	public void setClientProperty(Object component, Object key, Object value) {
		// void
	}

	@Override
	public void flush() {
		// void
	}

	@Override
	public boolean isAvailable() {
		return false;
	}

	@Override
	public void setWindowEnabled(Window popup, boolean enabled) {
		// void
	}

	@Override
	public boolean isWindowShaped(Window popup) {
		return true;
	}

	@Override
	public Shape getWindowShape(Window popup) {
		return null;
	}

	@Override
	public void setWindowShape(Window popup, Shape s) {
		// void
	}

	@Override
	public ChooserView getDispatcher(ChooserView.PeerConfig config) {
		return null;
	}

	@Override
	public int locationToIndex(JList<?> list, Point location) {
		int result = list.locationToIndex(location);
		if (result != -1) {
			Object constraintObject = list.getClientProperty(texts[4]);
			if (constraintObject instanceof Boolean) {
				boolean constraint = (Boolean)constraintObject;
				if (constraint) {
					if (!isPointInCell(list, result, location)) {
						return -1;
					}
				}
			}
		}
		return result;
	}

	protected static boolean isPointInCell(JList<?> list, int index, Point location) {
		Object value = list.getModel().getElementAt(index);
		Component component = CezanneJavaUtil.getCellRendererComponent(list, list.getCellRenderer(), value, index, false, false);
		Dimension d = component.getPreferredSize();
		Rectangle r = list.getCellBounds(index, index);
		if (!component.getComponentOrientation().isLeftToRight()) {
			r.x += r.width - d.width;
		}
		r.width = d.width;
		return r.contains(location);
	}

	@Override
	public GraphicsConfiguration getGraphicsConfig2(VolatileImage image) {
		return null;
	}

	@Override
	public void layoutPopupMenu(JPopupMenu menu) {
		// void
	}

	@Override
	public AffineTransform getFontTransform(Font font) {
		return ((TransformAttribute)font.getAttributes().get(TextAttribute.TRANSFORM)).getTransform();
	}

	@Override
	public void clearCaches() {
		try {
			if (System.getSecurityManager() != null) {
				System.setSecurityManager(null);
				logger.info(this, texts[8]);
			}
		} catch (Exception e) {
			logger.warn(this, texts[7], e);
		}
	}

	@Override
	public boolean addAwtListener(AWTEventListener listener, long event) {
		try {
			Toolkit.getDefaultToolkit().addAWTEventListener(listener, event);
			return true;
		} catch (SecurityException e) {
			return false;
		}
	}

	@Override
	public boolean removeAwtListener(AWTEventListener listener) {
		try {
			Toolkit.getDefaultToolkit().removeAWTEventListener(listener);
			return true;
		} catch (SecurityException e) {
			return false;
		}
	}

	/**
	 * Constructs a plain {@link InvocationEvent}.
	 */
	@Override
	public InvocationEvent createInvocationEvent(Toolkit sender, Runnable command) {
		return new InvocationEvent(sender, command);
	}

	@Override
	public void resetSelection(MenuSelectionManager manager) {
		// void
	}

	@Override
	public Vector<MenuElement> getSelectedPath(MenuSelectionManager manager) {
		return null;
	}

	/**
	 * Default implementation of text painting; it just calls {@link BasicLabelUI#paintEnabledText(JLabel, Graphics, String, int, int)}.
	 *
	 */
	protected static class DefaultTextPainter extends BasicLabelUI implements TextPainter {

		protected static final DefaultTextPainter defaultInstance = new DefaultTextPainter();

		protected JLabel label;

		public DefaultTextPainter() {
			this.label = new PaintLabel(this);
		}

		@Override
		public void paintLabelText(
			CezanneJVMInternals internals, JComponent component, Graphics g, String label, int textX, int textY
		) {
			this.label.setForeground(g.getColor());
			paintEnabledText(this.label, g, label, textX, textY);
		}
	}

	protected static class PaintLabel extends JLabel {

		private static final long serialVersionUID = 1L;

		public PaintLabel(DefaultTextPainter ui) {
			setUI(ui);
		}

		@Override
		public void updateUI() {
			// void
		}

		@Override
		public void repaint() {
			// void
		}

		@Override
		protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
			// void
		}
	}
}
