/*
 * Paints and styles JIDE buttons through a CezanneContext created at install time, which supplies
 * colors, margins, alignment, icons and background painting from style properties. installUI
 * creates the context before the superclass install, so installDefaults can work out the style
 * name and orientation before the JIDE defaults are applied, and then apply the style through
 * installStyle. The region state bits from getRegionState select which style values apply, and
 * installStyle switches that state for a moment to read the icon for each state. Property changes
 * and added children keep the style name, direction, margin and child names up to date.
 * uninstallUI puts back the names of renamed children and disposes the context.
 */
package de.gardarix.cezanne.jide.ui;

import com.jidesoft.navigation.BreadcrumbBar;
import com.jidesoft.plaf.basic.BasicJideButtonUI;
import com.jidesoft.swing.ButtonStyle;
import com.jidesoft.swing.JideButton;

import de.gardarix.cezanne.BaseRegionUI;
import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.ColorUsage;
import de.gardarix.cezanne.attached.CezanneAttachedUI;
import de.gardarix.cezanne.jide.ui.properties.CezannePropertiesJideButton;
import de.gardarix.cezanne.jvm.CezanneJVMInternals;
import de.gardarix.cezanne.jvm.TextPainter;
import de.gardarix.cezanne.util.CezanneCoreJideUtil;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.NullMarkers;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.LookAndFeel;
import javax.swing.plaf.ComponentUI;

/**
 * One instance serves a single button, because it is its own property listener and text painter
 * and keeps per-button fields; the context field is null before installUI and after uninstallUI.
 */
@ReflectionTarget
@CodeGroup("cezanne-jide-common")
public class CezanneJideButtonUI extends BasicJideButtonUI implements BaseRegionUI<JideButton>, CezannePropertiesJideButton, PropertyChangeListener, TextPainter
{
	/**
	 * Returns a new instance on every call, since each instance holds per-button state such as the
	 * context, style name and direction.
	 */
	@ReflectionTarget
	public static ComponentUI createUI(JComponent jc)
	{
		return new CezanneJideButtonUI();
	}

	@Override
	public void installUI(JComponent c)
	{
		// The context must exist before super.installUI, because Swing's basic button install runs
		// installDefaults and installListeners, and this class's versions of those read it through
		// getJComponent.
		installContext((JideButton) c);
		super.installUI(c);

		JideButton jb = getJComponent();
		// Children already present in a composite button get their name override here; children
		// added later go through ContainerHandler.
		if (CezanneCoreJideUtil.isCompositeButton(jb))
		{
			Component[] comps = jb.getComponents();
			for (Component comp : comps)
			{
				applyComponentOverride(comp);
			}
		}
	}

	@PrivateAPI
	protected void installContext(JideButton c)
	{
		context = CezanneUtil.createContextForComponentUI(this, c);
	}

	@Override
	public void uninstallUI(JComponent c)
	{
		// Names are put back before super.uninstallUI, while the context can still supply the
		// component.
		JideButton jb = getJComponent();
		if (CezanneCoreJideUtil.isCompositeButton(jb))
		{
			Component[] comps = jb.getComponents();
			for (Component comp : comps)
			{
				restoreName(comp);
			}
		}

		super.uninstallUI(c);
		// The context is disposed last and set to null, which propertyChange checks so that events
		// arriving after uninstall are ignored.
		context.dispose();
		context = null;
	}

	@Override
	protected void installDefaults(AbstractButton b)
	{
		// Style name and orientation are set first, so the context resolves the right style when
		// the defaults and updateStyle run.
		updateStyleName();
		updateOrientation();

		super.installDefaults(b);

		updateStyle();
	}

	@Override
	protected void uninstallDefaults(AbstractButton b)
    {
		// The context's applied style is reset before the superclass removes its defaults.
		getContext().reset();
		super.uninstallDefaults(b);
    }

	@Override
	protected void installListeners(AbstractButton b)
	{
		super.installListeners(b);

		JideButton jcomp = getJComponent();
		jcomp.addPropertyChangeListener(this);
		// One shared ContainerHandler serves every button because it holds no state.
		jcomp.addContainerListener(ContainerHandler.INSTANCE);
	}

