/*
 * Decorates a JideSplitButton with two sub-regions, a label and a drop-down arrow, each with its
 * own style name. Style names come from the lookupKeys table. updateArrowStyle picks the
 * decorator's style from the button style. refreshStyles reloads both regions, updates the main
 * style and passes the arrow appearance to the button's UI. Property changes drive these
 * refreshes. paintButton paints the button body and then the arrow region in a rectangle the
 * caller supplies, and each region works out its own rollover, pressed and selected flags from the
 * split model.
 */
package de.gardarix.cezanne.jide.ui;

import com.jidesoft.swing.JideSplitButton;
import com.jidesoft.swing.SplitButtonModel;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.RegionUI;
import de.gardarix.cezanne.attached.AttachedRegionUI;
import de.gardarix.cezanne.jide.JideRegions;
import de.gardarix.cezanne.jide.ui.properties.SplitButtonProperties;
import de.gardarix.cezanne.swing.CezanneSwingRegions;
import de.gardarix.cezanne.swing.properties.CezannePropertiesArrowButton;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;

import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.plaf.ButtonUI;
import javax.swing.plaf.UIResource;

/**
 * An attached ui for a {@code JideSplitButton} that paints its label and
 * arrow button regions.
 * 
 */
@CodeGroup("cezanne-jide-common")
public class SplitButtonDecorator extends AttachedRegionUI<JideSplitButton> implements SplitButtonProperties {
	/**
	 * The region (drawn part of the component) of the arrow button inside the button.
	 */
	protected ArrowButtonRegion arrowRegion;
	/**
	 * A region (drawn portion of the component) of the label inside the button.
	 */
	protected RegionUI<SplitButtonDecorator, JideSplitButton> labelRegion;
	
	/**
	 * Six style and property names. Slot 0 is the label style, slots 1 to 4 are the arrow styles
	 * chosen by button style, and slot 5 is the property whose change re-picks the arrow style.
	 */
	private static final String[] lookupKeys;

	static {
		// The first pass of the loop below hits the default case and writes slot 0. Cases 0 to 4
		// then write slots 1 to 5 in order, and case 4 publishes the filled array to lookupKeys.
		String[] strings = new String[6];
		String[] target = strings;
		int index = 0;
		String encoded = "";
		int nextCase = -1;
		decode: while (true) {
			int currentCase = nextCase;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int position = 0;
			int limit = length;
			char[] buffer = chars;
			int decoded;
			if (length <= 1) {
				decoded = 0;
			} else {
				decoded = 1;
			}
			while (true) {
				if (decoded == 0) {
					char[] work = buffer;
					int offset = position;
					while (offset < work.length) {
						char ch = work[offset];
						int key;
						switch (position % 5) {
							case 0:
								key = 15;
								break;
							case 1:
								key = 26;
								break;
							case 2:
								key = 20;
								break;
							case 3:
								key = 86;
								break;
							default:
								key = 122;
								break;
						}
						work[offset] = (char) (ch ^ key);
						position++;
						if ((limit = limit) != 0) {
							break;
						}
						work = buffer;
						offset = limit;
					}
					decoded = 1;
					continue;
				}
				if ((limit = limit) <= position) {
					String value = new String(buffer).intern();
					int offset = limit;
					switch (currentCase) {
						case 0:
							target[index] = value;
							target = strings;
							index = 2;
							encoded = "";
							nextCase = 1;
							continue decode;
						case 1:
							target[index] = value;
							target = strings;
							index = 3;
							encoded = "";
							nextCase = 2;
							continue decode;
						case 2:
							target[index] = value;
							target = strings;
							index = 4;
							encoded = "";
							nextCase = 3;
							continue decode;
						case 3:
							target[index] = value;
							target = strings;
							index = 5;
							encoded = "";
							nextCase = 4;
							continue decode;
						case 4:
							target[index] = value;
							lookupKeys = strings;
							break decode;
						default:
							target[index] = value;
							target = strings;
							index = 1;
							encoded = "";
							nextCase = 0;
							continue decode;
					}
				}
				decoded = 0;
			}
		}
	}
	
	/**
	 * Creates a new {@code SplitButtonDecorator}.
	 * 
	 * @param container The {@code JideSplitButton} for which this is the
	 *   associated {@code ButtonUI}.
	 */
	public SplitButtonDecorator(JideSplitButton container) {
		super(container, JideRegions.SPLIT_BUTTON);

		// installStyle and refreshStyles use both regions without a null check, so they must exist
		// from construction on.
		arrowRegion = new ArrowButtonRegion(this);
		labelRegion = new RegionUI<SplitButtonDecorator, JideSplitButton>(this, CezanneSwingRegions.LABEL);
		// The label region takes slot 0 as its style name.
		labelRegion.setStyleName(lookupKeys[0]);
	}
	
