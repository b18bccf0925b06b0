/*
 * Resolves styling for one Swing component under CezanneLookAndFeel. Values come first from the
 * rule layer that the current Style2 sheet matches for the state flags, then from the sheet
 * itself, and the color and font lookups also weigh the component's own values that are not
 * UIResource instances. setComponentHost resets the flags and asks CezanneLookAndFeel.resolve for
 * a sheet; when the sheet changes, switchSheet calls release, stores the new sheet and calls
 * invalidate, which pushes border, font, colors, opacity and text defaults into the component.
 * Painting runs the bounds fill, the BACKGROUND painter, the view's paint2 and the FOREGROUND
 * painter, in that order. Sheet, flags and orientation are mutable fields shared by every lookup,
 * so they must be set before the getters are used.
 */
package de.gardarix.cezanne;

import de.gardarix.cezanne.property.region.CezannePropertiesTextComponent;
import de.gardarix.cezanne.ui.CaretExtension;
import de.gardarix.cezanne.painter.NullPainter;
import de.gardarix.cezanne.painter.Painter;
import de.gardarix.cezanne.image.CezanneImageTools;
import de.gardarix.cezanne.util.CezanneUtils;
import de.gardarix.cezanne.util.CloneFailure;
import de.gardarix.cezanne.util.log.AbstractLogger;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JToolTip;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.LookAndFeel;
import javax.swing.border.Border;
import javax.swing.plaf.UIResource;
import javax.swing.text.Caret;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

/**
 * clone relies on Object.clone, so a copy shares the component, sheet, host and theme references
 * with the original.
 */
public class ComponentStyle<T extends JComponent> implements ComponentStyle2<T> {
  /**
   * Shared logger; debug messages are built only after isDebugEnabled is checked.
   */
  protected static final AbstractLogger LOG;
  /**
   * Fallback metrics returned by getSizes when the sheet supplies none.
   */
  protected static final LabelPainter DEFAULT_METRICS;
  /**
   * Message texts and property keys, filled once by the static initializer and read by index
   * below.
   */
  private static final String[] STRINGS;
  
  static {
	// Sized to hold one result per encoded entry.
	String[] s = new String[11];
	String[] encoded = { "", "", "", "", "", "", "", "", "", "", "" };
	// XOR-decode each entry with a five-byte rolling key
	for (int n = 0; n < encoded.length; n++) {
	  char[] arr = encoded[n].toCharArray();
	  for (int i = 0; i < arr.length; i++) {
		// The key position is i % 5, so characters 0, 5, 10 and so on share the first key value.
		int k;
		switch (i % 5) {
		  case 0:
			k = 126;
			break;
		  case 1:
			k = 14;
			break;
		  case 2:
			k = 113;
			break;
		  case 3:
			k = 6;
			break;
		  default:
			k = 112;
			break;
		}
		arr[i] = (char) (arr[i] ^ k);
	  }
	  // Interned so each decoded text is the pooled canonical String instance.
	  s[n] = new String(arr).intern();
	}
	STRINGS = s;
	LOG = AbstractLogger.getLogger(ComponentStyle.class);
	DEFAULT_METRICS = new LabelPainter();
  }
  
  /**
   * Look and feel that owns this style; both constructors refuse a null value.
   */
  protected CezanneLookAndFeel host;
  /**
   * Set through setOpaque; when true, getFont takes the rule or sheet font before it consults the
   * component.
   */
  protected boolean overrideFont;
  /**
   * Orientation stored by setTheme, usually copied from a ComponentView's getBorder2.
   */
  protected Orientation layer;
  /**
   * Null for styles built with the look-and-feel constructor and after dispose.
   */
  protected T component;
  /**
   * Binding context; its isActive flag is what isOpaque reports.
   */
  protected BindingSettings theme;
  /**
   * Current sheet, null until setState; getSizes, getStateInsets and getAltFont dereference it
   * without a check.
   */
  protected Style2 sheet;
  /**
   * State flag bits used to pick the rule layer; findTextColor treats bit value 8 as the disabled
   * state.
   */
  protected int state;
  