	@Override
	protected void uninstallListeners(AbstractButton b)
	{
		JideButton jcomp = getJComponent();
		// Listeners are removed in the reverse order of installListeners, before the superclass
		// removes its own.
		jcomp.removeContainerListener(ContainerHandler.INSTANCE);
		jcomp.removePropertyChangeListener(this);
		super.uninstallListeners(b);
	}

	@Override
	public boolean updateStyle()
	{
		return context.updateStyle();
	}

	@Override
	public void installStyle(CezanneContext<JideButton> context, boolean initial, boolean onlyScale)
	{
		JideButton jcomp = context.getComponent();

		// The scale property is installed on every call, even when onlyScale is true; everything
		// below runs only on a full style pass.
		LookAndFeel.installProperty(jcomp, strings[14], SCALED_PROPERTY.get(context));
		if (!onlyScale)
		{
			applyMargin();

			// A value of -1 from a style property means it is unset, and the button's current
			// alignment is left as it is.
			int hal = HORIZONTAL_ALIGNMENT.get(context);
			if (hal != -1)
				jcomp.setHorizontalAlignment(hal);

			int val = VERTICAL_ALIGNMENT.get(context);
			if (val != -1)
				jcomp.setVerticalAlignment(val);

			int htp = HORIZONTAL_TEXT_POSITION.get(context);
			if (htp != -1)
				jcomp.setHorizontalTextPosition(htp);

			int vtp = VERTICAL_TEXT_POSITION.get(context);
			if (vtp != -1)
				jcomp.setVerticalTextPosition(vtp);

			// The icon for each state is read by forcing the context into that state, so the
			// original state is saved here and put back once all icons are read.
			int oldState = context.getRegionState();

			Icon icon = ICON.get(context);
			if (icon != null)
				jcomp.setIcon(icon);

			// rollover state
			context.setRegionState(2);
			icon = ICON.get(context);
			if (icon != null)
				jcomp.setRolloverIcon(icon);

			// pressed state
			context.setRegionState(4);
			icon = ICON.get(context);
			if (icon != null)
				jcomp.setPressedIcon(icon);

			// disabled state
			context.setRegionState(1);
			icon = ICON.get(context);
			if (icon != null)
				jcomp.setDisabledIcon(icon);

			context.setRegionState(oldState);

			LookAndFeel.installProperty(jcomp, strings[15], STYLE_PROPERTY.get(context));
			LookAndFeel.installProperty(jcomp, strings[13], SECONDARY_STYLE_PROPERTY.get(context));

			// Only restyles after the first one reinstall keyboard actions, because on the initial
			// pass the superclass install sets them up.
			if (!initial)
			{
				uninstallKeyboardActions(jcomp);
				installKeyboardActions(jcomp);
			}
		}
	}

	protected void applyMargin()
	{
		// A null margin leaves the button's current margin in place.
		Insets insets = MARGIN.get(getContext(), false);
		if (insets != null)
			getJComponent().setMargin(insets);
	}

	@Override
	public JideButton getJComponent()
	{
		return context.getComponent();
	}

	@Override
	public CezanneContext<JideButton> getContext()
	{
		return context;
	}

	@Override
	public Rectangle getRegionBounds()
	{
		// The bounds are in the component's own coordinates, so they always start at 0,0.
		return new Rectangle(getJComponent().getWidth(), getJComponent().getHeight());
	}

	@Override
	public String getClientTag()
	{
		return CezanneUtil.getClientPropertiesTag(getJComponent());
	}

	@Override
	public String getComponentName()
	{
		// A computed style name wins over the component name; when there is none, the Swing name
		// is used, and it may be null.
		if (styleName != null)
			return styleName;

		return getJComponent().getName();
	}