	/**
	 * Installs the UI for a specific component. It creates a new instance of the
	 * ui and attaches it to the component.
	 *
	 * @param container The Swing component to install the UI on.
	 */
	public static void install(JComponent container) {
		// A container that is not a JideSplitButton fails here with a ClassCastException before
		// anything is attached.
		JideSplitButton comp = (JideSplitButton) container;
		
		CezanneUtil.attach(comp, new SplitButtonDecorator(comp));
	}
	
	@Override
	protected void updateStyles() {
		// The style name is applied first, so refreshStyles reloads the regions with the name just
		// chosen.
		updateArrowStyle();
		refreshStyles();
	}
	
	@Override
	public void installStyle(CezanneContext<JideSplitButton> context, boolean cascaded) {
		super.installStyle(context, cascaded);
		
		JideSplitButton button = getJComponent();
		
		Insets margin = button.getMargin();
		// Only an unset margin or one from the look and feel is replaced by the label region's
		// insets. A margin set by application code is kept.
		if (margin == null || margin instanceof UIResource) {
			button.setMargin(labelRegion.getContext().getInsets(null));
		}
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		String propertyName = evt.getPropertyName();
		boolean refreshStyle = false;
		// A change of the slot-5 property re-picks the arrow style. Other events refresh only if
		// CezanneUtil.isStyleEvent accepts them, so refreshStyles runs at most once per event.
		if(lookupKeys[5].equals(propertyName)) {
			updateArrowStyle();
			refreshStyle = true;
		}
		if(!refreshStyle) {
			refreshStyle = CezanneUtil.isStyleEvent(evt);
		}
		if(refreshStyle) {
			refreshStyles();
		}
	}

	/**
	 * The styles underlying the arrow and label regions have to be refreshed.
	 */
	protected void refreshStyles() {
		// The regions reload before the main style is updated. The arrow appearance, read from the
		// arrow region's context, is forwarded only when the button's UI is a
		// CezanneJideSplitButtonUI; other UIs are left alone.
		arrowRegion.reloadStyle();
		labelRegion.reloadStyle();
		
		style.updateStyle();
		ButtonUI ui = getJComponent().getUI();
		if(ui instanceof CezanneJideSplitButtonUI) {
			((CezanneJideSplitButtonUI) ui).setArrowAppearance(CezannePropertiesArrowButton.ARROW_APPEARANCE.get(arrowRegion.getContext()));
		}
	}
	
	@Override
	public int getRegionState() {
		// Example: a button that is not always-dropdown, whose SplitButtonModel reports button
		// rollover and button selected, gives ROLLOVER|SELECTED. With the flag off that value is
		// returned; with it on, the generic model's pressed, rollover and selected flags are OR-ed
		// in as well.
		boolean doBreak = ControlFlags.enabled;
		int state = CezanneState.getComponentState(this);
		// A disabled component returns its component state as is, and no model flags are added.
		if(state != CezanneState.DISABLED) {
			JideSplitButton button = getJComponent();
			ButtonModel model = button.getModel();
			
			// get state
			if(model instanceof SplitButtonModel) {
				SplitButtonModel m = (SplitButtonModel) model;
				// isButtonRollover is for splitbutton; isRollover for arrowbutton
				do {
					// With always-dropdown set, no rollover leaves the block with no flags added.
					// Rollover adds ROLLOVER and, with the flag off, ends the checks there.
					if (button.isAlwaysDropdown()) {
						if (!m.isRollover()) {
							break;
						}
						state |= CezanneState.ROLLOVER;
						if (!doBreak) {
							break;
						}
					}
					if (m.isPressed()) {
						state |= CezanneState.PRESSED;
					}
					if (m.isButtonRollover()) {
						state |= CezanneState.ROLLOVER;
					}
					if (m.isButtonSelected()) {
						state |= CezanneState.SELECTED;
					}
				} while(false);
				// With the flag off, the split-model result is final. With it on, or for a plain
				// ButtonModel, the generic checks below also run.
				if(!doBreak) {
					return state;
				}
			}
			if (model.isPressed()) {
				state |= CezanneState.PRESSED;
			}
			if (model.isRollover()) {
				state |= CezanneState.ROLLOVER;
			}
			if (model.isSelected()) {
				state |= CezanneState.SELECTED;
			}
		}

		return state;
	}
	