  /**
   * Derives the look and feel from the component and throws IllegalStateException when none is
   * found; the sheet stays null and the flags stay 0 until later calls set them.
   */
  public ComponentStyle(T component, BindingSettings theme) {
	this.component = component;
	this.theme = theme;
	this.overrideFont = false;
	this.host = CezanneLookAndFeel.fromComponent(component);
	if (this.host == null) {
	  throw new IllegalStateException(STRINGS[4]);
	}
  }
  
  /**
   * Builds a style bound only to a look and feel; component stays null, so steps guarded by
   * component != null are skipped.
   */
  public ComponentStyle(CezanneLookAndFeel plaf, BindingSettings theme) {
	this.host = plaf;
	this.theme = theme;
	this.overrideFont = false;
	if (this.host == null) {
	  throw new IllegalStateException(STRINGS[4]);
	}
  }
  
  @Override
  public ComponentStyle<T> clone() {
	try {
	  return CezanneUtils.castUnchecked(super.clone(), null);
	}
	catch (CloneNotSupportedException e) {
	  throw new CloneFailure(this, e);
	}
  }
  
  @Override
  public void setOpaque(boolean opaque) {
	this.overrideFont = opaque;
  }
  
  @Override
  public void setComponentHost(ComponentView<T> control) {
	setFlags(1);
	if (control != null) {
	  setTheme(control.getBorder2());
	}
	Style2 s = getState();
	Style2 n = CezanneLookAndFeel.resolve(this);
	if (s != n) {
	  switchSheet(control, s, n);
	}
  }
  
  @Override
  public DoublePoint getLayoutInfo() {
	DoublePoint d = null;
	IntSetting rule = findRule();
	if (rule != null) {
	  d = rule.getLayoutInfo();
	}
	if (d == null) {
	  Style2 s = getState();
	  if (s != null) {
		d = s.getLayoutInfo();
	  }
	}
	return d;
  }
  
  @Override
  public ComponentStyle2<T> forComponent(ComponentView<T> control) {
	setFlags(control.getFlags());
	setTheme(control.getBorder2());
	return this;
  }
  
  @Override
  public void setState(Style2 state) {
	this.sheet = state;
  }
  
  @Override
  public void setFlags(int flags) {
	this.state = flags;
  }
  
  @Override
  public FontMetrics getFontMetrics() {
	return getSizes().getFontMetrics2(getComponent(), getFont());
  }
  
  @Override
  public int getFlags() {
	return state;
  }
  
  @Override
  public Orientation getTheme() {
	return layer;
  }
  
  @Override
  public void setTheme(Orientation t) {
	this.layer = t;
  }
  
  /**
   * Returns the theme specified for the component.
   * @return the current theme for this style
   */
  @Override
  public CezanneSwingConfigurator getPainter() {
	return host.getSwingConfigurator();
  }
  
  /**
   * Returns the theme support of the look and feel.
   * @return the theme support of the look and feel
   */
  @Override
  public ScaleManager getAnimation() {
	return host.getThemeSupport();
  }
  
  /**
   * Returns the look and feel instance that renders
   * this component.
   * @return the look and feel for this component
   */
  @Override
  public CezanneLookAndFeel getDecorations() {
	return host;
  }
  
  @Override
  public T getComponent() {
	return component;
  }
  
  /**
   * Returns the binding context for this style.
   * @return the binding settings for this style
   */
  @Override
  public BindingSettings getContext() {
	return theme;
  }
  
  @Override
  public boolean isOpaque() {
	return getContext().isActive();
  }
  
  /**
   * Resolved opaque setting, with an unresolved (null) value read as false.
   */
  public boolean isOpaque2() {
	Boolean b = findOpaque();
	if (b == null) {
	  return false;
	}
	else {
	  return b;
	}
  }
  