	@Override
	public int getRegionState()
	{
		// Starts from the generic component state and ORs in bits from the button model. A press
		// without arm, as when the mouse is dragged off a pressed button, counts as rollover (2),
		// not pressed (4). Example: a selected default button under the mouse yields base | 2 |
		// 0x10 | 0x20, that is base | 0x32.
		int state = CezanneState.getComponentState(this);

		// state bits: 2 rollover, 4 pressed, 0x10 selected, 0x20 default button
		JideButton jc = getJComponent();
		ButtonModel bm = jc.getModel();
		if (bm.isPressed())
		{
			if (bm.isArmed())
				state |= 4;
			else
				state |= 2;
		}

		if (bm.isRollover())
			state |= 2;

		if (bm.isSelected())
			state |= 0x10;

		if (jc.isDefaultButton())
			state |= 0x20;

		return state;
	}

	@Override
	public CezanneDirection getRegionDirection()
	{
		return regionDirection;
	}

	@Override
	public Color getColor(ColorUsage usage)
	{
		return context.getColor(usage, false);
	}

	@Override
	public void update(Graphics g, JComponent c)
	{
		JideButton jcomp = getJComponent();
		// update fills the background only when the button is opaque or its content area is
		// filled; plain paint never fills it.
		getContext().refresh().paintBackground(g, jcomp.isOpaque() || jcomp.isContentAreaFilled(), false);
	}

	@Override
	public void paint(Graphics g, JComponent c)
	{
		getContext().refresh().paintBackground(g, false, false);
	}

	@Override
	public void paint(CezanneContext<JideButton> context, Graphics g)
	{
		// The foreground is cached here, so getForegroundOfState returns the context's color while
		// the superclass paints.
		foregroundColor = context.getColor(ColorUsage.FOREGROUND);

		g.setFont(context.getComponent().getFont());
		super.paint(g, context.getComponent());
	}

	@Override
	protected void paintText(Graphics g, JComponent c, Rectangle textRect, String text)
	{
	    // Text drawing goes through the JVM internals helper, with this instance passed as the
	    // TextPainter; its paint2 does the superclass text painting.
	    CezanneJVMInternals.get().paintText(c, g, text, textRect.x, textRect.y, this);
	}

	@Override
	public void paint2(CezanneJVMInternals jvmi, JComponent c, Graphics g, String text, int textX, int textY)
	{
		super.paintText(g, c, textRect, text);
	}

	protected Color getForegroundOfState(AbstractButton button)
	{
		return foregroundColor;
	}

	/**
	 * Left empty so the JIDE superclass draws no background; the context paints it in update and
	 * paint.
	 */
	protected void paintBackground(Graphics g, AbstractButton b)
	{
	}

	@Override
	public void propertyChange(PropertyChangeEvent pce)
	{
		// Events that arrive before installContext or after uninstall are ignored.
		if (context == null)
			return;

		String propertyName = pce.getPropertyName();
		// A change of this property recomputes the style name and then goes on to the shared style
		// checks below.
		if (CezanneStrings.equals(propertyName, strings[8]))
		{
			updateStyleName();
		}
		else if (strings[12].equals(propertyName))
		{
			// An orientation change restyles only when the direction really changed, and it skips
			// all the later checks.
			if (updateOrientation())
				updateStyle();
			return;
		}
		else if (!strings[6].equals(propertyName))
		{
			if (strings[11].equals(propertyName))
			{
				// The margin is applied again only when the button uses that particular style
				// name.
				if (strings[10].equals(getComponentName()))
					applyMargin();
			}
			else if (getComponentName() == strings[9])
			{
				// This identity comparison matches only when the name is the very same object as
				// the array entry.
				if (strings[4].equals(propertyName))
					updateDirection();
			}
		}

		// This property refreshes the context style directly and skips the affectsStyle check.
		if (strings[5].equals(propertyName))
		{
			context.updateStyle();
			return;
		}

		// Other properties restyle only when the context reports that they affect the style.
		if (CezanneUtil.affectsStyle(pce, context))
			updateStyle();

		if (strings[7].equals(propertyName))
		{
			getJComponent().revalidate();
			getJComponent().repaint();
		}
	}

	@Override
	public boolean isRollover()
	{
		ButtonModel bm = getJComponent().getModel();
		// Uses the same rollover rule as getRegionState: pressed but not armed, or rolled over.
		return bm.isPressed() && !bm.isArmed() || bm.isRollover();
	}

