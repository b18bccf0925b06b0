/*
 * Declares the JDK-internal operations the rest of the code needs as abstract methods and supplies
 * one process-wide implementation. getInstance builds a class name from this package's name and a
 * decoded string, loads that class by reflection and creates it with its no-argument constructor.
 * If that fails with any Exception, it falls back to ReflectiveLookAndFeel and prints a message.
 * The instance is created on the first call and reused afterwards.
 */
package de.gardarix.cezanne.sun;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.Properties;

import javax.swing.JComponent;
import javax.swing.LookAndFeel;
import javax.swing.UIDefaults;
import javax.swing.plaf.ComponentUI;

import de.gardarix.cezanne.util.log.AbstractLogger;

public abstract class SunInternals {
	protected static final AbstractLogger log = AbstractLogger.getLogger(SunInternals.class);

	/**
	 * Decoded once at class initialization. Entries 0 and 2 frame the fallback message, and entry
	 * 1 completes the implementation class name.
	 */
	private static final String[] strings = loadStrings();

	private static String[] loadStrings() {
		String[] writable = new String[3];
		writable[0] = decode("");
		writable[1] = decode("");
		writable[2] = decode("");
		return writable;
	}

	/**
	 * Decodes a string whose characters are XOR-ed with a five-byte repeating
	 * key.
	 */
	private static String decode(String encoded) {
		// Same XOR scheme as the decoder in PrivilegedSunInternals, but with a different mask at
		// most positions.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 81;
				break;
			case 1:
				mask = 122;
				break;
			case 2:
				mask = 112;
				break;
			case 3:
				mask = 69;
				break;
			default:
				mask = 110;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	protected static SunInternals instance;

	public static SunInternals getInstance() {
		// Created only on the first call; later calls return the same object, including a
		// fallback.
		if (instance == null) {
			try {
				// Class.newInstance needs an accessible no-argument constructor. A missing class,
				// a failing constructor or a class of the wrong type (ClassCastException) all end
				// up in the catch.
				instance = (SunInternals) Class.forName(SunInternals.class.getPackage().getName() + strings[1])
						.newInstance();
			} catch (Exception e) {
				// The fallback is kept as the instance, so loading is not tried again on later
				// calls.
				instance = new ReflectiveLookAndFeel();
				System.out.println(strings[0] + e.getMessage() + strings[2]);
			}
		}
		return instance;
	}

	public abstract Object getValue();

	public abstract void setValue(Object value);

	public abstract void setDefaultLookup(UIValueLookup valueLookup);

	public abstract void installLookAndFeel(LookAndFeel lookAndFeel, UIDefaults defaults);

	public abstract Object getAATextInfo(UIDefaults defaults);

	public abstract void putAATextInfoWithSize(UIDefaults uiDefaults, Object aaHint, int fontSize);

	public abstract void putAATextInfo(UIDefaults uiDefaults, Object object);

	public abstract void drawString(JComponent component, Graphics g, String string, int x, int y);

	public abstract Object getDefaultObject(JComponent component, ComponentUI ui, String string);

	public abstract boolean getDefaultBoolean(JComponent component, ComponentUI ui, String string, boolean defaultValue);

	public abstract int getDefaultInt(JComponent component, ComponentUI ui, String string, int defaultValue);

	public abstract void fillTranslation(Graphics2D g, Point topLeftOffset);

	public abstract Object getDestination2(Graphics2D graphics);

	public abstract ComponentUI getComponentUI(JComponent component);

	public abstract boolean changesTabbedPaneFocus(Component component);

	public abstract boolean hasHeavyweightPeer(Component component);

	public abstract int getStringWidth(JComponent component, FontMetrics fontMetrics, String string);

	public abstract Properties getSystemProperties();
}