  @Override
  public Style2 getState() {
	return sheet;
  }
  
  @Override
  public void dispose() {
	component = null;
	sheet = null;
  }
  
  /**
   * A non-null opaque value on the matching rule wins; otherwise the sheet's value is returned,
   * and that value may itself be null. Without a sheet the result is FALSE.
   */
  protected Boolean findOpaque() {
	IntSetting rule = findRule();
	if (rule != null) {
	  Boolean b = rule.getOpaque();
	  if (b != null) {
		return b;
	  }
	}
	if (sheet != null) {
	  return sheet.getOpaque();
	}
	else {
	  return Boolean.FALSE;
	}
  }
  
  @Override
  public void paint(ComponentView<T> base, Graphics g, boolean background) {
	int x, y, width, height;
	x = 0;
	y = 0;
	JComponent c = getComponent();
	width = c.getWidth();
	height = c.getHeight();
	if (isOpaque()) {
	  if (base instanceof BoundedComponent) {
		BoundedComponent b = (BoundedComponent) base;
		Rectangle r = b.getBounds();
		x = r.x;
		y = r.y;
		width = r.width;
		height = r.height;
		if (AbstractComponentRenderer.enabled) {
		  ComponentStyle.LOG.warn(this, STRINGS[6]);
		}
	  }
	  else {
		LOG.warn(this, STRINGS[6]);
	  }
	}
	if (background) {
	  paintBounds(g, x, y, width, height);
	  paintPart(Codecs.BACKGROUND, g, x, y, width, height);
	}
	base.paint2(this, g);
	paintPart(Codecs.FOREGROUND, g, x, y, width, height);
  }
  
  @Override
  public void paintBounds(Graphics g, int x, int y, int w, int h) {
	boolean doFill;
	
	doFill = false;
	boolean opaque = isOpaque();
	JComponent c = getComponent();
	if (opaque) {
	  doFill = isOpaque2();
	  if (AbstractComponentRenderer.enabled) {
		doFill = c.isOpaque();
	  }
	}
	else {
	  doFill = c.isOpaque();
	}
	if (doFill) {
	  g.setColor(getStateColor(ColorRole.BACKGROUND));
	  g.fillRect(x, y, w, h);
	}
  }
  
  @Override
  public void paintPart(Codecs r, Graphics g, int x, int y, int width, int height) {
	Painter p = getPainter(r);
	p.paint(this, g, x, y, width, height);
  }
  
  /**
   * Returns NullPainter when no sheet is set, so paintPart can be called before a sheet is
   * installed.
   */
  public Painter getPainter(Codecs r) {
	Style2 s = getState();
	if (s == null) {
	  return NullPainter.INSTANCE;
	}
	else {
	  return s.resolvePainter(this, r);
	}
  }
  
  @Override
  public Object getValue(String prop) {
	if (sheet != null) {
	  IntSetting rule = sheet.findLayer(getFlags());
	  if (rule != null) {
		Object val = rule.getProperty(prop);
		if (val != null) {
		  return val;
		}
	  }
	  
	  Object val = sheet.getProperty(prop);
	  if (val != null) {
		return val;
	  }
	}
	return null;
  }
  
  @Override
  public <U> U getValue(String key, U defaultValue) {
	Object o = getValue(key);
	if (o != null) {
	  @SuppressWarnings("unchecked")
	U u = (U) o;
	  return u;
	}
	return defaultValue;
  }
  
  @Override
  public Color getColor(String key, Color defaultValue) {
	Object o = getValue(key);
	if (o instanceof Color) {
	  Color c = (Color) o;
	  return c;
	}
	if (o instanceof ColorScheme) {
	  ColorScheme scheme = (ColorScheme) o;
	  return scheme.colorFor(this);
	}
	return defaultValue;
  }
  