	@Override
	public boolean contains(JComponent c, int x, int y)
	{
		return getContext().containsPoint(x, y);
	}

	@Override
	public String getCustomStyleBindingValue()
	{
		// The cast needs the component to implement ButtonStyle, which JideButton does.
		return styleNameOf((ButtonStyle) getJComponent());
	}

	protected void updateDirection()
	{
		JideButton jcomp = getJComponent();
		Container parent = jcomp.getParent();
		// The direction follows which BreadcrumbBar icon the button shows: the next icon gives
		// EAST, the dropdown icon gives SOUTH and any other icon gives null. Icons are compared by
		// identity. Outside a BreadcrumbBar the direction is left unchanged.
		if (parent instanceof BreadcrumbBar)
		{
			BreadcrumbBar bb = (BreadcrumbBar) parent;

			Icon icon = jcomp.getIcon();
			CezanneDirection dir = null;

			if (icon == bb.getNextIcon())
				dir = CezanneDirection.EAST;
			else if (icon == bb.getDropDownIcon())
				dir = CezanneDirection.SOUTH;

			// Restyles only on a real change, so repeated calls with the same icon do nothing.
			if (dir != regionDirection)
			{
				regionDirection = dir;
				updateStyle();
			}
		}
	}

	protected void updateStyleName()
	{
		JideButton jcomp = getJComponent();

		// Checks run in priority order and the first match wins; a button that matches none gets a
		// null style name, so getComponentName falls back to the Swing name.
		String newStyle = null;
		if (CezanneCoreJideUtil.hasDedicatedStyle((Component) jcomp))
			newStyle = strings[27];
		else if (CezanneCoreJideUtil.isGroupButton((Component) jcomp))
		{
			if (CezanneCoreJideUtil.isAlternateGroupButton((Component) jcomp))
				newStyle = strings[20];
			else
				newStyle = strings[22];
		}
		else if (CezanneCoreJideUtil.isAttachedToParent((Component) jcomp))
		{
			newStyle = strings[24];

			Container parent = jcomp.getParent();
			if (CezanneCoreJideUtil.isAttachableContainer(parent))
			{
				JComponent jparent = (JComponent) parent;
				CezanneAttachedUI attached = CezanneUtil.getAttachedUI(jparent);
				// The parent is installed only once: later calls find its attached UI and skip
				// this step.
				if (attached == null)
					JideUiInstaller.install(jparent);
			}
		}
		else if (CezanneCoreJideUtil.isAttachedToGrandparent((Component) jcomp))
		{
			newStyle = strings[26];
			// The grandparent must be present and be a JComponent whenever isAttachedToGrandparent
			// is true, or this cast fails.
			JComponent jparent = (JComponent) jcomp.getParent().getParent();
			CezanneAttachedUI attached = CezanneUtil.getAttachedUI(jparent);
			if (attached == null)
				JideUiInstaller.install(jparent);
		}
		else if (CezanneCoreJideUtil.isBreadcrumbButton(jcomp))
		{
			newStyle = strings[19];
			jcomp.putClientProperty(strings[21], Boolean.TRUE);
			// The direction of breadcrumb buttons depends on their icon within the bar, so it is
			// recomputed together with the style name.
			updateDirection();
		}
		else if (CezanneCoreJideUtil.isBreadcrumbArrowButton(jcomp))
		{
			newStyle = strings[23];
			jcomp.putClientProperty(strings[18], Boolean.TRUE);
			updateDirection();
		}
		else if (CezanneCoreJideUtil.hasFallbackStyle(jcomp))
		{
			newStyle = strings[25];
		}
		styleName = newStyle;
	}

	protected boolean updateOrientation()
	{
		int orientation = getJComponent().getOrientation();
		CezanneDirection oldDirection = regionDirection;
		// A horizontal orientation maps to no direction and any other to VERTICAL; the result
		// tells callers whether a restyle is needed.
		regionDirection = orientation == JideButton.HORIZONTAL ? null : CezanneDirection.VERTICAL;
		return oldDirection != regionDirection;
	}

