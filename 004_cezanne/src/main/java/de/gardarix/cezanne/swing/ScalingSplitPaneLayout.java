package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.scaling.layout.ScalingLayout;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;

import javax.swing.JSplitPane;
import javax.swing.plaf.UIResource;

/**
 * Layout for a {@link JSplitPane} which wraps a delegate layout. The left, right and divider
 * components are given to the delegate through {@link ComponentSlot}s which apply the
 * {@link CezanneSplitPaneUI}'s insets.
 * 
 * Moreover, it adapts the divider location when the scale changes.
 */
@CodeGroup("cezanne-core")
public class ScalingSplitPaneLayout implements LayoutManager2, UIResource, ScalingLayout {

	/**
	 * Placeholder component which stands in for one of {@link #components} in the delegate
	 * layout. It adds the slot's insets to the sizes of the associated component and passes
	 * its bounds on to the {@link CezanneSplitPaneUI}.
	 */
	protected class ComponentSlot extends Component {

		private static final long serialVersionUID = 1L;
		protected int index;
		
		/**
		 * Creates a {@link ComponentSlot} which applies to a certain index in {@link #components}.
		 */
		public ComponentSlot(int index) {
			this.index = index;
		}
		
		/**
		 * A component slot referring to an invisible component is regarded as being invisible itself.
		 */
		@Override
		public boolean isVisible() {
			Component c = getTargetComponent();
			
			if(c != null && c.isVisible()) {
				return true;
			}
			
			return false;
		}

		/**
		 * Compute the component's minimum size and add insets
		 */
		@Override
		public Dimension getMinimumSize() {
			Component c = getTargetComponent();
			Dimension result;
			
			if(c == null) {
				result = new Dimension();
			} else {
				result = c.getMinimumSize();
				CezanneJavaUtil.addInsets(result, getSlotInsets());
			}
			
			return result;
		}

		/**
		 * Compute the component's preferred size and add insets.
		 */
		@Override
		public Dimension getPreferredSize() {
			Component c = getTargetComponent();
			Dimension result;
			
			if(c == null) {
				result = new Dimension();
			} else {
				result = c.getPreferredSize();
				CezanneJavaUtil.addInsets(result, getSlotInsets());
			}
			
			return result;
		}

		/**
		 * Compute the component's maximum size and add insets.
		 */
		@Override
		public Dimension getMaximumSize() {
			Component c = getTargetComponent();
			Dimension result;
			
			if(c == null) {
				result = new Dimension();
			} else {
				result = c.getMaximumSize();
				CezanneJavaUtil.addInsets(result, getSlotInsets());
			}
			
			return result;
		}
		
		/**
		 * Mirrors the bounds if the split pane UI requires it, reports them to the
		 * {@link CezanneSplitPaneUI} and passes them, reduced by the slot's insets,
		 * on to the associated component.
		 */
		@Override
		public void setBounds(int x, int y, int width, int height) {
			Component c = getTargetComponent();
			
			if(c == null) {
				return;
			}
			
			CezanneSplitPaneUI u = splitUI;
			
			if(u.isDividerMirrored()) {
				JSplitPane comp = u.getJComponent();
				int totalWidth = comp.getWidth();
				
				Insets insets = comp.getInsets();
				
				switch(index) {
				case 0:
					width = width + insets.left - insets.right;
					x = totalWidth - insets.right - width;
					break;
				case 1:
					width = width + insets.right - insets.left;
					x = insets.left;
					break;
				case 2:
					x = totalWidth - x - width;
					break;
				}
			}
			
			switch (index) {
			case 1:
				u.setRightRegionBounds(x, y, width, height);
				break;
			case 0:
				u.setLeftRegionBounds(x, y, width, height);
				break;
			}
			
			super.setBounds(x, y, width, height);
			
			Insets insets = getSlotInsets();
			
			if (insets != null) {
				x += insets.left;
				y += insets.top;
				width = Math.max(0, width - insets.left - insets.right);
				height = Math.max(0, height - insets.top - insets.bottom);
			}
			
			u.setChildBounds(c, x, y, width, height);
		}
		
