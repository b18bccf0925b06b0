/*
 * Paints a SwingX JXTaskPane as two styled regions: a title region, handled by the inner
 * TitlePaneBorder installed as the pane's border, and a content region below it, handled by a
 * RegionUI. installUI creates the task pane context first, because the title and content contexts
 * read the component from it. Only then does it let the base class install, since the base class's
 * installDefaults reaches refreshStyles, which needs all three. Each style property change seen by
 * the pane listener reruns refreshStyles, which re-reads the styles and reapplies the title border
 * and the content pane padding. uninstallUI disposes the three contexts after the base class has
 * finished.
 */
package de.gardarix.cezanne.swingx.ui;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.ColorUsage;
import de.gardarix.cezanne.StyledRegion;
import de.gardarix.cezanne.RegionUI;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.versatile.RegionId;
import de.gardarix.cezanne.versatile.properties.CezannePropertiesCollapsiblePaneTitlePane;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;

import org.jdesktop.swingx.JXTaskPane;
import org.jdesktop.swingx.plaf.basic.BasicTaskPaneUI;

@ReflectionTarget
@CodeGroup("cezanne-swingx")
public class CezanneSwingXTaskPaneUI extends BasicTaskPaneUI
	implements CezanneUI<JXTaskPane>, PropertyChangeListener{

	/**
	 * Returns a new UI instance for every component; the argument is not used.
	 */
	@ReflectionTarget
	public static ComponentUI createUI(final JComponent c){
		return new CezanneSwingXTaskPaneUI();
	}
	
	/**
	 * Task pane context, set in installUI and cleared in uninstallUI; getJComponent and the
	 * painting methods depend on it, so they only work while the UI is installed.
	 */
	protected CezanneContext<JXTaskPane> context;
	/**
	 * Paints the content region, which lies below the title height, through its own context.
	 */
	protected RegionUI<CezanneSwingXTaskPaneUI, JXTaskPane> regionPainter;
	protected TitlePaneBorder titleBorder;
	
	/**
	 * Value returned by getCustomStyleBindingValue, computed once when the class loads.
	 */
	private static final String STYLE_BINDING = decode("");
	
	/**
	 * Removes the XOR mask from a stored string.
	 */
	private static String decode(final String s){
		// Each char is XORed with a key chosen by its index modulo 5, so the five keys repeat
		// every five chars; the result is interned.
		final char[] cs = s.toCharArray();
		for(int i = 0; i < cs.length; i++){
			final int key;
			switch(i % 5){
				case 0:
					key = 84;
					break;
				case 1:
					key = 15;
					break;
				case 2:
					key = 66;
					break;
				case 3:
					key = 76;
					break;
				default:
					key = 124;
					break;
			}
			cs[i] = (char)(cs[i] ^ key);
		}
		return new String(cs).intern();
	}

	@Override
	public void installUI(final JComponent c){
		final JXTaskPane tp = (JXTaskPane)c;

		// Clears opacity on the content pane and its next two ancestors so the painted content
		// region shows through them.
		Component parent = tp.getContentPane();
		for(int i = 0; i < 3; i++){
			if(parent instanceof JComponent){
				((JComponent)parent).setOpaque(false);
			}
			parent = parent.getParent();
		}

		// The context must exist before the title border and region painter create theirs, because
		// TitlePaneBorder.createContext fetches the component through owner.getJComponent, which
		// reads this context.
		context = CezanneUtil.createContext(this, tp);
		titleBorder = new TitlePaneBorder();
		titleBorder.createContext();
		regionPainter = new RegionUI<CezanneSwingXTaskPaneUI, JXTaskPane>(
			this, RegionId.TASK_PANE_CONTENT);
		regionPainter.createContext();
		
		// Called last because the base install runs installDefaults, which calls refreshStyles,
		// and that uses context, regionPainter and titleBorder.
		super.installUI(tp);
	}

	@Override
	public void uninstallUI(final JComponent c){
		super.uninstallUI(c);
		
		if(titleBorder != null){
			titleBorder.disposeContext();
			titleBorder = null;
		}
		
		if(context != null){
			// releaseContext goes through getContext, so it has to run before the context is
			// disposed and the field is nulled.
			releaseContext();
			context.dispose();
			context = null;
		}
		
		if(regionPainter != null){
			regionPainter.disposeContext();
			regionPainter = null;
		}
	}

	@Override
	protected void installDefaults(){
		refreshStyles();
	}
	
	protected void refreshStyles(){
		context.updateStyle();
		regionPainter.refreshStyle();

		titleBorder.refreshStyle();
		// The border is set again on every refresh so that the title region stays installed as the
		// pane's border after a style change.
		getJComponent().setBorder(titleBorder);

		// set / update contentPane border
		final Container cp = getJComponent().getContentPane();
		if(cp instanceof JComponent){
			final JComponent cpc = (JComponent)cp;
			final Border paneBorder = cpc.getBorder();
			// Only a missing border or one that is a UIResource is replaced, so a border the
			// application set itself is kept.
			if(paneBorder == null || paneBorder instanceof UIResource){
				// The content region's insets become the content pane's padding; for example,
				// insets of 4 on every side give a 4 pixel empty border.
				final Insets ins = regionPainter.getContext().getInsets(null);
				cpc.setBorder(new BorderUIResource.EmptyBorderUIResource(ins));
			}
		}
	}

	@Override
	public void installStyle(final CezanneContext<JXTaskPane> context,
		final boolean update){
	}

	protected void releaseContext(){
		getContext().releaseResources();
	}

	@Override
	protected void installListeners(){
		super.installListeners();
		// Every property change reaches propertyChange, which refreshes the styles only for style
		// properties.
		getJComponent().addPropertyChangeListener(this);
	}

	@Override
	protected void uninstallListeners(){
		getJComponent().removePropertyChangeListener(this);
		super.uninstallListeners();
	}

	public JXTaskPane getJComponent(){
		return context.getComponent();
	}

	public CezanneContext<JXTaskPane> getContext(){
		return context;
	}

	public int getRegionState(){
		// On top of the shared component state, sets flag 0x40 for a special pane; a plain state
		// of 0 becomes 0x40.
		int state = CezanneState.getComponentState(this);
		final JXTaskPane comp = getJComponent();
		if(comp.isSpecial()){
			state |= 0x40;
		}
		
		return state;
	}

	public CezanneDirection getRegionDirection(){
		return CezanneDirection.NORTH;
	}

	@Override
	public void update(final Graphics g, final JComponent c){
		// update and paint both refresh the context before painting and differ only in the first
		// flag passed to the context's paint.
		getContext().refresh().paint(g, true, false);
	}

	@Override
	public void paint(final Graphics g, final JComponent c){
		getContext().refresh().paint(g, false, false);
	}
	
	public void paint(final CezanneContext<JXTaskPane> context, final Graphics g){
		paintRegion(context, g);
	}
	
	protected void paintRegion(final CezanneContext<JXTaskPane> context,
		final Graphics g){
		final JXTaskPane tp = context.getComponent();
		// The content region starts below the title; for example, a pane 120 high with a 24 pixel
		// title gives y 24 and height 96, and a title as tall as the pane leaves an empty
		// rectangle, so nothing is painted.
		final Rectangle r = new Rectangle(0, 0, tp.getWidth(), tp.getHeight());
		
		final int titleHeight = getTitleHeight(tp);
		r.y += titleHeight;
		r.height -= titleHeight;
		
		if(!r.isEmpty()){
			regionPainter.setRegionBounds(r);
			regionPainter.paintRegion(g);
		}
	}
	
	@Override
	public String getCustomStyleBindingValue(){
		return STYLE_BINDING;
	}

	public void propertyChange(final PropertyChangeEvent e){
		if(CezanneUtil.isStyleProperty(e)){
			refreshStyles();
		}
	}

	public boolean isRollover(){
		return mouseOver;
	}

	public boolean contains(final JComponent c, final int x, final int y){
		return getContext().contains(x, y);
	}
	
	/**
	 * The height comes from the title border's style alone; the component argument is not used.
	 */
	protected int getTitleHeight(final Component c){
		return titleBorder.computeTitleHeight();
	}

	/**
	 * Border of the task pane title, painted through its own styled
	 * region context.
	 */
	protected class TitlePaneBorder extends BasicTaskPaneUI.PaneBorder
		implements StyledRegion<JXTaskPane>, CezannePropertiesCollapsiblePaneTitlePane{
		protected CezanneSwingXTaskPaneUI owner;
		protected CezanneContext<JXTaskPane> borderContext;
		
		public static int installCount = 0;
		
		private static final String TITLE_STYLE_BINDING = decodeTitleString("");
		
		/**
		 * Removes the XOR mask from a stored string.
		 */
		private static String decodeTitleString(final String s){
			final char[] cs = s.toCharArray();
			for(int i = 0; i < cs.length; i++){
				final int key;
				switch(i % 5){
					case 0:
						key = 33;
						break;
					case 1:
						key = 92;
						break;
					case 2:
						key = 85;
						break;
					case 3:
						key = 125;
						break;
					default:
						key = 65;
						break;
				}
				cs[i] = (char)(cs[i] ^ key);
			}
			return new String(cs).intern();
		}
		
		/**
		 * Sole constructor.
		 */
		public TitlePaneBorder(){
			super(CezanneSwingXTaskPaneUI.this);
			owner = CezanneSwingXTaskPaneUI.this;
		}
		
		/**
		 * Creates the context privately associated with this border.
		 */
		public void createContext(){
			// The title gets its own region context on the same task pane, so it can be styled
			// separately from the content.
			borderContext = CezanneUtil.createRegionContext(this, owner.getJComponent(), RegionId.TASK_PANE_TITLE);
		}
		
		/**
		 * Disposes of the context privately associated with this border.
		 */
		public void disposeContext(){
			if(borderContext != null){
				borderContext.dispose();
				borderContext = null;
			}
		}
		
		/**
		 * {@inheritDoc}
		 * This implementation does nothing.
		 */
		public void installStyle(final CezanneContext<JXTaskPane> context,
			final boolean isUpdate){
		}
		
		/**
		 * Returns the context privately associated with this border.
		 */
		public CezanneContext<JXTaskPane> getContext(){
			return borderContext;
		}
		
		/**
		 * Refreshes the style of this border. Delegates to its context.
		 * @return the value returned by the context.
		 */
		public boolean refreshStyle(){
			return borderContext.updateStyle();
		}

		/**
		 * {@inheritDoc}
		 * This implementation creates a new {@link Rectangle} instance.
		 */
		@Override
		public Rectangle getRegionBounds(){
			// Always a fresh rectangle spanning the full width and the computed title height, so
			// callers may change it.
			return new Rectangle(0, 0, getJComponent().getWidth(), computeTitleHeight());
		}

		public String getCustomStyleBindingValue(){
			return TITLE_STYLE_BINDING;
		}

		public JXTaskPane getJComponent(){
			return borderContext.getComponent();
		}
		
		public CezanneDirection getRegionDirection(){
			return owner.getRegionDirection();
		}

		public int getRegionState(){
			int state = owner.getRegionState();
			final JXTaskPane comp = getJComponent();
			// Adds flag 0x20 only when the pane is collapsed and its content pane has reached zero
			// height, so the collapsed flag by itself is not enough.
			if(comp.isCollapsed() && comp.getContentPane().getHeight() == 0){
				state |= 0x20;
			}
			return state;
		}

		public boolean isRollover(){
			return owner.isRollover();
		}
		
		/**
		 * Returns the title height, computed using the style of this component.
		 * @return the computed title height.
		 */
		public int computeTitleHeight(){
			// The title is as tall as the larger of the font height and the icon height, plus the
			// top and bottom insets; a font height of 16, an icon 20 high and insets of 4 and 4
			// give 28.
			final Insets bi = borderContext.getInsets(null);
			int th = borderContext.getFontMetrics().getHeight();

			final Icon icon = getJComponent().getIcon();
			if(icon != null){
				th = Math.max(th, icon.getIconHeight());
			}

			return th + (bi.top + bi.bottom);
		}

		public boolean isBorderOpaque(){
			return borderContext.isOpaque();
		}

		@Override
		protected boolean isMouseOverBorder(){
			return true;
		}
		
		@Override
		public String getRegionName(){
			// Name and tag come from the owner's context, so the title reports the same region
			// name and tag as the task pane itself.
			final CezanneContext<?> context = owner.getContext();
			return context.getRegionAccessor().getName(
				context.getLookAndFeel(), context.getComponent(), context.getUI());
		}
		
		@Override
		public String getRegionTag(){
			final CezanneContext<?> context = owner.getContext();
			return context.getRegionAccessor().getTag(
				context.getLookAndFeel(), context.getComponent(), context.getUI());
		}
		
		@Override
		public void paintBorder(final Component c, final Graphics g,
			final int x, final int y, final int width, final int height){
			// don't use given values here
			getContext().refresh().paint(g, true, true);
		}
		
		public void paint(final CezanneContext<JXTaskPane> context, final Graphics g){
			final JXTaskPane p = context.getComponent();
			// fresh rectangle, safe to modify
			final Rectangle r = getRegionBounds();
			// Painting happens inside the title's insets; if nothing is left horizontally, nothing
			// is drawn.
			CezanneUtil.shrink(r, context.getInsets(null));
			if(r.width <= 0){
				return;
			}
			
			Icon icon;
			if(p.isCollapsed()){
				icon = COLLAPSED_ICON.get(context);
			} else{
				icon = EXPANDED_ICON.get(context);
			}
			// The toggle icon takes the right edge and the text takes the rest; with a width of
			// 200 and a 16 pixel icon, the icon sits at x plus 184 and the text gets 184. An icon
			// wider than the area is clamped to the area's width, which leaves no width for the
			// text.
			int w = Math.min(r.width, icon == null ? 0 : icon.getIconWidth());

			final Rectangle iconRect = new Rectangle(r);
			iconRect.x += iconRect.width - w;
			iconRect.width = w;

			final Rectangle textRect = new Rectangle(r);
			textRect.width -= w;

			// For right-to-left panes, both rectangles are mirrored within the title area, which
			// moves the icon to the left edge.
			if(!CezanneUtil.isLeftToRight(p)){
				CezanneUtil.mirror(r, iconRect, true, false);
				CezanneUtil.mirror(r, textRect, true, false);
			}
			
			// The original clip is saved so it can be restored after each clipped step, and the
			// text and icon cannot draw outside their own rectangles.
			final Shape clip = g.getClip();
			if(textRect.width > 0){
				g.clipRect(textRect.x, textRect.y, textRect.width, textRect.height);
				paintTitle(p, g, getPaintColor(p), textRect.x, textRect.y, textRect.width, textRect.height);
				g.setClip(clip);
			}

			if(icon != null){
				g.clipRect(iconRect.x, iconRect.y, iconRect.width, iconRect.height);
				// Centres the icon vertically in the title; a 28 pixel row and a 16 pixel icon
				// give an offset of 6.
				icon.paintIcon(p, g, iconRect.x, iconRect.y + (iconRect.height - icon.getIconHeight()) / 2);
				g.setClip(clip);
			}
		}
		
		@Override
		protected void configureLabel(final JXTaskPane p){
			super.configureLabel(p);
			
			// The label font comes from the title context and replaces the one set by the base
			// configureLabel, but only when the context provides a font.
			final Font font = getContext().getFont();
			if(font != null){
				final Font finalFont = font.deriveFont(font.getStyle());
				label.setFont(finalFont);
			}
		}
		
		protected Color getPaintColor(final JXTaskPane p){
			// The title text colour is the title context's foreground colour; the pane argument is
			// not used.
			return getContext().getColor(ColorUsage.FOREGROUND);
		}
		
		public boolean contains(final JComponent c, final int x, final int y){
			throw new UnsupportedOperationException();
		}
	}
}
