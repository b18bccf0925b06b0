/*
 * Configures an InfoNode root window's properties from Cezanne styles. The constructor builds one
 * RootWindowProperties object and styles the root component. It then creates three regions, bound
 * to the floating window, window area and drag rectangle bindings, and styles each one right after
 * creating it, because each apply method reads its region's context. Last, it styles the tab, tab
 * window, window bar and scroll buttons. updateStyles later asks the root context and each region
 * whether its style changed and reapplies only those parts, with reloadOnly set.
 */
package de.gardarix.cezanne.infonode;

import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneRegion;
import de.gardarix.cezanne.PaintLayer;
import de.gardarix.cezanne.RegionUI;
import de.gardarix.cezanne.versatile.JideStyleBinding;
import de.gardarix.cezanne.versatile.properties.CezannePropertiesDockingRoot;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import net.infonode.docking.RootWindow;
import net.infonode.docking.properties.FloatingWindowProperties;
import net.infonode.docking.properties.RootWindowProperties;
import net.infonode.docking.properties.TabWindowProperties;
import net.infonode.docking.properties.WindowBarProperties;
import net.infonode.docking.properties.WindowTabProperties;
import net.infonode.docking.properties.WindowTabStateProperties;
import net.infonode.docking.theme.DockingWindowsTheme;
import net.infonode.tabbedpanel.TabbedPanelButtonProperties;

/**
 * Sub-class of InfoNode <code>DockingWindowsTheme</code> with "invasive" style integration into Cezanne.
 * This is private API.
 */