		/**
		 * Identify the component slot's attached component.
		 */
		protected Component getTargetComponent() {
			return components[index];
		}
		
		/**
		 * Return the {@link CezanneSplitPaneUI}'s insets for the left or right
		 * component, depending on the slot.
		 * 
		 * @return insets for the left or right component, or <code>null</code>
		 * for the divider.
		 */
		protected Insets getSlotInsets() {
			CezanneSplitPaneUI pui = splitUI;
			
			switch(index) {
			case 0: return pui.getLeftInsets();
			case 1: return pui.getRightInsets();
			default: return null;
			}
		}
		
	}
	
	
	/**
	 * The split pane UI this layout works for.
	 */
	protected CezanneSplitPaneUI splitUI;
	/**
	 * Delegate actually interacting with layout calculations.
	 */
	protected LayoutManager2 delegate;
	/**
	 * Individually held array of {@link ComponentSlot}s.
	 */
	protected ComponentSlot[] slots;
	/**
	 * Individually held array of {@link Component}s.
	 */
	protected Component[] components;
	
	/**
	 * Constructs a ScalingSplitPaneLayout for the given {@link CezanneSplitPaneUI} which wraps
	 * the given delegate. The split pane's current left, right and divider components are
	 * replaced by their slots in the delegate.
	 */
	public ScalingSplitPaneLayout(CezanneSplitPaneUI splitUI, LayoutManager2 delegate) {
		this.splitUI = splitUI;
		this.delegate = delegate;

		components = new Component[3];
		slots = new ComponentSlot[] {
				new ComponentSlot(0), new ComponentSlot(1), new ComponentSlot(2),
		};
		
		JSplitPane comp = splitUI.getJComponent();
		
		for(Component c : comp.getComponents()) {
			try {
				if(c == comp.getLeftComponent()) {
					components[0] = c;
					delegate.removeLayoutComponent(c);
					delegate.addLayoutComponent(keys[2], slots[0]);
				} else {
					try {
						if(c == comp.getRightComponent()) {
							components[1] = c;
							delegate.removeLayoutComponent(c);
							delegate.addLayoutComponent(keys[1], slots[1]);
						} else {
							try {
								if(c == splitUI.getDivider()) {
									components[2] = c;
									delegate.removeLayoutComponent(c);
									delegate.addLayoutComponent(keys[0], slots[2]);
								}
							} catch(IllegalArgumentException e) {
								throw e;
							}
						}
					} catch(IllegalArgumentException e) {
						throw e;
					}
				}
			} catch(IllegalArgumentException e) {
				throw e;
			}
		}
		
		applyDividerLocation();
	}
	
	/**
	 * Places the divider at the split pane's leading inset.
	 */
	protected void applyDividerLocation() {
		JSplitPane comp = splitUI.getJComponent();
		if(comp != null) {
			int location = 0;
			Insets insets = comp.getInsets();
			try {
				if(insets != null) {
					if(comp.getOrientation() == JSplitPane.HORIZONTAL_SPLIT) {
						location = insets.left;
					} else {
						location = insets.top;
					}
				}
			}
			catch(IllegalArgumentException e1){
				try {
					throw e1;
				}
				catch(IllegalArgumentException e){
					throw e;
				}
			}
			splitUI.setDividerLocation(comp, location);
		}
	}
	
	/**
	 * Proxy.
	 */
	@Override
	public void addLayoutComponent(Component component, Object constraint) {
		try {
			if(constraint == null || constraint instanceof String){
				String con = (String)constraint;
				addLayoutComponent(con, component);
			} else {
				throw new IllegalArgumentException(keys[10] + constraint);
			}
		} catch (IllegalArgumentException e) {
			throw e;
		}
	}
	