	protected static void applyComponentOverride(Component comp)
	{
		// Null children are skipped, so the container handler can pass any event child.
		if (comp == null)
			return;

		// A child with one particular name is renamed; otherwise only labels that show a styled
		// icon are renamed.
		if (strings[28].equals(comp.getName()))
			replaceName(comp, strings[30]);
		else if (comp instanceof JLabel)
		{
			JLabel jl = (JLabel) comp;
			if (CezanneCoreJideUtil.isStyledIcon(jl.getIcon()))
				replaceName(comp, strings[29]);
		}
	}

	protected static void replaceName(Component comp, String targetName)
	{
		// Only a JComponent can carry the client property that remembers its old name.
		if (! (comp instanceof JComponent))
			return;

		JComponent jcomp = (JComponent) comp;
		String oldName = jcomp.getName();
		jcomp.setName(targetName);

		// The previous name is wrapped with NullMarkers so that a null name still leaves a value,
		// because putClientProperty with null removes the key. It is stored only when the checked
		// property is still unset.
		if (jcomp.getClientProperty(strings[32]) == null)
			jcomp.putClientProperty(strings[31], NullMarkers.wrapNullString(oldName));
	}

	protected static void restoreName(Component comp)
	{
		if (! (comp instanceof JComponent))
			return;

		JComponent jcomp = (JComponent) comp;
		// A component with no stored name was never renamed and is left as it is.
		Object oldName = jcomp.getClientProperty(strings[16]);
		if (oldName == null)
			return;

		jcomp.putClientProperty(strings[17], null);
		// The stored value is unwrapped, so a name that was null before becomes null again.
		jcomp.setName((String) NullMarkers.unwrapNull(oldName));
	}

    public static String styleNameOf(ButtonStyle style)
    {
    	// Maps JIDE's button style constant to a style binding value; any style value not listed
    	// takes the first entry.
    	switch (style.getButtonStyle())
    	{
    		case ButtonStyle.TOOLBOX_STYLE:
    			return strings[3];
    		case ButtonStyle.FLAT_STYLE:
    			return strings[2];
    		case ButtonStyle.HYPERLINK_STYLE:
    			return strings[1];
    		default:
				return strings[0];
    	}
    }

	/**
	 * Null between uninstallUI and the next installUI.
	 */
	protected CezanneContext<JideButton> context;
	/**
	 * Null for horizontal buttons outside a breadcrumb bar; updateOrientation and updateDirection
	 * set it, and a change causes a restyle.
	 */
	protected CezanneDirection regionDirection;
	/**
	 * Null when no special style applies; set by updateStyleName.
	 */
	protected String styleName;
	/**
	 * Filled once by the static initializer and read at fixed positions throughout the class.
	 */
	private static final String[] strings;
	/**
	 * Set from the context on each paint and returned by getForegroundOfState.
	 */
	protected Color foregroundColor;
	