  @Override
  public ColorScheme getInsets(String key, ColorScheme defaultValue) {
	Object o = getValue(key);
	if (o instanceof ColorScheme) {
	  ColorScheme c = (ColorScheme) o;
	  return c;
	}
	return defaultValue;
  }
  
  @Override
  public Insets getInsetsProperty(String key, Insets defaultValue) {
	Object o = getValue(key);
	Insets result;
	if ((o instanceof Insets)) {
	  Insets insets = (Insets) o;
	  result = insets;
	} else {
	  result = defaultValue;
	}
	return result;
  }
  
  @Override
  public Integer getInteger(String key, Integer defaultValue) {
	Object o = getValue(key);
	Integer result;
	if ((o instanceof Integer)) {
	  Integer i = (Integer) o;
	  result = i;
	  if (!AbstractComponentRenderer.enabled) {
		return result;
	  }
	}
	result = defaultValue;
	return result;
  }
  
  @Override
  public Integer getIntegerValue(String propertyName, Integer defaultValue) {
	Object o = getValue(propertyName);
	if ((o instanceof Integer)) {
	  Integer n = (Integer) o;
	  return n;
	}
	return defaultValue;
  }
  
  @Override
  public Dimension getDimension(String key, Dimension defaultValue) {
	Object o = getValue(key);
	Dimension result;
	if ((o instanceof Dimension)) {
	  Dimension d = (Dimension) o;
	  result = d;
	} else {
	  result = defaultValue;
	}
	return result;
  }
  
  @Override
  public Point getPoint(String key, Point defaultValue) {
	Object o = getValue(key);
	Point result;
	if ((o instanceof Point)) {
	  Point p = (Point) o;
	  result = p;
	} else {
	  result = defaultValue;
	}
	return result;
  }
  
  @Override
  public Font getFont(String key, Font defaultValue) {
	Object o = getValue(key);
	Font result;
	if ((o instanceof Font)) {
	  Font f = (Font) o;
	  result = f;
	} else {
	  result = defaultValue;
	}
	return result;
  }
  
  @Override
  public Boolean getBoolean(String key, Boolean defaultValue) {
	Object o = getValue(key);
	if ((o instanceof Boolean)) {
	  Boolean b = (Boolean) o;
	  return b;
	}
	return defaultValue;
  }
  
  @Override
  public String getString(String key, String defaultValue) {
	Object o = getValue(key);
	String result;
	if ((o instanceof String)) {
	  String s = (String) o;
	  result = s;
	} else {
	  result = defaultValue;
	}
	return result;
  }
  
  @Override
  public javax.swing.Icon getIcon(String key) {
	Icon icon;
	
	icon = null;
	
	Object o = getValue(key);
	
	if (o instanceof javax.swing.Icon) {
	  icon = (javax.swing.Icon) o;
	}
	if (LOG.isDebugEnabled(this)) {
	  LOG.debug(this, STRINGS[7] + getContext().toString() + STRINGS[8] + CezanneUtils.describeFlags(getFlags()) + STRINGS[9] + icon);
	}
	return icon;
  }
  
  @Override
  public LabelPainter getSizes() {
	LabelPainter m;
	
	m = getState().getBorder();
	if (m != null) {
	  return m;
	}
	else {
	  return DEFAULT_METRICS;
	}
  }
  
  @Override
  public Font getFont() {
	Font f;
	
	boolean fine = AbstractComponentRenderer.enabled;
	f = findFont();
	if (overrideFont) {
	  if (f != null) {
		return f;
	  }
	  else {
		f = sheet.getFont();
		if (!fine) {
		  return f;
		}
	  }
	}
	
	if (f == null) {
	  if (component != null) {
		f = component.getFont();
		if (isOpaque()) {
		  if (f instanceof UIResource) {
			f = null;
		  }
		}
	  }
	  if (f != null) {
		return f;
	  }
	  else {
		// Fall-back procedure
		f = sheet.getFont();
		if (!fine) {
		  return f;
		}
	  }
	}
	if (f instanceof UIResource) {
	  if (component != null) {
		Font g = component.getFont();
		if (!(g instanceof UIResource)) {
		  f = g;
		}
	  }
	}
	return f;
  }
  
