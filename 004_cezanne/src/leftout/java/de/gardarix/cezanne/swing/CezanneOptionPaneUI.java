/*
 * Acts as the Swing look-and-feel delegate for JOptionPane on top of BasicOptionPaneUI, taking its
 * style values (icons, minimum size, button margin, same-width buttons, button-area insets,
 * message anchor) from a CezanneContext. installUI creates the context before the base class runs
 * its install sequence, and uninstallUI disposes of it after that sequence has been undone. The
 * installed pane is laid out as a message area, a styled separator and a button area, and option
 * buttons get an OptionButtonListener that can set the pane's value. Painting, hit-testing and
 * style refreshes go through the context, and panel and layout keys come from a string table built
 * when the class loads.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.jvm.CezanneJVMInternals;
import de.gardarix.cezanne.swing.properties.CezannePropertiesOptionPane;
import de.gardarix.cezanne.util.BasePanel;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.StyledSeparator;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;
import de.gardarix.util.integrated.UnclarifiedRequirement;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.border.Border;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicOptionPaneUI;

@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneOptionPaneUI extends BasicOptionPaneUI implements CezanneUI<JOptionPane>, CezannePropertiesOptionPane, PropertyChangeListener {

	private static final String[] strings;
	
	// Decodes the string table.
	static {
		String[] strs = new String[9];
		String[] target = strs;
		int strsIndex = 0;
		String encoded = "";
		int nextCase = -1;
		decode: while (true) {
			int currentCase = nextCase;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int limit = length;
			char[] buffer = chars;
			int state;
			if (length <= 1) {
				state = 0;
			} else {
				state = 1;
			}
			while (true) {
				if (state == 0) {
					char[] work = buffer;
					int workIndex = pos;
					while (true) {
						char ch = work[workIndex];
						int key;
						switch (pos % 5) {
							case 0:
							key = 87;
							break;
							case 1:
							key = 79;
							break;
							case 2:
							key = 11;
							break;
							case 3:
							key = 46;
							break;
							default:
							key = 107;
							break;
						}
						work[workIndex] = (char) (ch ^ key);
						pos++;
						if (limit != 0) {
							break;
						}
						work = buffer;
						workIndex = limit;
					}
					state = 1;
					continue;
				}
				if (limit <= pos) {
					String str = new String(buffer).intern();
					switch (currentCase) {
						case 0:
						target[strsIndex] = str;
						target = strs;
						strsIndex = 2;
						encoded = "";
						nextCase = 1;
						continue decode;
						case 1:
						target[strsIndex] = str;
						target = strs;
						strsIndex = 3;
						encoded = "";
						nextCase = 2;
						continue decode;
						case 2:
						target[strsIndex] = str;
						target = strs;
						strsIndex = 4;
						encoded = "";
						nextCase = 3;
						continue decode;
						case 3:
						target[strsIndex] = str;
						target = strs;
						strsIndex = 5;
						encoded = "";
						nextCase = 4;
						continue decode;
						case 4:
						target[strsIndex] = str;
						target = strs;
						strsIndex = 6;
						encoded = "";
						nextCase = 5;
						continue decode;
						case 5:
						target[strsIndex] = str;
						target = strs;
						strsIndex = 7;
						encoded = "";
						nextCase = 6;
						continue decode;
						case 6:
						target[strsIndex] = str;
						target = strs;
						strsIndex = 8;
						encoded = "";
						nextCase = 7;
						continue decode;
						case 7:
						target[strsIndex] = str;
						strings = strs;
						break decode;
						default:
						target[strsIndex] = str;
						target = strs;
						strsIndex = 1;
						encoded = "";
						nextCase = 0;
						continue decode;
					}
				}
				state = 0;
			}
		}
	}
	
	@ReflectionTarget
	public static ComponentUI createUI(JComponent c) {
		return new CezanneOptionPaneUI();
	}
	
	protected CezanneContext<JOptionPane> context;
	protected Icon warningIcon;
	protected Icon errorIcon;
	protected Icon questionIcon;
	protected Icon informationIcon;
	protected Insets buttonMargin;
	protected boolean sizeButtonsToSameWidth;
	
	protected OptionButtonListener optionListener;
	
	/**
	 * The context must exist before super.installUI, because the base class then calls
	 * installDefaults, installComponents and installListeners, which all reach the pane through
	 * getContext and getJComponent.
	 */
	@Override
	public void installUI(JComponent c) {
		this.context = CezanneUtil.createContextForComponentUI(this, (JOptionPane)c);
		super.installUI(c);
	}
	
	/**
	 * The base teardown runs first, because uninstallDefaults and uninstallListeners still use the
	 * context. The context is disposed and cleared only after that.
	 */
	@Override
	public void uninstallUI(JComponent c) {
		super.uninstallUI(c);
		this.context.dispose();
		this.context = null;
	}
	
	@Override
	protected void installDefaults() {
		updateStyle();
	}
	
	@Override
	protected void uninstallDefaults() {
		getContext().uninstallStyle();
	}
	
	@Override
	protected void installListeners() {
		super.installListeners();
		getJComponent().addPropertyChangeListener(this);
	}
	
	/**
	 * Removing earlier listeners first keeps a button from getting a second OptionButtonListener
	 * when components are rebuilt. Options that are not AbstractButtons are skipped, and no
	 * listener is created when the options array is null or empty.
	 */
	protected void installOptionListeners() {
		uninstallOptionListeners();
		JOptionPane pane = getJComponent();
		Object[] options =  pane.getOptions();
		if (options != null && options.length != 0) {
			this.optionListener = new OptionButtonListener(this);
			for (Object obj : options) {
				if (obj instanceof AbstractButton) {
					((AbstractButton)obj).addActionListener(this.optionListener);
				}
			}
		}
	}
	
	/**
	 * Any OptionButtonListener on a button is removed, whether or not it is the instance held in
	 * optionListener.
	 */
	protected void uninstallOptionListeners() {
		if (this.optionListener == null) {
			return;
		}
		JOptionPane pane = getJComponent();
		Object[] options =  pane.getOptions();
		if (options != null && options.length != 0) {
			for (Object obj : options) {
				if (obj instanceof AbstractButton) {
					AbstractButton ab = (AbstractButton)obj;
					for (ActionListener listener : ab.getActionListeners()) {
						if (listener instanceof OptionButtonListener) {
							ab.removeActionListener(listener);
						}
					}
				}
			}
			this.optionListener = null;
		}
	}
	
	@Override
	protected void uninstallListeners() {
		getJComponent().removePropertyChangeListener(this);
		super.uninstallListeners();
	}
	
	/**
	 * A scale-only pass updates just the two size-related values, minimumSize and buttonMargin. A
	 * full pass also reloads the same-width flag and the four icons. On a non-initial full pass
	 * the keyboard actions are reinstalled; on the first install, BasicOptionPaneUI.installUI
	 * installs them itself after installDefaults.
	 */
	@Override
	public void installStyle(CezanneContext<JOptionPane> context, boolean initial, boolean onlyScale) {
		this.minimumSize = MINIMUM_SIZE.get(context);
		this.buttonMargin = BUTTON_MARGIN.get(context);
		if (!onlyScale) {
			this.sizeButtonsToSameWidth = SAME_SIZE_BUTTONS.get(context).booleanValue();
			
			this.warningIcon = WARNING_ICON.get(context);
			this.errorIcon = ERROR_ICON.get(context);
			this.questionIcon = QUESTION_ICON.get(context);
			this.informationIcon = INFORMATION_ICON.get(context);
			
			if (!initial) {
				uninstallKeyboardActions();
				installKeyboardActions();
			}
		}
	}
	
	@Override
	@UnclarifiedRequirement
	public JOptionPane getJComponent() {
		return this.context.getComponent();
	}
	
	@Override
	public CezanneContext<JOptionPane> getContext() {
		return this.context;
	}
	
	@Override
	public int getRegionState() {
		return CezanneState.getComponentState(this);
	}
	
	@Override
	public CezanneDirection getRegionDirection() {
		return null;
	}
	
	/**
	 * update and paint both refresh the context and let it draw; they differ only in the first
	 * flag passed to the context's paint call.
	 */
	@Override
	public void update(Graphics g, JComponent c) {
		getContext().refresh().paint(g, true, false);
	}
	
	@Override
	public void paint(Graphics g, JComponent c) {
		getContext().refresh().paint(g, false, false);
	}
	
	@Override
	public void paint(CezanneContext<JOptionPane> cp, Graphics g) {
		
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent pce) {
		if (CezanneUtil.isStyleChange(pce, this.context)) {
			updateStyle();
		}
	}
	
	@Override
	public boolean isRollover() {
		return false;
	}
	
	@Override
	public boolean contains(JComponent jc, int x, int y) {
		return getContext().contains(x, y);
	}
	
	@Override
	public String getCustomStyleBindingValue() {
		return null;
	}
	
	@Override
	public boolean updateStyle() {
		return this.context.updateStyle();
	}
	
	/**
	 * The separator and button area are added only when the button area has at least one child, so
	 * a pane without buttons shows just the message area. Option listeners are attached last,
	 * after the buttons exist.
	 */
	@Override
	protected void installComponents() {
		JOptionPane pane = getJComponent();
		pane.add(createMessageArea());
		Container buttons = createButtonArea();
		if (buttons.getComponentCount() > 0) {
			pane.add(createSeparator());
			pane.add(buttons);
		}
		pane.applyComponentOrientation(pane.getComponentOrientation());
		installOptionListeners();
	}
	
	@Override
	protected void uninstallComponents() {
		uninstallOptionListeners();
		super.uninstallComponents();
	}
	
	/**
	 * When getButtonAreaBorder returns null, the border set by the base class is kept.
	 */
	@Override
	protected Container createButtonArea() {
		Container buttonArea = super.createButtonArea();
		if (buttonArea instanceof JComponent) {
			JComponent jbuttonArea = (JComponent)buttonArea;
			Border buttonAreaBorder = getButtonAreaBorder(this);
			if (buttonAreaBorder != null) {
				jbuttonArea.setBorder(buttonAreaBorder);
			}
		}
		return buttonArea;
	}
	
	/**
	 * A border found by the defaults lookup under table entry 0 takes precedence. Only when that
	 * lookup yields null is an empty border built from the BUTTON_AREA_INSETS style value. The
	 * result is null when neither source supplies one. cui stays null when the given UI is not a
	 * ComponentUI.
	 */
	public static Border getButtonAreaBorder(CezanneUI<? extends JOptionPane> ui) {
		ComponentUI cui = null;
		if (ui instanceof ComponentUI) {
			cui = (ComponentUI)ui;
		}
		Border border = CezanneJVMInternals.get().getDefaultLookupBorder(ui.getJComponent(), cui, strings[0], null);
		if (border == null) {
			Insets insets = BUTTON_AREA_INSETS.get(ui.getContext());
			if (insets != null) {
				border = new BorderUIResource.EmptyBorderUIResource(insets);
			}
		}
		return border;
	}
	
	@Override
	protected boolean getSizeButtonsToSameWidth() {
		return this.sizeButtonsToSameWidth;
	}
	
	/**
	 * The message panel uses GridBag constraints that span the remaining width, use the styled
	 * anchor and leave 3 pixels below each row. It sits in a BorderLayout wrapper, and the outer
	 * panel holds that wrapper plus the icon added by addIcon.
	 */
	@Override
	protected Container createMessageArea() {
		JPanel top = new BasePanel(strings[7], new BorderLayout());
		
		BasePanel p = new BasePanel(strings[4], new GridBagLayout());
		BasePanel top2 = new BasePanel(strings[1], new BorderLayout());
		if(getIcon() != null) {
			// This 15-pixel-wide empty panel is added only when there is an icon, and it spaces
			// the message away from it.
			BasePanel p1 = new BasePanel(strings[3]);
			p1.setPreferredSize(new Dimension(15, 1));
			top2.add(p1, strings[2]);
		}
		top2.add(p, strings[5]);
		GridBagConstraints cs = new GridBagConstraints();
		cs.gridy = 0;
		cs.gridx = 0;
		cs.gridwidth = GridBagConstraints.REMAINDER;
		cs.gridheight = 1;
		cs.anchor = MESSAGE_ANCHOR.get(getContext()).intValue();
		cs.insets = new Insets(0, 0, 3, 0);
		addMessageComponents(p, cs, getMessage(), getMaxCharactersPerLineCount(), false);
		top.add(top2, strings[6]);
		addIcon(top);
		return top;
	}
	
	@Override
	protected Container createSeparator() {
		return new StyledSeparator(strings[8], JSeparator.HORIZONTAL);
	}
	
	/**
	 * Only the four JOptionPane message types 0 to 3 map to icons. PLAIN_MESSAGE (-1), or any
	 * out-of-range type, returns null, so no icon is shown.
	 */
	@Override
	protected Icon getIconForType(int messageType) {
		if (messageType < 0 || messageType > 3) {
			return null;
		}
		
		switch(messageType) {
		case JOptionPane.ERROR_MESSAGE: return this.errorIcon;
		case JOptionPane.INFORMATION_MESSAGE: return this.informationIcon;
		case JOptionPane.WARNING_MESSAGE: return this.warningIcon;
		case JOptionPane.QUESTION_MESSAGE: return this.questionIcon;
		default: return null;
		}
	}
	
	/**
	 * Gives the nested listener a way to call resetInputValue, which in BasicOptionPaneUI copies
	 * the input component's current content into the pane's input value.
	 */
	protected void resetInput() {
		resetInputValue();
	}
	
	/**
	 * The margin is applied after the base class has created the buttons. When the style gives no
	 * margin (null), the buttons keep their default margins.
	 */
	@Override
	protected void addButtonComponents(Container container, Object[] buttons, int initialIndex) {
		super.addButtonComponents(container, buttons, initialIndex);
		if (this.buttonMargin != null) {
			for (Component comp : container.getComponents()) {
				if (comp instanceof AbstractButton) {
					((AbstractButton)comp).setMargin(this.buttonMargin);
				}
			}
		}
	}
	
	// Sets the option pane's value when an option button marked by a client property is pressed.
	protected static class OptionButtonListener implements ActionListener {
		
		/**
		 * Holds three client-property names and values, filled by the initializer below.
		 */
		private static final String[] buttonKeys;
		
		// Decodes the string table.
		static {
			String[] strs = new String[3];
			String[] target = strs;
			int strsIndex = 0;
			String encoded = "";
			int nextCase = -1;
			decode: while (true) {
				int currentCase = nextCase;
				char[] chars = encoded.toCharArray();
				int length = chars.length;
				int pos = 0;
				int limit = length;
				char[] buffer = chars;
				int state;
				if (length <= 1) {
					state = 0;
				} else {
					state = 1;
				}
				while (true) {
					if (state == 0) {
						char[] work = buffer;
						int workIndex = pos;
						while (true) {
							char ch = work[workIndex];
							int key;
							switch (pos % 5) {
								case 0:
								key = 88;
								break;
								case 1:
								key = 91;
								break;
								case 2:
								key = 35;
								break;
								case 3:
								key = 123;
								break;
								default:
								key = 85;
								break;
							}
							work[workIndex] = (char) (ch ^ key);
							pos++;
							if (limit != 0) {
								break;
							}
							work = buffer;
							workIndex = limit;
						}
						state = 1;
						continue;
					}
					if (limit <= pos) {
						String str = new String(buffer).intern();
						switch (currentCase) {
							case 0:
							target[strsIndex] = str;
							target = strs;
							strsIndex = 2;
							encoded = "";
							nextCase = 1;
							continue decode;
							case 1:
							target[strsIndex] = str;
							buttonKeys = strs;
							break decode;
							default:
							target[strsIndex] = str;
							target = strs;
							strsIndex = 1;
							encoded = "";
							nextCase = 0;
							continue decode;
						}
					}
					state = 0;
				}
			}
		}
		
		public OptionButtonListener(CezanneOptionPaneUI ui) {
			super();
			this.owner = ui;
		}
		
		protected CezanneOptionPaneUI owner;
		
		/**
		 * The button's client property under key 0 decides the action, compared as a string.
		 * Matching entry 2 first resets the input value, then sets the pane's value. Matching
		 * entry 1 only sets the value. A missing property or any other value does nothing. The
		 * value stored is the button object itself.
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			if (!(e.getSource() instanceof AbstractButton)) {
				return;
			}
			AbstractButton ab = (AbstractButton)e.getSource();
			Object value = ab.getClientProperty(buttonKeys[0]);
			if (value == null) {
				return;
			}
			String valueStr = value.toString();
			boolean setInputTo = false;
			if (CezanneStrings.equals(valueStr, buttonKeys[2])){
				this.owner.resetInput();
				setInputTo = true;
			} else if (CezanneStrings.equals(valueStr, buttonKeys[1])) {
				setInputTo = true;
			}
			if (setInputTo) {
				this.owner.getJComponent().setValue(ab);
			}
		}

	}

}