	  static 
	    {
	        // Fills the 33 entries with a small state machine. stage starts at -1, so the first
	        // string goes to slot 0 through the default case. Each later stage k stores into slot
	        // k+1, until stage 31 fills slot 32 and leaves the loop.
	        String [] strings_ = new String [33];
	        int stage = -1;
	        decoding:
	        for(String s = ""; true;)
	        {
	            int target = stage;
	            char ac[] = s.toCharArray();
	            int count = ac.length;
	            // strings of at most one character are decoded before the length check
	            boolean em = count <= 1;
	            int index = 0;
	            while(index < count)
	            {
	                em = false;
	                char c = ac[index];
	                char scrambler;
	                // Each character is XORed with a key that repeats every five positions, so
	                // index 7 uses the key for position 2.
	                switch(index % 5)
	                {
	                case 0:
	                    scrambler = 'j';
	                    break;

	                case 1:
	                    scrambler = 'i';
	                    break;

	                case 2:
	                    scrambler = 'b';
	                    break;

	                case 3:
	                    scrambler = 'V';
	                    break;

	                default:
	                    scrambler = '#';
	                    break;
	                }
	                ac[index] = (char)(c ^ scrambler);
	                index++;
	            }
	            // Interning makes each entry the same object as any other interned equal string.
	            String string = (new String(ac)).intern();
	            switch(target)
	            {
	            case 0:
	                strings_[1] = string;
	                stage = 1;
	                s = "";
	                break;

	            case 1:
	                strings_[2] = string;
	                stage = 2;
	                s = "";
	                break;

	            case 2:
	                strings_[3] = string;
	                stage = 3;
	                s = "";
	                break;

	            case 3:
	                strings_[4] = string;
	                stage = 4;
	                s = "";
	                break;

	            case 4:
	                strings_[5] = string;
	                stage = 5;
	                s = "";
	                break;

	            case 5:
	                strings_[6] = string;
	                stage = 6;
	                s = "";
	                break;

	            case 6:
	                strings_[7] = string;
	                stage = 7;
	                s = "";
	                break;

	            case 7:
	                strings_[8] = string;
	                stage = 8;
	                s = "";
	                break;

	            case 8:
	                strings_[9] = string;
	                stage = 9;
	                s = "";
	                break;

	            case 9:
	                strings_[10] = string;
	                stage = 10;
	                s = "";
	                break;

	            case 10:
	                strings_[11] = string;
	                stage = 11;
	                s = "";
	                break;

	            case 11:
	                strings_[12] = string;
	                stage = 12;
	                s = "";
	                break;

	            case 12:
	                strings_[13] = string;
	                stage = 13;
	                s = "";
	                break;

	            case 13:
	                strings_[14] = string;
	                stage = 14;
	                s = "";
	                break;

	            case 14:
	                strings_[15] = string;
	                stage = 15;
	                s = "";
	                break;

	            case 15:
	                strings_[16] = string;
	                stage = 16;
	                s = "";
	                break;

	            case 16:
	                strings_[17] = string;
	                stage = 17;
	                s = "";
	                break;

	            case 17:
	                strings_[18] = string;
	                stage = 18;
	                s = "";
	                break;

	            case 18:
	                strings_[19] = string;
	                stage = 19;
	                s = "";
	                break;

	            case 19:
	                strings_[20] = string;
	                stage = 20;
	                s = "";
	                break;

	            case 20:
	                strings_[21] = string;
	                stage = 21;
	                s = "";
	                break;

	            case 21:
	                strings_[22] = string;
	                stage = 22;
	                s = "";
	                break;

	            case 22:
	                strings_[23] = string;
	                stage = 23;
	                s = "";
	                break;

	            case 23:
	                strings_[24] = string;
	                stage = 24;
	                s = "";
	                break;

	            case 24:
	                strings_[25] = string;
	                stage = 25;
	                s = "";
	                break;

	            case 25:
	                strings_[26] = string;
	                stage = 26;
	                s = "";
	                break;

	            case 26:
	                strings_[27] = string;
	                stage = 27;
	                s = "";
	                break;

	            case 27:
	                strings_[28] = string;
	                stage = 28;
	                s = "";
	                break;

	            case 28:
	                strings_[29] = string;
	                stage = 29;
	                s = "";
	                break;

	            case 29:
	                strings_[30] = string;
	                stage = 30;
	                s = "";
	                break;

	            case 30:
	                strings_[31] = string;
	                stage = 31;
	                s = "";
	                break;

	            case 31:
	                strings_[32] = string;
	                break decoding;

	            default:
	                strings_[0] = string;
	                stage = 0;
	                s = "";
	                break;
	            }
	        }

	        // The array is published only after every slot is filled.
	        strings = strings_;
	    }

	/**
	 * Holds no state, so one INSTANCE is shared by every button; each added child gets the same
	 * rename check that installUI applies to the children already there.
	 */
	protected static class ContainerHandler extends ContainerAdapter
	{
		@Override
		public void componentAdded(ContainerEvent e)
		{
			applyComponentOverride(e.getChild());
		}

		protected static final ContainerHandler INSTANCE = new ContainerHandler();
	}
}