  @Override
  public Font getAltFont() {
	Font b = findFont();
	if (b == null) {
	  b = sheet.getFont();
	}
	return b;
  }
  
  /**
   * Null whenever no rule layer matches the current flags.
   */
  protected Font findFont() {
	IntSetting rule = findRule();
	if (rule != null) {
	  return rule.getFont();
	}
	return null;
  }
  
  @Override
  public Color getStateColor(ColorRole sem) {
	if (component instanceof JTextComponent) {
	  return findTextColor(sem);
	}
	else {
	  return findColor(sem);
	}
  }
  
  /**
   * A component foreground or background that is not a UIResource wins at once. Other roles take
   * no component color. Next comes the rule scheme, then a UIResource component color while the
   * context is inactive, then the sheet scheme. For example, a ColorUIResource background with no
   * rule scheme is returned when inactive; when active, the sheet's color is returned.
   */
  protected Color findColor(ColorRole sem) {
	Color c;
	
	c = null;
	
	// Copy the component color if available
	if (component != null) {
	  if (sem == ColorRole.FOREGROUND) {
		c = component.getForeground();
	  }
	  else if (sem == ColorRole.BACKGROUND) {
		c = component.getBackground();
	  }
	  if ((c != null) && !(c instanceof UIResource)) {
		return c;
	  }
	}
	
	IntSetting rule = findRule();
	Color n = colorFromSource(rule, sem);
	if (n != null) {
	  return n;
	}
	// Fall back to the component color
	if (!isOpaque()) {
	  if (c != null) {
		return c;
	  }
	}
	return colorFromSource(sheet, sem);
  }
  
  /**
   * Component colors override the rules only while the context is inactive. Otherwise the rule
   * scheme comes first, and after it any component color, even a UIResource, is chosen before the
   * sheet. Roles other than the four listed start with no component color.
   */
  protected Color findTextColor(ColorRole sem) {
	JTextComponent comp;
	
	comp = ((JTextComponent) component);
	
	Color c = null;
	if (sem == ColorRole.FOREGROUND) {
	  c = ((state & 8) != 0) ? comp.getDisabledTextColor() : comp.getForeground();
	}
	else if (sem == ColorRole.BACKGROUND) {
	  c = comp.getBackground();
	}
	else if (sem == ColorRole.SELECTION_FOREGROUND) {
	  c = comp.getSelectedTextColor();
	}
	else if (sem == ColorRole.SELECTION_BACKGROUND) {
	  c = comp.getSelectionColor();
	}
	if (!theme.isActive()) {
	  if ((c != null) && !(c instanceof UIResource)) {
		return c;
	  }
	}
	IntSetting s = findRule();
	Color n = colorFromSource(s, sem);
	if (n != null) {
	  return n;
	}
	if (c != null) {
	  return c;
	}
	return colorFromSource(sheet, sem);
  }
  
  @Override
  public Color getStateForeground(ColorRole prop) {
	ColorScheme c = getStateInsets(prop);
	if (c != null) {
	  return c.colorFor(this);
	}
	else {
	  return null;
	}
  }
  
  @Override
  public ColorScheme getStateInsets(ColorRole prop) {
	IntSetting f = findRule();
	if (f != null) {
	  ColorScheme value = f.getColorScheme(prop);
	  if (value != null) {
		return value;
	  }
	}
	return sheet.getColorScheme(prop);
  }
  
  /**
   * Null-safe for both a missing source and a missing scheme.
   */
  protected Color colorFromSource(ColorSource s, ColorRole p) {
	Color result = null;
	if (s != null) {
	  ColorScheme value = s.getColorScheme(p);
	  if (value != null) {
		result = value.colorFor(this);
	  }
	}
	return result;
  }
  