	/**
	 * Overridden to reserve the component constraints that we need for the left,
	 * right and divider components.
	 * 
	 * @throws IllegalArgumentException if the component constraint is something we can't handle.
	 */
	@Override
	public void addLayoutComponent(String string, Component component) {
		try {
			if(CezanneStrings.equals(keys[9], string)) {
				components[2] = component;
				component = slots[2];
			} else try {
				if(CezanneStrings.equals(keys[7], string) || CezanneStrings.equals(keys[6], string)) {
					components[0] = component;
					component = slots[0];
				} else  try {
					if(CezanneStrings.equals(keys[4], string) || CezanneStrings.equals(keys[8], string)) {
						components[1] = component;
						component = slots[1];
					} else try {
						if(!CezanneStrings.equals(CezanneSplitPaneUI.getKeyName(), string)) {
							throw new IllegalArgumentException(keys[5] + string + keys[3]);
						}
					} catch(IllegalArgumentException e) {
						throw e;
					}
				} catch (IllegalArgumentException e) {
					throw e;
				}
			} catch(IllegalArgumentException e) {
				throw e;
			}
		} catch(IllegalArgumentException e) {
			throw e;
		}
		delegate.addLayoutComponent(string, component);
	}
	
	/**
	 * Overridden to release the component constraints that we placed in {@link #addLayoutComponent(String, Component)}
	 */
	@Override
	public void removeLayoutComponent(Component component) {
		for(int i=0; i < 3; i++) {
			try {
				if(components[i] == component) {
					components[i] = null;
				}
			} catch(IllegalArgumentException e) {
				throw e;
			}
		}
		delegate.removeLayoutComponent(component);
	}
	
	/**
	 * Adapts the divider location when the scale has changed, remembers the current
	 * scale and size, and lays out the container through the delegate.
	 */
	@Override
	public void layoutContainer(Container container) {
		JSplitPane comp = (JSplitPane)container;
		float scale = splitUI.getContext().getScaling().getCumulatedScale(0);
		boolean leftForcedConstant = splitUI.isOnlyLeftVisible();
		boolean rightForcedConstant = splitUI.isOnlyRightVisible();

		int width = comp.getWidth();
		int height = comp.getHeight();
		
		float oldScale = splitUI.getScaleFactor();
		Dimension oldSize = splitUI.getRegionSize();
		
		try{
			if(oldScale > 0 && oldSize != null && oldScale != scale) {
				int loc;
				if(leftForcedConstant | rightForcedConstant) {
					loc = comp.getLastDividerLocation();
				} else {
					loc  = comp.getDividerLocation();
				}
				if(loc >= 0) {
					boolean horizontal = splitUI.isHorizontal();
					int oldExtent = horizontal ? oldSize.width : oldSize.height;
					int currentExtent = horizontal ? width : height;
					int newLoc = Math.max(0, (int)Math.round((scale/oldScale)*loc + comp.getResizeWeight() * (currentExtent - (scale/oldScale)*oldExtent)));
					
					if(leftForcedConstant | rightForcedConstant) {
						comp.setLastDividerLocation(newLoc);
					} else {
						comp.setDividerLocation(newLoc);
					}
				}
			}
		} catch(IllegalArgumentException e) {
			throw e;
		}
		
		splitUI.setScaleFactor(scale);
		if(oldSize == null) {
			oldSize = new Dimension(width, height);
		} else {
			oldSize.setSize(width, height);
		}
		splitUI.setRegionSize(oldSize);
		
		delegate.layoutContainer(container);
	}
	
	@Override
	public float getLayoutAlignmentX(Container container) {
		return delegate.getLayoutAlignmentX(container);
	}
	
	@Override
	public float getLayoutAlignmentY(Container container) {
		return delegate.getLayoutAlignmentY(container);
	}
	
	@Override
	public void invalidateLayout(Container container) {
		delegate.invalidateLayout(container);
	}
	
	@Override
	public Dimension maximumLayoutSize(Container container) {
		return delegate.maximumLayoutSize(container);
	}
	
	@Override
	public Dimension minimumLayoutSize(Container container) {
		return delegate.minimumLayoutSize(container);
	}
	
	@Override
	public Dimension preferredLayoutSize(Container container) {
		return delegate.preferredLayoutSize(container);
	}
	
	private static final String[] keys;
	
	static {
		// string constants are stored XOR-masked
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "" };
		int[] mask = { 12, 25, 65, 87, 29 };
		keys = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				chars[i] = (char) (chars[i] ^ mask[i % mask.length]);
			}
			keys[index] = new String(chars).intern();
		}
	}
}
