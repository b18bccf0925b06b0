/*
 * Text-field UI delegate that routes installation, styling, painting and sizing through a
 * CezanneContext, which is created in installUI and released in uninstallUI. Depending on two
 * static flags, installation either takes the base-class path or goes through installWithHooks.
 * That method sets BasicTextUI's private state through reflective handles and installs the
 * remaining pieces itself, without the base defaults. Painting passes this object to
 * CezanneJVMInternals as a TextPainter, and its paint2 callback draws the placeholder under the
 * normal text. Property changes restyle or repaint through the context, and all size queries widen
 * the base result for the caret and for visible sub-components.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDefaults;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneGraphicsUtils;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.CezanneSubComponent;
import de.gardarix.cezanne.ColorUsage;
import de.gardarix.cezanne.ComponentActionBindings;
import de.gardarix.cezanne.jvm.CezanneJVMInternals;
import de.gardarix.cezanne.jvm.TextPainter;
import de.gardarix.cezanne.swing.properties.CezannePropertiesTextField;
import de.gardarix.cezanne.swing.FocusHandler;
import de.gardarix.cezanne.swing.textcomponent.CezanneKeyboardAction;
import de.gardarix.cezanne.swing.textcomponent.CezanneTextFieldLayout;
import de.gardarix.cezanne.util.CezanneClientPropertyKeys;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.ReflectiveField;
import de.gardarix.cezanne.util.SafeMethod;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;
import de.gardarix.util.integrated.UnclarifiedRequirement;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ActionMap;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicTextFieldUI;
import javax.swing.plaf.basic.BasicTextUI;
import javax.swing.text.Caret;
import javax.swing.text.Document;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

/**
 * {@link BasicTextFieldUI} wrapper for Cezanne, with support for a placeholder text
 * ({@link CezanneClientPropertyKeys#PLACEHOLDER_TEXT}).
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneTextFieldUI extends BasicTextFieldUI implements CezanneContextComponent<JTextField>, TextPainter, CezannePropertiesTextField {

	/**
	 * Holds ten interned strings filled by the initializer below, used as reflective member names,
	 * property names and action-map keys. It must be assigned before the static hook fields are
	 * built, which holds because Java runs static initializers in textual order.
	 */
	private static final String[] lookupStrings;

	// decodes the lookup strings
	static {
		// Each outer pass XOR-decodes one string, stores it at index and sets up the next pass.
		// Step -1 fills slot 0, steps 0 to 7 fill slots 1 to 8, and step 8 fills slot 9 and then
		// publishes the array.
		String[] decoded = new String[10];
		String[] target = decoded;
		int index = 0;
		String encoded = "";
		int step = -1;
		outer: while (true) {
			int currentStep = step;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int limit = length;
			char[] buffer = chars;
			int phase;
			if (length <= 1) {
				phase = 0;
			} else {
				phase = 1;
			}
			while (true) {
				if (phase == 0) {
					char[] work = buffer;
					int at = pos;
					// Transforms one character per visit, with the key cycling by pos modulo 5, so
					// positions 0 and 5 share a key. Control then returns to the limit check.
					while (at < work.length) {
						char ch = work[at];
						int key;
						switch (pos % 5) {
							case 0:
								key = 31;
								break;
							case 1:
								key = 54;
								break;
							case 2:
								key = 126;
								break;
							case 3:
								key = 106;
								break;
							default:
								key = 94;
								break;
						}
						work[at] = (char) (ch ^ key);
						pos++;
						if (limit != 0) {
							break;
						}
						work = buffer;
						at = limit;
					}
					phase = 1;
					continue;
				}
				// Once pos reaches limit, every character has been transformed; the switch records
				// the value and chooses the next slot.
				if (limit <= pos) {
					String value = new String(buffer).intern();
					switch (currentStep) {
						case 0:
							target[index] = value;
							target = decoded;
							index = 2;
							encoded = "";
							step = 1;
							continue outer;
						case 1:
							target[index] = value;
							target = decoded;
							index = 3;
							encoded = "";
							step = 2;
							continue outer;
						case 2:
							target[index] = value;
							target = decoded;
							index = 4;
							encoded = "";
							step = 3;
							continue outer;
						case 3:
							target[index] = value;
							target = decoded;
							index = 5;
							encoded = "";
							step = 4;
							continue outer;
						case 4:
							target[index] = value;
							target = decoded;
							index = 6;
							encoded = "";
							step = 5;
							continue outer;
						case 5:
							target[index] = value;
							target = decoded;
							index = 7;
							encoded = "";
							step = 6;
							continue outer;
						case 6:
							target[index] = value;
							target = decoded;
							index = 8;
							encoded = "";
							step = 7;
							continue outer;
						case 7:
							target[index] = value;
							target = decoded;
							index = 9;
							encoded = "";
							step = 8;
							continue outer;
						case 8:
							target[index] = value;
							lookupStrings = decoded;
							break outer;
						default:
							target[index] = value;
							target = decoded;
							index = 1;
							encoded = "";
							step = 0;
							continue outer;
					}
				}
				phase = 0;
			}
		}
	}

	/**
	 * Reflective handles onto BasicTextUI members named by lookupStrings entries. installWithHooks
	 * uses them to store the component and fetch the shared listener objects, and
	 * installMouseHooks uses one to obtain the transfer handler.
	 */
	protected static final ReflectiveField<JTextComponent> textComponentHook = new ReflectiveField<>(BasicTextUI.class, lookupStrings[9]);
	protected static final ReflectiveField<Object> propertyListenerHook = new ReflectiveField<>(BasicTextUI.class, lookupStrings[8]);
	protected static final ReflectiveField<Object> mouseListenerHook = new ReflectiveField<>(BasicTextUI.class, lookupStrings[7]);
	protected static final SafeMethod.NoArgMethod<BasicTextUI, TransferHandler> transferHandlerHook = new SafeMethod.NoArgMethod<>(BasicTextUI.class, lookupStrings[6], null);

	/**
	 * Off by default; the hook path is taken only if this is set before installUI and every
	 * reflective handle resolved.
	 */
	public static boolean customInstallEnabled = false;
	/**
	 * Computed once at class load, so one unresolved member disables the hook path for as long as
	 * the class is loaded.
	 */
	protected static final boolean customInstallAvailable = textComponentHook.exists() && propertyListenerHook.exists() && mouseListenerHook.exists() && transferHandlerHook.isAvailable();

	/**
	 * Created in installUI before any other install step, because getJComponent reads the
	 * component from it. It is null again after uninstallUI.
	 */
	protected CezanneContext<JTextField> context;
	protected FocusHandler focusListener;
	/**
	 * Stored in the UI action map by installKeyboardActions; any earlier one is disposed before it
	 * is replaced, so at most one is held.
	 */
	protected CezanneKeyboardAction keyboardActions;

	/**
	 * Changed only through setRollover, which repaints only on an actual change.
	 */
	protected boolean rollover;
	
	@ReflectionTarget
	public static ComponentUI createUI(JComponent c) {
		return new CezanneTextFieldUI();
	}
	
	@Override
	public void installUI(JComponent c) {
		JTextField tf = (JTextField) c;
		// The context must exist before either install path runs, since both reach the field
		// through getJComponent.
		this.context = CezanneUtil.createContextForComponentUI(this, tf);
		if (customInstallAvailable && customInstallEnabled) {
			installWithHooks();
		} else {
			super.installUI(c);
		}
		// Wrapped after installation, so CezanneTextFieldLayout receives whatever layout the
		// chosen path left in place; updateStyle then runs on the fully installed field.
		tf.setLayout(new CezanneTextFieldLayout(tf.getLayout()));
		updateStyle();
	}
	
	/**
	 * Repeats the base install steps by hand, starting with the reflective store of the component.
	 * Defaults come from the overridden, empty installDefaults. The shared listener object is
	 * registered as a property-change listener and, when a document exists, as a document
	 * listener, after which modelChanged rebuilds the view.
	 */
	protected void installWithHooks() {
		JTextField textField = getJComponent();
		textComponentHook.set(this, textField);
		// installProperty leaves the value unchanged when the application has already set it
		// explicitly.
		LookAndFeel.installProperty(textField, lookupStrings[5], Boolean.TRUE);
		installDefaults();
		installMouseHooks();

		Object propertyListener = propertyListenerHook.get(this);
		if (propertyListener != null) {
			textField.addPropertyChangeListener((PropertyChangeListener) propertyListener);
		}
		Document document = textField.getDocument();
		if (document != null && propertyListener != null) {
			document.addDocumentListener((DocumentListener) propertyListener);
			modelChanged();
		}
		
		installListeners();
		installKeyboardActions();
		LayoutManager oldLayout = textField.getLayout();
		// A layout set by the application, meaning one that is not a UIResource, is kept.
		// Otherwise the listener object is cast to LayoutManager and installed, and installUI then
		// wraps it.
		if (oldLayout == null || oldLayout instanceof UIResource) {
			// the update handler also serves as layout manager
			textField.setLayout((LayoutManager) propertyListener);
		}
	}
	
	/**
	 * The mouse listener is added for both click and motion events. The highlighter and transfer
	 * handler are replaced only when they are missing or UIResource, so values set by the
	 * application survive.
	 */
	protected void installMouseHooks() {
		JTextField textField = getJComponent();
		Object mouseListener = mouseListenerHook.get(this);
		textField.addMouseListener((MouseListener) mouseListener);
		textField.addMouseMotionListener((MouseMotionListener) mouseListener);
		
		Highlighter highlighter = textField.getHighlighter();
		if (highlighter == null || highlighter instanceof UIResource) {
			textField.setHighlighter(createHighlighter());
		}
		
		TransferHandler transferHandler = textField.getTransferHandler();
		if (transferHandler == null || transferHandler instanceof UIResource) {
			textField.setTransferHandler(transferHandlerHook.invoke(this));
		}
	}
	
	@Override
	public void uninstallUI(JComponent c) {
		// The base uninstall runs first, while the overridden uninstall steps can still reach the
		// field through the context. Afterwards the context is released, disposed and cleared, so
		// the delegate needs a new installUI before further use.
		super.uninstallUI(c);
		ComponentActionBindings.updateComponents(this, false);
		this.context.release();
		this.context.dispose();
		this.context = null;
	}
	
	/**
	 * Empty so that neither install path applies the base defaults; appearance is set through the
	 * context instead.
	 */
	@Override
	protected void installDefaults() {
		// do nothing
	}
	
	@Override
	public void installStyle(CezanneContext<JTextField> context, boolean initial, boolean onlyScale) {
		// With onlyScale set, only the parent is revalidated. Otherwise the mouse listener is
		// added or removed according to mouseListenerEnabled, the context repaints and action
		// bindings are refreshed.
		JTextField textField = getJComponent();
		if (!onlyScale) {
			if (!initial) {
				// re-install to update the UIActionMap keys
				uninstallKeyboardActions();
				installKeyboardActions();
			}
			if (CezannePropertiesTextField.mouseListenerEnabled.get(context).booleanValue()) {
				textField.addMouseListener(CezanneDefaults.MOUSE_LISTENER);
			} else {
				textField.removeMouseListener(CezanneDefaults.MOUSE_LISTENER);
			}
			getContext().refresh().repaint();
			ComponentActionBindings.updateComponents(this, true);
		}
		
		// A JComponent parent revalidates lazily; a plain AWT container is invalidated, validated
		// and repainted immediately so the new size takes effect.
		Container parent = textField.getParent();
		if (parent != null) {
			if (parent instanceof JComponent) {
				((JComponent)parent).revalidate();
			} else {
				parent.invalidate();
				parent.validate();
				parent.repaint();
			}
		}
	}
	
	@Override
	@UnclarifiedRequirement
	public JTextField getJComponent() {
		return this.context.getComponent();
	}
	
	@Override
	public CezanneContext<JTextField> getContext() {
		return this.context;
	}
	
	@Override
	public int getRegionState() {
		// Editable fields get the shared state bits unchanged; READONLY is added only when
		// isEditable is false.
		int state = CezanneState.getComponentState(this);
		if (!this.getJComponent().isEditable()) {
			// flag for a non-editable field
			state |= CezanneState.READONLY;
		}
		return state;
	}
	
	@Override
	public CezanneDirection getRegionDirection() {
		return null;
	}
	
	/**
	 * Paints through the refreshed context instead of the base update.
	 */
	@Override
	public void update(Graphics g, JComponent c) {
		getContext().refresh().paint(g, true, false);
	}
	
	@Override
	public void paint(CezanneContext<JTextField> context, Graphics g) {
		// The pending-repaint flag is cleared first. The base UI then paints into a copy of the
		// graphics, which is disposed in finally so its changes do not reach the caller even if
		// painting throws.
		context.setRepaintPending(false);
		Graphics gx = g.create();
		try {
			super.paint(gx, context.getComponent());
		} finally {
			gx.dispose();
		}
	}
	
	@Override
	protected void propertyChange(PropertyChangeEvent evt) {
		// Style-relevant events restyle first. Three named properties then trigger one repaint,
		// and the action-bindings key refreshes bindings without a repaint; the base handler is
		// not called.
		if (CezanneUtil.isStyleProperty(evt, this.context)) {
			updateStyle();
		}
		String propertyName = evt.getPropertyName();
		boolean refresh = false;
		if (lookupStrings[2].equals(propertyName)) {
			refresh = true;
			// make the caret (if any) show the start of the text
			Caret caret = getJComponent().getCaret();
			if (caret != null) {
				// setDot followed by moveDot to the same offset places the caret at the start with
				// an empty selection.
				caret.setDot(0);
				caret.moveDot(0);
			}
		} else if (lookupStrings[4].equals(propertyName)) {
			refresh = true;
		} else if (CezanneStrings.equals(propertyName, lookupStrings[3])) {
			refresh = true;
		} else if (CezanneStrings.equals(propertyName, CezanneClientPropertyKeys.ACTION_BINDINGS.toString())) {
			ComponentActionBindings.updateComponents(this, true);
		}
		
		if (refresh) {
			getContext().refresh().repaint();
		}
	}
	
	@Override
	public boolean isRollover() {
		return this.rollover;
	}
	
	@Override
	public void setRollover(boolean rollover) {
		// The early return keeps repeated hover events with the same value from causing repaints.
		if (rollover == this.rollover) {
			return;
		}
		this.rollover = rollover;
		getContext().repaint();
	}
	
	@Override
	public boolean contains(JComponent c, int x, int y) {
		// Hit testing follows the context's shape rather than the rectangular component bounds.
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

	@Override
	protected void installKeyboardActions() {
		// After the base actions are installed, a new CezanneKeyboardAction is created only when
		// the UI action map lacks the lookupStrings[1] entry. Any earlier action is disposed
		// first, and the new one is stored under lookupStrings[0].
		super.installKeyboardActions();
		JTextField component = this.getJComponent();
		ActionMap map = SwingUtilities.getUIActionMap(component);
		if (map != null) {
			Object object = map.get(lookupStrings[1]);
			if (object == null) {
				if (this.keyboardActions != null) {
					this.keyboardActions.dispose();
				}
				this.keyboardActions = new CezanneKeyboardAction(component);
				map.put(lookupStrings[0], this.keyboardActions);
			}
		}
	}
	
	@Override
	protected void uninstallKeyboardActions() {
		// remove the keyboard action registered with the UIActionMap
		if (this.keyboardActions != null) {
			// Clearing the field afterwards keeps a later installKeyboardActions from disposing
			// the same action again.
			this.keyboardActions.dispose();
			this.keyboardActions = null;
		}
		super.uninstallKeyboardActions();
	}
	
	@Override
	protected Rectangle getVisibleEditorRect() {
		// check if we are inside a cezanne layout which may provide a visible rect (text will not scroll beyond this rect)
		JTextField tf = getJComponent();
		LayoutManager lm = tf.getLayout();
		if (lm instanceof CezanneTextFieldLayout) {
			Rectangle rect = ((CezanneTextFieldLayout)lm).getVisibleEditorRect(tf);
			// A null rectangle from the layout falls back to the base result, which is the
			// component size minus its insets.
			if (rect != null) {
				return rect;
			}
		}
		return super.getVisibleEditorRect();
	}
	
	@Override
	public int getBaseline(JComponent c, int width, int height) {
		return CezanneJavaUtil.adjustBaseline(super.getBaseline(c, width, height), c);
	}
	
	@Override
	protected void modelChanged() {
		// Guards the base view rebuild against a field without a document; installWithHooks also
		// calls this directly after attaching listeners.
		if (getJComponent().getDocument() == null) {
			return;
		}
		super.modelChanged();
	}
	
	@Override
	protected void paintSafely(Graphics g) {
		// Passes this object as the TextPainter with a null string and zero offsets; paint2 is the
		// callback that does the drawing.
		CezanneJVMInternals.get().paintText(getJComponent(), g, null, 0, 0, this);
	}
	
	@Override
	public void paint2(CezanneJVMInternals vmi, JComponent c, Graphics g, String s, int x, int y) {
		// The placeholder is drawn first so that base text, if any, paints over it; the string and
		// coordinates received are not used.
		paintPlaceholder(g);
		super.paintSafely(g);
	}
	
	protected void paintPlaceholder(Graphics g) {
		// Draws only when the field lacks focus, its document is empty, PLACEHOLDER_TEXT is a
		// String, a visible editor rectangle exists and a color is found. The color comes from the
		// context component color, or else from the foreground at half alpha.
		JTextField textField = getJComponent(); 
		if (textField.isFocusOwner()) {
			return;
		}
		if (hasDocumentText()) {
			return;
		}
		String placeholder = null;
		Object clientProperty = textField.getClientProperty(CezanneClientPropertyKeys.PLACEHOLDER_TEXT);
		if (clientProperty instanceof String) {
			placeholder = (String) clientProperty;
		}
		if (placeholder == null) {
			return;
		}
		
		Rectangle bounds = getVisibleEditorRect();
		if (bounds == null) {
			return;
		}
		CezanneContext<JTextField> context = getContext();
		CezanneGraphicsUtils graphicsUtils = context.getGraphicsUtils();
		Color color = CezanneContextComponent.getColor(context);
		if (color == null) {
			color = context.getColor(ColorUsage.FOREGROUND);
			// For an opaque foreground 0xFF336699, the shift yields -1 through sign extension, the
			// & 0xFF restores 255, and halving gives 0x7F, so the result is 0x7F336699.
			if (color != null) {
				// foreground with half its alpha
				color = new Color(((color.getRGB() & 0xFFFFFF) | (((((color.getRGB() & 0xFF000000) >> 24) & 0xFF) / 2) << 24)), true);
			}
		}
		if (color == null) {
			return;
		}
		Graphics gx = g.create();
		try { // unaffected by gx.dispose...
			// The color and font are set on g itself, so they remain set on g after this method
			// returns.
			g.setColor(color);
			g.setFont(textField.getFont());
			graphicsUtils.paintText(context, g, placeholder, bounds.x, bounds.y, bounds.width, bounds.height, 2, 0, -1);
		} finally {
			gx.dispose();
		}
	}

	protected boolean hasDocumentText() {
		// A missing document counts as empty, so the placeholder can still show.
		Document document = getJComponent().getDocument();
		if (document == null) {
			return false;
		}
		int length = document.getLength();
		return length > 0;
	}
	
	@Override
	protected void installListeners() {
		// The FocusHandler is kept in a field because uninstallListeners removes it by that
		// reference.
		super.installListeners(); 
		this.focusListener = new FocusHandler(getJComponent());
		getJComponent().addFocusListener(this.focusListener);
	}
	
	@Override
	protected void uninstallListeners() {
		// Also removes the shared mouse listener that installStyle may have added; AWT ignores
		// removal of a listener that was never added.
		getJComponent().removeMouseListener(CezanneDefaults.MOUSE_LISTENER);
		getJComponent().removeFocusListener(this.focusListener);
		this.focusListener = null;
		super.uninstallListeners();
	}

	@Override
	protected void paintBackground(Graphics g) {
		// backgrounds are painted by the context
	}
	
	@Override
	public Dimension getPreferredSize(JComponent c) {
		// Minimum, preferred and maximum sizes all receive the same two adjustments to the base
		// result, so they grow together.
		Dimension ps = super.getPreferredSize(c);
		adjustForCaret(ps);
		adjustForSubComponents(ps);
		return ps;
	}
	
	@Override
	public Dimension getMinimumSize(JComponent c) {
		Dimension ms = super.getMinimumSize(c);
		adjustForCaret(ms);
		adjustForSubComponents(ms);
		return ms;
	}
	
	@Override
	public Dimension getMaximumSize(JComponent c) {
		Dimension ms = super.getMaximumSize(c);
		adjustForCaret(ms);
		adjustForSubComponents(ms);
		return ms;
	}
	
	protected void adjustForCaret(Dimension size) {
		// Widens by the CezanneCaret's width, or by 1 for any other caret. Math.max keeps the base
		// width on overflow: Integer.MAX_VALUE plus 1 wraps negative, and max returns MAX_VALUE. A
		// negative caret width also leaves the width unchanged.
		int wAdjust = 1;
		if (getJComponent() != null) {
			Caret caret = getJComponent().getCaret();
			if (caret instanceof CezanneCaret) {
				wAdjust = ((CezanneCaret) caret).getCaretWidth();
			}
		}
		size.width = Math.max(size.width, size.width + wAdjust);
	}
	
	protected void adjustForSubComponents(Dimension size) {
		// Each visible CezanneSubComponent child adds its preferred width, summed as a long and
		// capped at Integer.MAX_VALUE. It also raises the height to its preferred height plus the
		// top and bottom insets, and insets are read only once such a child appears. For example,
		// a base size of 100x20 with insets of 3 and 3 and one 16x18 child gives 116x24.
		Insets insets = null;
		for (Component c : getJComponent().getComponents()) {
			if (!(c instanceof CezanneSubComponent)) {
				continue;
			}
			CezanneSubComponent sbc = (CezanneSubComponent) c;
			if (!sbc.isVisible()) {
				continue;
			}
			Dimension s = sbc.getPreferredSize();
			if (insets == null) {
				insets = getJComponent().getInsets();
			}
			size.width = (int) Math.min(Integer.MAX_VALUE, (long) size.width + s.width);
			size.height = Math.min(Integer.MAX_VALUE, Math.max(size.height, s.height + (insets.top + insets.bottom)));
		}
	}
	
	@Override
	public Rectangle caretAdjustVisibility(CezanneCaret caret, Rectangle r) {
		// Both caret callbacks return their argument unchanged, leaving the caret's own rectangle
		// and magic position in effect.
		return r;
	}
	
	@Override
	public Point caretSettingMagicCaretPosition(CezanneCaret caret, Point p) {
		return p;
	}

	/** Whether the text field flag of the config is on. */
	public static boolean enabled;

}