  /**
   * The layer is chosen from the current flag bits; the result is null without a sheet or without
   * a match.
   */
  protected IntSetting findRule() {
	IntSetting rule = null;
	if (LOG.isDebugEnabled(this)) {
	  LOG.debug(this, STRINGS[2] + getContext().getName() + STRINGS[3] + CezanneUtils.describeFlags(getFlags()));
	}
	if (sheet != null) {
	  rule = sheet.findLayer(state);
	}
	if (LOG.isDebugEnabled(this)) {
	  String s = STRINGS[0];
	  if (rule != null) {
		s = CezanneUtils.describeFlags(rule.getValue());
	  }
	  LOG.debug(this, STRINGS[1] + s);
	}
	return rule;
  }
  
  @Override
  public void invalidate() {
	if (isOpaque()) {
	  return;
	}
	
	if (!(component instanceof JViewport)) {
	  Border b = component.getBorder();
	  if ((b == null) || (b instanceof UIResource)) {
		component.setBorder(new ComponentBorder(this));
	  }
	}
	
	Font f = component.getFont();
	if ((f == null) || (f instanceof UIResource)) {
	  Font g = getAltFont();
	  component.setFont(g);
	}
	
	Color c = component.getBackground();
	if ((c == null) || (c instanceof UIResource)) {
	  c = getStateForeground(ColorRole.BACKGROUND);
	  component.setBackground(c);
	}
	
	c = component.getForeground();
	if ((c == null) || (c instanceof UIResource)) {
	  c = getStateForeground(ColorRole.FOREGROUND);
	  component.setForeground(c);
	}
	
	// These container types get setOpaque directly. Other components use
	// LookAndFeel.installProperty, which leaves the property alone if the application already set
	// it.
	JComponent comp = component;
	if (!(comp instanceof JScrollPane) && !(comp instanceof JComboBox) && !(comp instanceof JViewport)
		&& !(comp instanceof JSpinner) && !(comp instanceof JToolTip) && !(comp instanceof JRootPane)) {
	  if (STRINGS[10].length() > 0) {
	    LookAndFeel.installProperty(component, STRINGS[10], isOpaque2());
	  }
	}
	else {
	  comp.setOpaque(isOpaque2());
	  if (AbstractComponentRenderer.enabled) {
		if (STRINGS[10].length() > 0) {
		  LookAndFeel.installProperty(component, STRINGS[10], isOpaque2());
		}
	  }
	}
	if (component instanceof JTextComponent) {
	  installTextDefaults();
	}
  }
  
  /**
   * The caret is touched only when it is null or a UIResource. An existing CaretExtension is
   * reconfigured in place. The caret color and margin also change only when unset or UIResource,
   * while the antialiasing client property is written whenever a value is configured.
   */
  protected void installTextDefaults() {
	JTextComponent tc = (JTextComponent) component;
	
	Caret caret = tc.getCaret();
	
	if ((caret == null) || (caret instanceof UIResource)) {
	  boolean forwarding = CezannePropertiesTextComponent.INT_CARET_FORWARDING.getValue(this);
	  Integer blinkRate = CezannePropertiesTextComponent.INT_CARET_BLINK_RATE.getValue(this);
	  boolean install = true;
	  if (caret instanceof CaretExtension) {
		CaretExtension ce = ((CaretExtension) caret);
		ce.setForwarding(forwarding);
		if (blinkRate != null) {
		  ce.setBlinkRate(blinkRate);
		}
		if (!AbstractComponentRenderer.enabled) {
		  install = false;
		}
	  }
	  
	  if (install) {
		CaretExtension ce = new CaretExtension(forwarding);
		tc.setCaret(ce);
		
		if (blinkRate != null) {
		  ce.setBlinkRate(blinkRate);
		}
	  }
	}
	
	Color caretColor = tc.getCaretColor();
	if ((caretColor == null) || (caretColor instanceof UIResource)) {
	  Color color = CezannePropertiesTextComponent.COL_CARET_COLOR.getColor(this);
	  if (color != null) {
		tc.setCaretColor(color);
	  }
	}
	
	Integer antialiasing = CezannePropertiesTextComponent.INT_TEXT_ANTIALIASING.getValue(this);
	if (antialiasing != null) {
	  tc.putClientProperty(STRINGS[5], antialiasing);
	}
	
	// Configure the component margins if necessary.
	Insets miscInsets = tc.getMargin();
	if ((miscInsets == null) || (miscInsets instanceof UIResource)) {
	  Insets newInsets = CezannePropertiesTextComponent.TXT_MARGIN.getValue(this);
	  if (newInsets != null) {
		tc.setMargin(newInsets);
	  }
	}
	
	// Refreshes the color of selected text
	refresh();
	
	// Resolve the disabled foreground through a style bound to the disabled state
	ComponentStyle2 ts = CezanneUtils.createBinding(host, theme, sheet, 8, null);
	Color disabledForeground = tc.getDisabledTextColor();
	if (disabledForeground == null || disabledForeground instanceof UIResource) {
	  tc.setDisabledTextColor(ts.getStateForeground(ColorRole.FOREGROUND));
	}
	ts.dispose();
	
  }
  