@PrivateAPI
@CodeGroup("cezanne-infonode")
public class CezanneInfoNodeDockingTheme extends DockingWindowsTheme
{
	/**
	 * Decoded once at class load. Index 20 is the theme name; the other entries are style and
	 * button names passed to ButtonStyler by the apply methods.
	 */
	private static final String[] strings = decodeStrings(
	   "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "");

	/**
	 * Supplies the root context, and is the owner passed to every region created by createRegion.
	 */
	protected RootWindowUI rootWindowUi;

	protected RegionUI<RootWindowUI, RootWindow> mainRegion;
	protected RegionUI<RootWindowUI, RootWindow> floatingRegion;
	protected RegionUI<RootWindowUI, RootWindow> dragRegion;

	/**
	 * Built once in the constructor and then changed in place by the apply methods.
	 */
	protected RootWindowProperties rootWindowProperties;

	/** private API, do *NOT* use! */
	@PrivateAPI
	public CezanneInfoNodeDockingTheme(RootWindowUI rootWindowUi)
	{
		this.rootWindowUi = rootWindowUi;
		this.rootWindowProperties = new RootWindowProperties();

		// Passing false performs the first full application; updateStyles passes true for later
		// reloads.
		applyRootStyle(false);

		// The region must exist before applyFloatingStyle runs, because that method reads this
		// region's context.
		mainRegion = createRegion(JideStyleBinding.FLOATING_WINDOW);
		applyFloatingStyle(false);

		floatingRegion = createRegion(JideStyleBinding.WINDOW_AREA);
		applyWindowAreaStyle(false);

		dragRegion = createRegion(JideStyleBinding.DRAG_RECTANGLE);
		applyDragStyle(false);

		// Main tab window tabs and window bar tabs get the same button set but different style
		// names (strings[0] and strings[19]).
		applyTabStyle(rootWindowProperties.getTabWindowProperties().getTabProperties());
		applyTabWindowButtons(rootWindowProperties.getTabWindowProperties());

		applyWindowBarTabStyle(rootWindowProperties.getWindowBarProperties().getTabWindowProperties().getTabProperties());
		applyScrollButtons(rootWindowProperties.getWindowBarProperties().getTabWindowProperties().getTabbedPanelProperties().getButtonProperties());
	}

	protected RegionUI<RootWindowUI, RootWindow> createRegion(CezanneRegion cezanneRegion)
	{
		return new RegionUI<>(rootWindowUi, cezanneRegion);
	}

	protected void applyRootStyle(boolean reloadOnly)
	{
		ButtonStyler.applyComponentStyle(
		   rootWindowProperties.getComponentProperties()
		 , rootWindowProperties.getShapedPanelProperties()
		 , reloadOnly
		 , rootWindowUi.getContext()
		);

		// The edge resize distance is set only on reload, not during the constructor's first call.
		if (reloadOnly)
		{
			Integer valueDockingRoot = CezannePropertiesDockingRoot.contentPanelEdgeResizeDistance.get(rootWindowUi.getContext());

			// When the docking-root property is unset, the value falls back to one read from the
			// InfoNode WindowBarProperties constant.
			int resizePartSize = valueDockingRoot != null
				? valueDockingRoot
				: WindowBarProperties.CONTENT_PANEL_EDGE_RESIZE_DISTANCE.getPreferredDigitCount();

			rootWindowProperties.getWindowBarProperties().setContentPanelEdgeResizeEdgeDistance(resizePartSize);
		}
	}

	protected void applyFloatingStyle(boolean reloadOnly)
	{
		FloatingWindowProperties floatingWindowProperties = rootWindowProperties.getFloatingWindowProperties();

		ButtonStyler.applyComponentStyle(
		   floatingWindowProperties.getComponentProperties()
		 , floatingWindowProperties.getShapedPanelProperties()
		 , reloadOnly
		 , mainRegion.getContext()
		);
	}

	protected void applyWindowAreaStyle(boolean reloadOnly)
	{
		ButtonStyler.applyComponentStyle(
		   rootWindowProperties.getWindowAreaProperties()
		 , rootWindowProperties.getWindowAreaShapedPanelProperties()
		 , reloadOnly
		 , floatingRegion.getContext()
		);
	}

	protected void applyDragStyle(boolean reloadOnly)
	{
		// The drag rectangle painter is installed only on the first application; a reload does
		// nothing here.
		if (!reloadOnly)
		{
			rootWindowProperties
			   .getDragRectangleShapedPanelProperties()
			   .setComponentPainter(
			      new InfoNodeComponentPainter(
				      dragRegion.getContext()
				    , PaintLayer.BACKGROUND
				    , PaintLayer.FOREGROUND
				    , PaintLayer.BORDER
			      )
			);
		}
	}

	protected void applyTabStyle(WindowTabProperties tabProperties)
	{
		String style = strings[0];

		applyTabButtonStyles(tabProperties, style);
	}

	protected void applyWindowBarTabStyle(WindowTabProperties tabProperties)
	{
		String style = strings[19];

		applyTabButtonStyles(tabProperties, style);
	}

	/**
	 * The same buttons are styled for each of the normal, focused and highlighted tab states, all
	 * with one style name.
	 */
	protected void applyTabButtonStyles(WindowTabProperties tabProperties, String style)
	{
		applyTabStateButtons(tabProperties.getNormalButtonProperties(), style);
		applyTabStateButtons(tabProperties.getFocusedButtonProperties(), style);
		applyTabStateButtons(tabProperties.getHighlightedButtonProperties(), style);
	}

	protected void applyTabStateButtons(WindowTabStateProperties tabStateProperties, String style)
	{
		// Tab buttons pass a null direction, unlike the scroll buttons, which pass one.
		ButtonStyler.applyButtonStyle(
		   tabStateProperties.getCloseButtonProperties()
		 , null
		 , strings[12]
		 , style
		);

		ButtonStyler.applyButtonStyle(
		   tabStateProperties.getDockButtonProperties()
		 , null
		 , strings[10]
		 , style
		);

		ButtonStyler.applyButtonStyle(
		   tabStateProperties.getMinimizeButtonProperties()
		 , null
		 , strings[11]
		 , style
		);

		ButtonStyler.applyButtonStyle(
		   tabStateProperties.getRestoreButtonProperties()
		 , null
		 , strings[9]
		 , style
		);

		ButtonStyler.applyButtonStyle(
		   tabStateProperties.getUndockButtonProperties()
		 , null
		 , strings[8]
		 , style
		);
	}

	/**
	 * Tab window buttons include maximize, which the per-tab-state buttons lack; all six share one
	 * style name.
	 */
	protected void applyTabWindowButtons(TabWindowProperties tabWindowProperties)
	{
		String tabWindowStyle = strings[2];

		ButtonStyler.applyButtonStyle(
		   tabWindowProperties.getCloseButtonProperties()
		 , null
		 , strings[7]
		 , tabWindowStyle
		);

		ButtonStyler.applyButtonStyle(
		   tabWindowProperties.getDockButtonProperties()
		 , null
		 , strings[3]
		 , tabWindowStyle
		);

		ButtonStyler.applyButtonStyle(
		   tabWindowProperties.getMaximizeButtonProperties()
		 , null
		 , strings[1]
		 , tabWindowStyle
		);

		ButtonStyler.applyButtonStyle(
		   tabWindowProperties.getMinimizeButtonProperties()
		 , null
		 , strings[5]
		 , tabWindowStyle
		);

		ButtonStyler.applyButtonStyle(
		   tabWindowProperties.getRestoreButtonProperties()
		 , null
		 , strings[6]
		 , tabWindowStyle
		);

		ButtonStyler.applyButtonStyle(
		   tabWindowProperties.getUndockButtonProperties()
		 , null
		 , strings[4]
		 , tabWindowStyle
		);
	}

	protected void applyScrollButtons(TabbedPanelButtonProperties tabbedScrollProperties)
	{
		String style = strings[17];

		// Each scroll button gets the direction of its arrow. The drop-down list button points
		// south, like scroll down.
		ButtonStyler.applyButtonStyle(
		   tabbedScrollProperties.getScrollLeftButtonProperties()
		 , CezanneDirection.WEST
		 , strings[16]
		 , style
		);

		ButtonStyler.applyButtonStyle(
		   tabbedScrollProperties.getScrollRightButtonProperties()
		 , CezanneDirection.EAST
		 , strings[14]
		 , style
		);

		ButtonStyler.applyButtonStyle(
		   tabbedScrollProperties.getScrollUpButtonProperties()
		 , CezanneDirection.NORTH
		 , strings[13]
		 , style
		);

		ButtonStyler.applyButtonStyle(
		   tabbedScrollProperties.getScrollDownButtonProperties()
		 , CezanneDirection.SOUTH
		 , strings[15]
		 , style
		);

		ButtonStyler.applyButtonStyle(
		   tabbedScrollProperties.getTabDropDownListButtonProperties()
		 , CezanneDirection.SOUTH
		 , strings[18]
		 , style
		);
	}

	/**
	 * Checks whether the styles of the root window and the regions changed, and reapplies them
	 * if needed.
	 */
	public void updateStyles()
	{
		// Each part is checked and reapplied on its own, so a change in one region does not
		// restyle the others.
		if (rootWindowUi.getContext().updateStyle())
			applyRootStyle(true);

		if (mainRegion.updateStyle())
			applyFloatingStyle(true);

		if (floatingRegion.updateStyle())
			applyWindowAreaStyle(true);

		if (dragRegion.updateStyle())
			applyDragStyle(true);
	}

	@Override
	public String getName()
	{
		return strings[20];
	}

	/**
	 * Returns the same instance that the apply methods configure, not a copy.
	 */
	public RootWindowProperties getRootWindowProperties()
	{
		return rootWindowProperties;
	}

	// strings are stored XOR-encoded with a five character key
	private static String[] decodeStrings(String... encoded)
	{
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++)
		{
			char[] chars = encoded[index].toCharArray();
			for (int pos = 0; pos < chars.length; pos++)
				chars[pos] ^= keyChar(pos);
			// Results are interned, so each decoded name is the shared instance for its content.
			decoded[index] = new String(chars).intern();
		}
		return decoded;
	}

	/**
	 * The key repeats every five positions, so characters 0, 5, 10 and so on share a key value.
	 */
	private static int keyChar(int pos)
	{
		switch (pos % 5)
		{
			case 0:
				return 13;
			case 1:
				return 45;
			case 2:
				return 105;
			case 3:
				return 116;
			default:
				return 94;
		}
	}
}