	/**
	 * The body is painted through a refreshed context first, then the arrow region is moved to the
	 * given rectangle and painted over it. This code never computes arrowButtonRect itself.
	 */
	public void paintButton(Graphics g, Rectangle arrowButtonRect) {
		CezanneContext<JideSplitButton> context = getContext();
		context.refresh().paint(g, true, false);
		
		arrowRegion.setBounds(arrowButtonRect);
		arrowRegion.paint(g);
	}
	
	/**
	 * Applies the style name matching the button style of the split button.
	 */
	protected void updateArrowStyle() {
		// Button style 0 maps to slot 4, style 1 to slot 3 and style 2 to slot 1. Every other
		// value, negative ones included, maps to slot 2, so a name is always applied.
		int style = getJComponent().getButtonStyle();
		String name = null;
		switch(style) {
		case 0:
			name = lookupKeys[4];
			break;
		case 1:
			name = lookupKeys[3];
			break;
		case 2:
			name = lookupKeys[1];
			break;
		default:
			name = lookupKeys[2];
		}
		
		applyStyleName(name);
	}

	/**
	 * A special part of a split button being responsible for the drop down part.
	 * 
	 */
	protected static class ArrowButtonRegion extends RegionUI<SplitButtonDecorator, JideSplitButton> {
		/**
		 * The style name given to every arrow region at construction. It is set once by the static
		 * initializer below.
		 */
		private static final String styleKey;

		static {
			char[] chars = "".toCharArray();
			int length = chars.length;
			int position = 0;
			int limit = length;
			char[] buffer = chars;
			int decoded;
			if (length <= 1) {
				decoded = 0;
			} else {
				decoded = 1;
			}
			while (true) {
				if (decoded == 0) {
					char[] work = buffer;
					int offset = position;
					while (offset < work.length) {
						char ch = work[offset];
						int key;
						switch (position % 5) {
							case 0:
								key = 21;
								break;
							case 1:
								key = 8;
								break;
							case 2:
								key = 59;
								break;
							case 3:
								key = 124;
								break;
							default:
								key = 53;
								break;
						}
						work[offset] = (char) (ch ^ key);
						position++;
						if ((limit = limit) != 0) {
							break;
						}
						work = buffer;
						offset = limit;
					}
					decoded = 1;
					continue;
				}
				if ((limit = limit) <= position) {
					String value = new String(buffer).intern();
					int offset = limit;
					styleKey = value;
					break;
				}
				decoded = 0;
			}
		}
		
		/**
		 * Creates a new {@code ArrowButtonRegion}.
		 * 
		 * @param ui The {@code AttachedRegionUI} for which this is the associated 
		 *   regional ui.
		 */
		public ArrowButtonRegion(SplitButtonDecorator ui) {
			super(ui, CezanneSwingRegions.ARROW_BUTTON);

			setStyleName(styleKey);
			
			// The direction is fixed to SOUTH here, and nothing in this class changes it.
			setDirection(CezanneDirection.SOUTH);
		}
		
		@Override
		public int getRegionState() {
			// With always-dropdown set, the arrow takes rollover, pressed and selected straight
			// from the model. Otherwise rollover counts only when the model reports rollover but
			// not button rollover. For example, rollover true with button rollover true adds no
			// ROLLOVER in the split branch.
			boolean doBreak = ControlFlags.enabled;
			
			int state = CezanneState.getComponentState(this);
			if(state != CezanneState.DISABLED) {
				JideSplitButton button = getJComponent();
				ButtonModel model = button.getModel();
				
				// get state
				if(model instanceof SplitButtonModel) {
					SplitButtonModel m = (SplitButtonModel) model;
					do {
						if (button.isAlwaysDropdown()) {
							if (m.isRollover()) {
								state |= CezanneState.ROLLOVER;
							}
							if (model.isPressed()) {
								state |= CezanneState.PRESSED;
							}
							// An unselected always-dropdown button leaves the block here with only
							// rollover and pressed added.
							if (!model.isSelected()) {
								break;
							}
							state |= CezanneState.SELECTED;
							
							if(!doBreak) {
								break;
							}
						}
						if (m.isRollover() && !m.isButtonRollover()) {
							state |= CezanneState.ROLLOVER;
						}
						if (m.isSelected()) {
							state |= CezanneState.SELECTED;
						}
					} while(false);
					// With the flag off the split result is final. With it on, generic rollover
					// and selected are added, and PRESSED is added only for always-dropdown
					// buttons.
					if(!doBreak) {
						return state;
					}
				}
				
				if (model.isRollover()) {
					state |= CezanneState.ROLLOVER;
				}
				if (model.isSelected()) {
					state |= CezanneState.SELECTED;
				}
				if (button.isAlwaysDropdown() && model.isPressed()) {
					state |= CezanneState.PRESSED;
				}
			}
			
			return state;
		}
	}
}