  @Override
  public void release() {
	if (isOpaque()) {
	  return;
	}
	
	if (component.getBorder() instanceof UIResource) {
	  component.setBorder(null);
	}
	
	if (component instanceof JTextComponent) {
	  uninstallTextDefaults();
	}
  }
  
  /**
   * Clears the client property that installTextDefaults may have set.
   */
  protected void uninstallTextDefaults() {
	JComponent comp = getComponent();
	comp.putClientProperty(STRINGS[5], null);
  }
  
  @Override
  public void update() {
	JComponent c;
	
	c = getComponent();
	
	if (STRINGS[10].length() > 0) {
	  LookAndFeel.installProperty(c, STRINGS[10], isOpaque2());
	}
  }
  
  @Override
  public Insets adjustInsets(Insets miscInsets) {
	if (miscInsets == null) {
	  miscInsets = new Insets(0, 0, 0, 0);
	}
	
	Insets newInsets = sheet == null ? null : sheet.getPadding();
	if (newInsets != null) {
	  miscInsets.left = newInsets.left;
	  miscInsets.right = newInsets.right;
	  miscInsets.top = newInsets.top;
	  miscInsets.bottom = newInsets.bottom;
	  if (!AbstractComponentRenderer.enabled) {
		return miscInsets;
	  }
	}
	miscInsets.bottom = 0;
	miscInsets.top = 0;
	miscInsets.right = 0;
	miscInsets.left = 0;
	return miscInsets;
  }
  
  @Override
  public void refresh() {
	JTextComponent comp;
	Color selectedColor;
	Color selectedTextColor;
	Color c;
	
	if (!(component instanceof JTextComponent)) {
	  return;
	}
	
	comp = (JTextComponent) component;
	
	selectedColor = comp.getSelectionColor();
	if ((selectedColor == null) || selectedColor instanceof UIResource) {
	  c = getStateColor(ColorRole.SELECTION_BACKGROUND);
	  if (!CezanneUtils.deepEquals(c, selectedColor)) {
		comp.setSelectionColor(c);
	  }
	}
	selectedTextColor = comp.getSelectedTextColor();
	if ((selectedTextColor == null) || selectedTextColor instanceof UIResource) {
	  c = getStateColor(ColorRole.SELECTION_FOREGROUND);
	  if (!CezanneUtils.deepEquals(c, selectedTextColor)) {
		comp.setSelectedTextColor(c);
	  }
	}
  }
  
