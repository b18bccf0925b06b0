/*
 * Paints a titled border whose frame and title label are styled through a bound context, and falls
 * back to the standard titled-border behaviour whenever no context can be bound or styling is
 * turned off. Each of getBorderInsets, paintBorder, getMinimumSize and getBaseline first calls
 * layoutBorder, which binds a child context from the component and fills the shared TitleLayout.
 * The caller then reads its result from that layout. Painting draws the context background,
 * optionally clipped to leave a gap around the title, and then draws the reused title label over
 * it. The region methods answer for the child context and forward state queries to the parent UI.
 */
package de.gardarix.cezanne;

import de.gardarix.cezanne.config.CezanneConfig;
import de.gardarix.cezanne.scaling.border.WrappingBorder;
import de.gardarix.cezanne.swing.CezanneSwingRegions;
import de.gardarix.cezanne.swing.properties.CezannePropertiesTitledBorder;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.NamedLabel;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Path2D;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.plaf.UIResource;

/**
 * A {@link TitledBorder} whose title label and border paint are styled by
 * Cezanne. It can wrap an existing titled border, and the border paint can be
 * clipped around the title.
 */
@CodeGroup("cezanne-core")
public class CezanneTitledBorder extends TitledBorder implements WrappingBorder,
    CezanneSubRegionUI<JComponent>, CezannePropertiesTitledBorder {
  private static final long serialVersionUID = 1L;
  /**
   * Child context for the titled-border region, created by bindContext; null until a component
   * with a usable parent context has been seen.
   */
  protected CezanneContext<JComponent> context;
  /**
   * Style name last added to the component, kept so that removeStyle can take the same name off
   * again.
   */
  protected String styleName;
  /**
   * Set only by the wrapping constructor; its inner border decides whether isBorderDefault reports
   * a default border.
   */
  protected TitledBorder wrappedBorder;
  protected TitleLayout layout;
  /**
   * Looked-up strings used as exception messages and as the fallback font family name.
   */
  private static final String[] strings;

  static {
    strings = new String[] { decode(""), decode(""), decode(""), decode(""),
        decode("") };
  }

  /**
   * Reveals a string that is stored XOR-encoded in the class file.
   */
  private static String decode(final String encoded) {
    // Each character is XORed with one of five keys, chosen by its index modulo 5, and the result
    // is interned.
    final char[] chars = encoded.toCharArray();
    for (int index = 0; index < chars.length; index++) {
      final int key;
      switch (index % 5) {
      case 0:
        key = 108;
        break;
      case 1:
        key = 98;
        break;
      case 2:
        key = 78;
        break;
      case 3:
        key = 87;
        break;
      default:
        key = 16;
        break;
      }
      chars[index] = (char)(chars[index] ^ key);
    }
    return new String(chars).intern();
  }

  /**
   * Result of the most recent layoutBorder call, shared by painting, insets, minimum size and
   * baseline; every layout pass overwrites it.
   */
  protected static class TitleLayout {
    /**
     * A single label reused for every layout; layoutBorder sets its text, font, colour,
     * orientation and enabled state before it is measured or painted.
     */
    public JLabel titleLabel = new NamedLabel(strings[1], //$NON-NLS-1$
        null);
    public Insets titleInsets;
    public Dimension minimumSize;
    public Rectangle titleBounds;
    /**
     * Null when there is no fill margin or no title, in which case the border paint is not
     * clipped.
     */
    public Shape clipShape;
    public Rectangle contentBounds;
    private static final String[] strings;

    static {
      strings = new String[] { decode(""), decode("") };
    }

    public TitleLayout() {
      this.titleLabel.setOpaque(false);
      this.titleLabel.putClientProperty(strings[0], null); // $NON-NLS-1$
      this.titleInsets = new Insets(0, 0, 0, 0);
      this.minimumSize = new Dimension();
      this.titleBounds = new Rectangle();
      this.contentBounds = new Rectangle();
    }

    /**
     * Reveals a string that is stored XOR-encoded in the class file.
     */
    private static String decode(final String encoded) {
      final char[] chars = encoded.toCharArray();
      for (int index = 0; index < chars.length; index++) {
        final int key;
        switch (index % 5) {
        case 0:
          key = 58;
          break;
        case 1:
          key = 62;
          break;
        case 2:
          key = 43;
          break;
        case 3:
          key = 30;
          break;
        default:
          key = 69;
          break;
        }
        chars[index] = (char)(chars[index] ^ key);
      }
      return new String(chars).intern();
    }
  }

  /**
   * Each constructor finishes with initLayout, so layout is never null once construction returns.
   */
  public CezanneTitledBorder(final String title) {
    super(title);
    initLayout();
  }

  public CezanneTitledBorder(final Border border) {
    super(border);
    initLayout();
  }

  public CezanneTitledBorder(final Border border, final String title) {
    super(border, title);
    initLayout();
  }

  public CezanneTitledBorder(final Border border, final String title,
      final int titleJustification, final int titlePosition) {
    super(border, title, titleJustification, titlePosition);
    initLayout();
  }

  public CezanneTitledBorder(final Border border, final String title,
      final int titleJustification, final int titlePosition, final Font titleFont) {
    super(border, title, titleJustification, titlePosition, titleFont);
    initLayout();
  }

  public CezanneTitledBorder(final Border border, final String title,
      final int titleJustification, final int titlePosition,
      final Font titleFont, final Color titleColor) {
    super(border, title, titleJustification, titlePosition, titleFont,
        titleColor);
    initLayout();
  }

  /**
   * Copies every setting of the given border and binds its context before the layout exists;
   * bindContext does not read the layout, so this order works.
   */
  @SuppressWarnings("unchecked")
  public CezanneTitledBorder(final TitledBorder titledBorder,
      final CezanneContext<?> context) {
    super(titledBorder.getBorder(), titledBorder.getTitle(),
        titledBorder.getTitleJustification(), titledBorder.getTitlePosition(),
        titledBorder.getTitleFont(), titledBorder.getTitleColor());
    this.wrappedBorder = titledBorder;
    bindContext((CezanneContext<JComponent>)context);
    initLayout();
  }

  protected void initLayout() {
    this.layout = new TitleLayout();
  }

  protected boolean hasContext() {
    return (this.context != null);
  }

  /**
   * A context whose parent differs from the argument is released first, together with its style;
   * passing null therefore unbinds and returns false. A new child context is created only when the
   * parent has both a UI and a component, and its style is updated immediately. Binding the same
   * parent again keeps the existing child.
   */
  protected boolean bindContext(final CezanneContext<JComponent> context) {
    if ((this.context != null) && (this.context.getParent() != context)) {
      removeStyle();
      this.context.dispose();
      this.context = null;
    }

    if ((this.context == null) && (context != null)) {
      if ((context.getUI() != null) && (context.getComponent() != null)) {
        this.context = CezanneUtil.createContext(this,
            context.getComponent(), context, CezanneSwingRegions.TITLED_BORDER);
        updateStyle();
      }
    }

    return hasContext();
  }

  /**
   * A component that is not a JComponent yields a null parent, which unbinds any current context.
   */
  protected boolean bindComponent(final Component component) {
    CezanneContext<JComponent> parent = null;

    if (component instanceof JComponent) {
      parent = CezanneUtil.getContext((JComponent)component);
    }

    return bindContext(parent);
  }

  @Override
  public Border getWrappedBorder() {
    return this.wrappedBorder;
  }

  /**
   * Without a wrapped border this is always true; otherwise only a missing inner border or one
   * marked UIResource counts as default.
   */
  protected boolean isBorderDefault() {
    final Border border = (this.wrappedBorder != null) ? this.wrappedBorder
        .getBorder() : null;
    return ((border == null) || (border instanceof UIResource));
  }

  /**
   * Whether the Cezanne paint is left out, so that the standard titled border
   * is used instead.
   */
  protected boolean isPaintSuppressed() {
    final CezanneConfig config = (this.context != null) ? this.context
        .getConfig() : null;

    if (config == null) {
      return true;
    }

    // The Off level always suppresses the paint, Medium suppresses it only when the border is not
    // a default one, and any other level never suppresses it.
    switch (config.getBorderStyling().getLevel()) {
    case Off:
      return true;
    case Medium:
      break;
    default:
      return false;
    }

    return !isBorderDefault();
  }

  /**
   * Returns false, leaving the layout untouched, when no context binds or the paint is suppressed.
   * Otherwise it measures the title, places it by the content direction, and derives the insets,
   * the content bounds, the optional clip and the minimum size. Coordinates are taken from the x,
   * y, width and height arguments.
   */
  protected boolean layoutBorder(final Component component, final int x,
      final int y, final int width, final int height) {
    if (!bindComponent(component) || isPaintSuppressed()) {
      return false;
    }

    final CezanneContext<JComponent> context = this.getContext().refresh();
    final Insets margin = MARGIN.get(context);
    final Insets titleMargin = TITLE_MARGIN.get(context);
    final CezanneDirection contentDirection = CONTENT_DIRECTION.get(context);
    final Insets fillMargin = CezanneTitledBorder.FILL_MARGIN.get(context);
    final boolean globalFill = GLOBAL_FILL.get(context).booleanValue();

    boolean hasContent;
    final String title = getTitle();
    // A null or empty title gives empty title bounds and a zero-sized title in the sums below.
    hasContent = ((title != null) && !title.isEmpty());

    if (hasContent) {
      this.layout.titleLabel.setText(title);
      this.layout.titleLabel.setFont(getFont(component));
      this.layout.titleLabel.setForeground(getTitleForeground(component));
      this.layout.titleLabel
          .setComponentOrientation(component.getComponentOrientation());
      this.layout.titleLabel.setEnabled(component.isEnabled());
    }

    Dimension contentSize;
    Rectangle contentBounds;

    if (hasContent) {
      contentSize = this.layout.titleLabel.getPreferredSize();
      // The measured size includes the title margin, which is subtracted again after alignment so
      // that titleBounds holds the bare label.
      CezanneJavaUtil.addInsets(contentSize, titleMargin);

      final Rectangle bounds = new Rectangle(x, y, width, height);
      // With global fill the title is aligned in the full area rather than inside the outer
      // margin.
      if (!globalFill) {
        CezanneJavaUtil.subtractInsets(bounds, margin);
      }

      contentBounds = CezanneUtil.alignBounds(bounds, contentSize, contentDirection);
      CezanneJavaUtil.subtractInsets(contentBounds, titleMargin);
    } else {
      contentSize = CezanneUtil.EMPTY_DIMENSION;
      contentBounds = CezanneUtil.EMPTY_RECTANGLE;
    }

    this.layout.titleBounds.setBounds(contentBounds);

    int insideNorth;
    int insideSouth;

    int outsideNorth = y;
    int outsideSouth = y + height;

    // Example for a north title with y = 0, height = 100, a title height of 20 and margins of top
    // 4 and bottom 2: outsideNorth = 24 and outsideSouth = 98, giving insets top 24 and bottom 2,
    // and the content area starts at 20 with global fill or at 0 without.
    if (isNorth(contentDirection)) {
      outsideNorth += contentSize.height + margin.top;
      outsideSouth -= margin.bottom;

      insideNorth = globalFill ? y + contentSize.height : y;
      insideSouth = y + height;
    } else {
      // South titles mirror the north case: the title height is added to the bottom inset, and
      // with global fill the content area ends above the title.
      outsideNorth += margin.top;
      outsideSouth -= contentSize.height + margin.bottom;

      insideNorth = y;
      insideSouth = globalFill ? y + height - contentSize.height : y + height;
    }

    // This rectangle is what getRegionBounds reports as the region's bounds.
    this.layout.contentBounds.setBounds(x, insideNorth, width,
        insideSouth - insideNorth);
    this.layout.titleInsets.set(outsideNorth - y, margin.left, y + height
        - outsideSouth, margin.right);

    // The clip is the whole border area minus the title bounds enlarged by the fill margin, built
    // from four bands. With the area at 0,0 sized 200 by 100 and fill bounds at 10,0 sized 50 by
    // 20, the bands are 200x0 above, 10x20 to the left, 140x20 to the right and 200x80 below.
    if ((fillMargin != null) && hasContent) {
      final Rectangle fillBounds = (Rectangle)contentBounds.clone();
      CezanneJavaUtil.addInsets(fillBounds, fillMargin);

      // the area of the border minus the (enlarged) title bounds
      final Path2D clip = new Path2D.Float();
      clip.append(new Rectangle(x, y, width, fillBounds.y - y), false);
      clip.append(new Rectangle(x, fillBounds.y, fillBounds.x - x,
          fillBounds.height), false);
      clip.append(new Rectangle(fillBounds.x + fillBounds.width, fillBounds.y,
          x + width - fillBounds.x - fillBounds.width, fillBounds.height), false);
      clip.append(new Rectangle(x, fillBounds.y + fillBounds.height, width, y
          + height - fillBounds.y - fillBounds.height), false);

      this.layout.clipShape = clip;
    } else {
      this.layout.clipShape = null;
    }

    // The width has to fit either the title or the side insets, whichever is larger; the height is
    // the sum of the top and bottom insets.
    this.layout.minimumSize.width = Math.max(contentSize.width,
        this.layout.titleInsets.left + this.layout.titleInsets.right);
    this.layout.minimumSize.height = this.layout.titleInsets.top
        + this.layout.titleInsets.bottom;

    return true;
  }

  /**
   * Lookup order is the explicit title font, then the context font, then the component font, and
   * finally a 12 point plain font named by a looked-up string.
   */
  @Override
  protected Font getFont(final Component component) {
    Font font;

    font = getTitleFont();
    if (font != null) {
      return font;
    }

    if (hasContext()) {
      font = getContext().refresh().getFont();
      if (font != null) {
        return font;
      }
    }

    if (component != null) {
      font = component.getFont();
      if (font != null) {
        return font;
      }
    }

    return new Font(strings[4], Font.PLAIN, 12);
  }

  /**
   * Same order as getFont, but it can return null when no title colour is set and neither a
   * context nor a component is available.
   */
  protected Color getTitleForeground(final Component component) {
    Color color;

    color = getTitleColor();
    if (color != null) {
      return color;
    }

    if (hasContext()) {
      color = getContext().refresh().getColor(ColorUsage.FOREGROUND);
      if (color != null) {
        return color;
      }
    }

    if (component != null) {
      return component.getForeground();
    }

    return null;
  }

  /**
   * Lays out at the origin with the component's current size and writes the result into the
   * caller's Insets object.
   */
  @Override
  public Insets getBorderInsets(final Component component, final Insets insets) {
    if (!layoutBorder(component, 0, 0, component.getWidth(),
        component.getHeight())) {
      return super.getBorderInsets(component, insets);
    }

    insets.set(this.layout.titleInsets.top, this.layout.titleInsets.left,
        this.layout.titleInsets.bottom, this.layout.titleInsets.right);
    return insets;
  }

  /**
   * The border paint goes first, through a copy of the Graphics when clipping is needed, so the
   * clip never stays on g. The title label is then painted on top.
   */
  @Override
  public void paintBorder(final Component component, final Graphics g, final int x,
      final int y, final int width, final int height) {
    if (!layoutBorder(component, x, y, width, height)) {
      super.paintBorder(component, g, x, y, width, height);
      return;
    }

    if (this.layout.clipShape == null) {
      paintContent(g, x, y, width, height);
    } else {
      final Graphics clippedGraphics = g.create();

      if (clippedGraphics instanceof Graphics2D) {
        ((Graphics2D)clippedGraphics).clip(this.layout.clipShape);
      }

      paintContent(clippedGraphics, x, y, width, height);
      clippedGraphics.dispose();
    }

    // The label paints at its own origin, so g is moved to the title position and moved back
    // afterwards.
    if (!this.layout.titleBounds.isEmpty()) {
      g.translate(this.layout.titleBounds.x, this.layout.titleBounds.y);
      this.layout.titleLabel.setSize(this.layout.titleBounds.width,
          this.layout.titleBounds.height);
      this.layout.titleLabel.paint(g);
      g.translate(-this.layout.titleBounds.x, -this.layout.titleBounds.y);
    }
  }

  /**
   * Hook for subclasses; by default it only paints the context background through paintTitle.
   */
  protected void paintContent(final Graphics g, final int x, final int y,
      final int width, final int height) {
    paintTitle(g);
  }

  /**
   * Returns a copy, so callers cannot change the stored layout.
   */
  @Override
  public Dimension getMinimumSize(final Component component) {
    if (!layoutBorder(component, 0, 0, component.getWidth(),
        component.getHeight())) {
      return super.getMinimumSize(component);
    }

    return new Dimension(this.layout.minimumSize);
  }

  /**
   * After the argument checks, the baseline is the title's top plus the label's baseline within
   * the title bounds.
   */
  @Override
  public int getBaseline(final Component component, int width, int height) {
    if (component == null) {
      throw new NullPointerException(strings[3]);
    }
    if (width < 0) {
      throw new IllegalArgumentException(strings[2]);
    }
    if (height < 0) {
      throw new IllegalArgumentException(strings[1]);
    }

    if (!layoutBorder(component, 0, 0, width, height)) {
      return super.getBaseline(component, width, height);
    }
    return this.layout.titleBounds.y
        + this.layout.titleLabel.getBaseline(this.layout.titleBounds.width,
            this.layout.titleBounds.height);
  }

  /**
   * Answers from the configured content direction alone, without a layout pass: north titles keep
   * a fixed ascent, south titles a fixed descent, and any other direction reports OTHER.
   */
  @Override
  public Component.BaselineResizeBehavior getBaselineResizeBehavior(
      Component component) {
    if (component == null) {
      throw new NullPointerException(strings[0]);
    }
    if (!hasContext()) {
      return super.getBaselineResizeBehavior(component);
    }

    final CezanneDirection direction = CONTENT_DIRECTION.get(this.context);
    if (isNorth(direction)) {
      return Component.BaselineResizeBehavior.CONSTANT_ASCENT;
    }
    if (isSouth(direction)) {
      return Component.BaselineResizeBehavior.CONSTANT_DESCENT;
    }
    return Component.BaselineResizeBehavior.OTHER;
  }

  /**
   * Only the three north-facing directions count as north; a pure west, east or centre direction
   * is neither north nor south.
   */
  protected boolean isNorth(final CezanneDirection direction) {
    return (direction == CezanneDirection.NORTH_WEST)
        || (direction == CezanneDirection.NORTH)
        || (direction == CezanneDirection.NORTH_EAST);
  }

  protected boolean isSouth(final CezanneDirection direction) {
    return (direction == CezanneDirection.SOUTH_WEST)
        || (direction == CezanneDirection.SOUTH)
        || (direction == CezanneDirection.SOUTH_EAST);
  }

  /**
   * This and the following region methods read the child context directly, so they need a bound
   * context, and most also need the parent's UI.
   */
  @Override
  public String getRegionName() {
    return this.context.getRegionAccessor().getName(
        this.context.getLookAndFeel(), this.context.getComponent(),
        this.context.getParent().getUI());
  }

  @Override
  public String getRegionTag() {
    return this.context.getRegionAccessor().getTag(
        this.context.getLookAndFeel(), this.context.getComponent(),
        this.context.getParent().getUI());
  }

  /**
   * Returns the layout's own rectangle, which the next layoutBorder call overwrites.
   */
  @Override
  public Rectangle getRegionBounds() {
    return this.layout.contentBounds;
  }

  @Override
  public Color getRegionColor(final ColorUsage usage) {
    return this.context.getColor(usage, false);
  }

  @Override
  public JComponent getJComponent() {
    return this.context.getComponent();
  }

  @Override
  public CezanneContext<JComponent> getContext() {
    return this.context;
  }

  @Override
  public int getRegionState() {
    return this.context.getParent().getUI().getRegionState();
  }

  @Override
  public CezanneDirection getRegionDirection() {
    return this.context.getParent().getUI().getRegionDirection();
  }

  /**
   * Has no effect while the paint is suppressed. Otherwise, unless region styles are skipped, the
   * old style name is taken off the component and the one configured for this context is added.
   */
  @Override
  public void installStyle(final CezanneContext<JComponent> context,
      final boolean skipContentStyle, final boolean skipRegionStyle) {
    if (isPaintSuppressed()) {
      return;
    }
    if (!skipRegionStyle) {
      removeStyle();
      this.styleName = STYLE_NAME.get(context);
      applyStyle();
    }
  }

  /**
   * No effect without a style name or a bound component; the name itself stays in styleName.
   */
  protected void removeStyle() {
    if (this.styleName != null) {
      final JComponent component = ((this.context != null) ? this.context
          .getComponent() : null);
      if (component != null) {
        CezanneUtil.removeStyle(component, this.styleName);
      }
    }
  }

  protected void applyStyle() {
    if (this.styleName != null) {
      final JComponent component = ((this.context != null) ? this.context
          .getComponent() : null);
      if (component != null) {
        CezanneUtil.addStyle(component, this.styleName);
      }
    }
  }

  @Override
  public void paint(final CezanneContext<JComponent> context, final Graphics g) {
  }

  @Override
  public boolean isRollover() {
    return this.context.getParent().getUI().isRollover();
  }

  @Override
  public boolean contains(final JComponent c, final int x, final int y) {
    return this.context.containsPoint(x, y);
  }

  @Override
  public String getCustomStyleBindingValue() {
    return this.context.getParent().getUI().getCustomStyleBindingValue();
  }

  /**
   * Delegates to the child context, so a context must be bound.
   */
  @Override
  public boolean updateStyle() {
    return this.context.updateStyle();
  }

  /**
   * Paints the context background as the border's frame; it is skipped when Cezanne painting is
   * suppressed.
   */
  public void paintTitle(final Graphics g) {
    if (isPaintSuppressed()) {
      return;
    }
    getContext().refresh().paintBackground(g, true, true);
  }
}