  @Override
  public void reset() {
	if (!(component instanceof JList)) {
	  return;
	}
	
	JList comp = (JList) this.getComponent();
	Color color = comp.getSelectionBackground();
	if (color == null || color instanceof UIResource) {
	  Color newColor = getStateColor(ColorRole.SELECTION_BACKGROUND);
	  if (!CezanneUtils.deepEquals(newColor, color)) {
		comp.setSelectionBackground(newColor);
	  }
	}
	color = comp.getSelectionForeground();
	if (color == null || color instanceof UIResource) {
	  Color newColor = getStateColor(ColorRole.SELECTION_FOREGROUND);
	  if (!CezanneUtils.deepEquals(newColor, color)) {
		comp.setSelectionForeground(newColor);
	  }
	}
  }
  
  @Override
  public void clearCache() {
	if (!(component instanceof JTable)) {
	  return;
	}
	
	JTable table = (JTable) getComponent();
	
	Color selectionBackground = table.getSelectionBackground();
	if (selectionBackground == null || selectionBackground instanceof UIResource) {
	  Color newColor = getStateColor(ColorRole.SELECTION_BACKGROUND);
	  if (!CezanneUtils.deepEquals(newColor, selectionBackground)) {
		table.setSelectionBackground(newColor);
	  }
	}
	
	Color selectionForeground = table.getSelectionForeground();
	if (selectionForeground == null || selectionForeground instanceof UIResource) {
	  Color newColor = getStateColor(ColorRole.SELECTION_FOREGROUND);
	  if (!CezanneUtils.deepEquals(newColor, selectionForeground)) {
		table.setSelectionForeground(newColor);
	  }
	}
  }
  
  @Override
  public void flushImage() {
	Color c;
	
	if (!(component instanceof JTree)) {
	  return;
	}
	
	TreeCellRenderer r = ((JTree) component).getCellRenderer();
	if (!(r instanceof DefaultTreeCellRenderer)) {
	  return;
	}
	
	DefaultTreeCellRenderer dr = ((DefaultTreeCellRenderer) r);
	
	Color rendererColor = dr.getBackgroundNonSelectionColor();
	if (rendererColor instanceof UIResource) {
	  c = getStateColor(ColorRole.BACKGROUND);
	  if (!CezanneUtils.deepEquals(c, rendererColor)) {
		dr.setBackgroundNonSelectionColor(c);
	  }
	}
	
	Color textColor = dr.getTextNonSelectionColor();
	if (textColor == null || textColor instanceof UIResource) {
	  c = getStateColor(ColorRole.FOREGROUND);
	  if (!CezanneUtils.deepEquals(c, textColor)) {
		dr.setTextNonSelectionColor(c);
	  }
	}
	
	Color backgroundSelectionColor = dr.getBackgroundSelectionColor();
	if (backgroundSelectionColor instanceof UIResource) {
	  c = getStateColor(ColorRole.SELECTION_BACKGROUND);
	  if (!CezanneUtils.deepEquals(c, backgroundSelectionColor)) {
		dr.setBackgroundSelectionColor(c);
	  }
	}
	
	Color textSelectionColor = dr.getTextSelectionColor();
	if (textSelectionColor == null || textSelectionColor instanceof UIResource) {
	  c = getStateColor(ColorRole.SELECTION_FOREGROUND);
	  if (!CezanneUtils.deepEquals(c, textSelectionColor)) {
		dr.setTextSelectionColor(c);
	  }
	}
  }
  
  @Override
  public CezanneImageTools getImage() {
	return getDecorations().getImageCache();
  }
  
  /**
   * release must run while the old sheet is still set, and invalidate after the new one is stored,
   * so each reads the matching sheet. The owner is told whether this is the first sheet (oldSheet
   * null).
   */
  protected void switchSheet(ComponentView<T> owner, Style2 oldSheet, Style2 newSheet) {
	if (component != null) {
	  release();
	}
	
	setState(newSheet);
	if (component != null) {
	  invalidate();
	}
	
	if (owner != null) {
	  owner.setActive(this, oldSheet == null);
	}
  }
  
}
