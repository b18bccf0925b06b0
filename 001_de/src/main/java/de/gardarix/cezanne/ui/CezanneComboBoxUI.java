/*
 * Swing look-and-feel delegate for JComboBox that routes painting through a bound ComponentStyle2
 * delegate and reads its options from the style when setActive runs. installUI binds the delegate
 * before the basic install sequence, because the overridden install hooks and copyScheme all use
 * it. applyStyles then copies the combo's component key to the arrow button, popup, list and
 * scroll pane. Sizing combines a cached display size, which propertyChange clears, with the arrow
 * button size, the insets and a fallback size. The renderer components it measures and paints are
 * each passed to rendererSupport first.
 */
package de.gardarix.cezanne.ui;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.ComponentStateCache;
import de.gardarix.cezanne.ComponentStyle2;
import de.gardarix.cezanne.ComponentView;
import de.gardarix.cezanne.Orientation;
import de.gardarix.cezanne.StatefulButton;
import de.gardarix.cezanne.property.region.CezannePropertiesButton;
import de.gardarix.cezanne.property.region.CezannePropertiesComboBox;
import de.gardarix.cezanne.property.region.CezannePropertiesFrame;
import de.gardarix.cezanne.property.region.CezannePropertiesLabel;
import de.gardarix.cezanne.property.region.CezannePropertiesPanel;
import de.gardarix.cezanne.property.region.CezannePropertiesRadioButton;
import de.gardarix.cezanne.property.region.CezannePropertiesScrollBar;
import de.gardarix.cezanne.property.region.CezannePropertiesSplitPane;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.CezanneUtils;
import de.gardarix.util.integrated.UiMarker;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.FocusListener;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ComboBoxEditor;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.event.ListDataListener;
import javax.swing.plaf.ButtonUI;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.ComboPopup;

@UiMarker
public class CezanneComboBoxUI extends BasicComboBoxUI implements ComponentView<JComboBox>,
		CezannePropertiesComboBox, PropertyChangeListener {

	/**
	 * Returns a new delegate for every combo box, so the per-component fields below are never
	 * shared.
	 */
	@UiMarker
	public static ComponentUI createUI(JComponent c) {
		return new CezanneComboBoxUI();
	}

	/**
	 * Bound in installUI and disposed in uninstallUI, so it is null outside that window.
	 */
	protected ComponentStyle2<JComboBox> delegate;

	protected boolean opaqueBackground;
	protected MouseListener mouseListener;

	protected boolean armed = false;
	protected boolean popupVisible = false;
	protected boolean arrowButtonListening;
	protected boolean fixedHeight;

	/**
	 * Null means stale; getDisplaySize recomputes it on the next call.
	 */
	protected Dimension cachedDisplaySize;
	protected Dimension fallbackSize;

	protected ComboBoxListenerAdapter rendererSupport;

	@Override
	public void installUI(JComponent c) {
		// Must run before super.installUI, whose installDefaults and uninstallDefaults overrides
		// dereference the delegate through copyScheme.
		this.delegate = CezanneUtils.bind((JComboBox) c);
		super.installUI(c);
		// Runs after super.installUI, because the arrow button and popup it tags only exist once
		// the basic install has created them.
		this.applyStyles();
	}

	@Override
	public void uninstallUI(JComponent c) {
		// super.uninstallUI still calls uninstallDefaults, which reaches the delegate through
		// copyScheme, so disposing must come afterwards.
		super.uninstallUI(c);
		this.delegate.dispose();
		this.delegate = null;
		this.mouseListener = null;
	}

	@Override
	protected void installDefaults() {
		this.delegate.setComponentHost(this);
	}

	@Override
	protected void uninstallDefaults() {
		this.copyScheme().release();
	}

	@Override
	protected void installListeners() {
		super.installListeners();
		this.getComponent().addPropertyChangeListener(this);
		this.installMouseListener();
	}

	@Override
	protected void uninstallListeners() {
		this.uninstallMouseListener();
		this.getComponent().removePropertyChangeListener(this);
		super.uninstallListeners();
	}

	@Override
	public void setActive(final ComponentStyle2<JComboBox> style, boolean restore) {
		// rendererSupport is assigned only here, and it stays null until the first call;
		// applyRenderer, configureEditor and measureValue all dereference it.
		this.rendererSupport = CezannePropertiesLabel.get(style);

		JComboBox combo = style.getComponent();
		this.opaqueBackground = CezannePropertiesButton.get(style);
		this.arrowButtonListening = CezannePropertiesRadioButton.get(style);
		this.fixedHeight = CezannePropertiesPanel.get(style);

		// A restore keeps the current keyboard actions and renderer; a full activation reinstalls
		// the actions.
		if (!restore) {
			this.uninstallKeyboardActions();
			this.installKeyboardActions();
		}

		// Only a missing renderer or one marked UIResource is replaced, so a renderer set by
		// application code survives restyling.
		if (!restore && (combo.getRenderer() == null || combo.getRenderer() instanceof UIResource)) {
			combo.setRenderer(this.createRenderer());
		}

		this.fallbackSize = CezannePropertiesScrollBar.get(style);

		if (this.arrowButton != null) {
			ButtonUI ui = this.arrowButton.getUI();
			if (ui instanceof CezanneButtonUI) {
				CezanneButtonUI buttonUi = (CezanneButtonUI) ui;
				// Re-hosts the arrow button's own style so it picks up the style that is now
				// active.
				buttonUi.copyScheme().setComponentHost(buttonUi);
			}
		}
	}

	public JComboBox getComponent() {
		return this.delegate.getComponent();
	}

	@Override
	public ComponentStyle2<JComboBox> copyScheme() {
		return this.delegate.forComponent(this);
	}

	@Override
	public int getFlags() {
		final JComboBox combo = this.getComponent();
		// Extra state bits are ORed onto the cached component state, e.g. armed and not editable
		// gives state | 2 | 0x100000.
		int result = ComponentStateCache.getState(combo);

		if (this.armed) {
			result |= 2;
		}

		if (this.popupVisible) {
			result |= 4;
		}

		if (!combo.isEditable()) {
			result |= 0x100000;
		}

		if (this.editor != null && this.editor.isFocusOwner()) {
			result |= 0x100;
		}

		return result;
	}

	@Override
	public Orientation getBorder2() {
		return null;
	}

	@Override
	public void update(Graphics g, JComponent c) {
		// The last argument is true here and false in paint; both go through the same style
		// pipeline, which calls back into paint2.
		this.copyScheme().paint(this, g, true);
	}

	@Override
	public void paint(Graphics g, JComponent c) {
		this.copyScheme().paint(this, g, false);
	}

	@Override
	public void paint2(ComponentStyle2<JComboBox> style, Graphics g) {
		// Stores the focus flag in the inherited field that the basic painting code reads.
		this.hasFocus = this.getComponent().hasFocus();

		// Editable boxes show their editor component, so the current value is painted only for
		// non-editable ones.
		if (!this.getComponent().isEditable()) {
			Rectangle r = this.rectangleForCurrentValue();
			this.paintCurrentValue(g, r, this.hasFocus);
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent e) {
		if (CezanneUtils.isRelevantChange(e)) {
			this.delegate.setComponentHost(this);
		}

		String name = e.getPropertyName();
		// Either property makes the cached display size stale.
		if (DECODED[3].equals(name) || DECODED[1].equals(name)) {
			this.cachedDisplaySize = null;
		}

		// This property also re-applies the renderer support to the renderer's component for the
		// current selection.
		if (DECODED[0].equals(name)) {
			this.cachedDisplaySize = null;

			ListCellRenderer renderer = this.getComponent().getRenderer();
			if (renderer != null) {
				this.applyRenderer(renderer);
			}
		}

		if (DECODED[2].equals(name)) {
			this.applyStyles();
		}
	}

	protected void applyStyles() {
		int i = 0;
		// The combo's key is copied to every sub-part, so all of them are styled under the same
		// key.
		String key1 = CezanneUtils.getComponentKey(this.getComponent());
		CezanneUtils.setComponentKey(this.arrowButton, key1);
		if (this.popup instanceof JComponent) {
			CezanneUtils.setComponentKey((JComponent) this.popup, key1);
		}

		CezanneUtils.setComponentKey(this.popup.getList(), key1);

		Component component = this.popup.getList();

		// walk up at most two parents to reach the enclosing scroll pane
		while (i < 2 && component != null) {
			component = component.getParent();
			i++;
		}

		// If the walk reaches a null parent early, component is null and the instanceof check
		// simply fails.
		if (component instanceof JScrollPane) {
			CezanneUtils.setComponentKey((JScrollPane) component, key1);
		}
	}

	protected void installMouseListener() {
		this.mouseListener = this.createMouseListener();
		if (this.mouseListener != null) {
			this.getComponent().addMouseListener(this.mouseListener);
		}
	}

	@Override
	protected ListDataListener createListDataListener() {
		return new CezanneComboListDataHandler(this, super.createListDataListener());
	}

	@Override
	public void configureArrowButton() {
		super.configureArrowButton();
		// The shared mouse listener goes onto the arrow button only when the style enables
		// arrowButtonListening and a listener exists.
		if (this.arrowButtonListening && this.arrowButton != null && this.mouseListener != null) {
			this.arrowButton.addMouseListener(this.mouseListener);
		}
	}

	@Override
	public void unconfigureArrowButton() {
		super.unconfigureArrowButton();
		// Removes regardless of arrowButtonListening; AWT ignores removal of a listener that was
		// never added.
		if (this.arrowButton != null && this.mouseListener != null) {
			this.arrowButton.removeMouseListener(this.mouseListener);
		}
	}

	protected void uninstallMouseListener() {
		if (this.mouseListener != null) {
			this.getComponent().removeMouseListener(this.mouseListener);
		}
	}

	@Override
	protected ComboPopup createPopup() {
		CezanneComboPopup popup2 = new CezanneComboPopup(this.getComponent());
		CezanneUtils.setComponentKey(popup2, DECODED[5]);
		return popup2;
	}

	@Override
	protected ListCellRenderer createRenderer() {
		// When this style option is set, a ListCellLabel built with the opaqueBackground flag is
		// used instead.
		if (CezannePropertiesSplitPane.get(this.copyScheme())) {
			return new ListCellLabel(this.opaqueBackground);
		}

		CezanneComboBoxRenderer result = new CezanneComboBoxRenderer();
		this.applyRenderer(result);
		return result;
	}

	protected void applyRenderer(ListCellRenderer renderer) {
		// Index -1 asks the renderer for the closed combo's display cell rather than a list row.
		Component component = renderer.getListCellRendererComponent(this.listBox, this.getComponent().getSelectedItem(), -1, false, false);
		this.rendererSupport.popupWillShow(this, component);
	}

	@Override
	protected ComboBoxEditor createEditor() {
		// When this style option is set, an EditableComboEditor replaces the basic editor.
		if (CezannePropertiesFrame.get(this.copyScheme())) {
			return new EditableComboEditor();
		}

		return super.createEditor();
	}

	@Override
	protected void configureEditor() {
		super.configureEditor();
		this.rendererSupport.popupWillHide(this, this.editor);
	}

	protected MouseListener createMouseListener() {
		return new CezanneComboMouseHandler(this);
	}

	@Override
	protected FocusListener createFocusListener() {
		return new CezanneComboBoxFocusListener(this, super.createFocusListener());
	}

	@Override
	protected JButton createArrowButton() {
		StatefulButton result = new StatefulButton(SwingConstants.SOUTH, new CezanneComboBoxButtonUI());
		result.setName(DECODED[4]);
		return result;
	}

	@Override
	public void paintCurrentValue(Graphics g, Rectangle bounds, boolean hasFocus) {
		JComboBox combo = this.getComponent();
		// The renderer is used without a null check here, unlike computeDisplaySize, which falls
		// back to a default renderer.
		Component comp = combo.getRenderer().getListCellRendererComponent(this.listBox, combo.getSelectedItem(), -1, false, false);
		boolean pressed = false;
		// The final argument to CellRendererPane.paintComponent is its shouldValidate flag, so
		// only JPanel renderer components get validated, laying out their children before
		// painting.
		if (comp instanceof JPanel) {
			pressed = true;
		}

		this.rendererSupport.popupWillShow(this, comp);

		this.currentValuePane.paintComponent(g, comp, combo, bounds.x, bounds.y, bounds.width, bounds.height, pressed);
	}

	@Override
	public Dimension getMinimumSize(JComponent c) {
		if (!this.isMinimumSizeDirty) {
			// Returns a copy, so callers cannot alter the cached minimum.
			return new Dimension(this.cachedMinimumSize);
		}

		// Example: display 80x18 with a 18x20 arrow button gives 98 wide and max(18, 20) = 20
		// high, before insets and the fallback floor.
		Dimension result = this.getDisplaySize();
		if (this.arrowButton != null) {
			Dimension buttonSize = this.arrowButton.getMinimumSize();
			result.width += buttonSize.width;
			result.height = Math.max(result.height, buttonSize.height);
		}
		CezanneUtils.growDimension(result, this.getInsets());

		// fallbackSize, read from the style in setActive, acts as a floor on both dimensions.
		result.width = Math.max(result.width, this.fallbackSize.width);
		result.height = Math.max(result.height, this.fallbackSize.height);

		this.cachedMinimumSize.setSize(result.width, result.height);
		this.isMinimumSizeDirty = false;

		return result;
	}

	@Override
	protected Dimension getDisplaySize() {
		// The superclass result is discarded; the returned size comes only from this class's
		// cachedDisplaySize.
		super.getDisplaySize();

		if (this.cachedDisplaySize == null) {
			this.cachedDisplaySize = this.computeDisplaySize(true);
		}

		// Returns a copy, so callers may grow it, as getMinimumSize does, without corrupting the
		// cache.
		return new Dimension(this.cachedDisplaySize);
	}

	/**
	 * A prototype display value takes precedence; otherwise every model item, plus the selection
	 * when includeDefaults is true, is measured and the largest width and height are kept
	 * separately, e.g. items of 40x16 and 70x14 give 70x16.
	 */
	public Dimension computeDisplaySize(boolean includeDefaults) {
		JComboBox combo = this.getComponent();
		Dimension result = new Dimension();

		ListCellRenderer renderer = combo.getRenderer();
		if (renderer == null) {
			renderer = new DefaultListCellRenderer();
		}

		ComponentStyle2<JComboBox> cachedStyle = this.copyScheme();

		Object prototype = combo.getPrototypeDisplayValue();
		if (prototype != null) {
			result = this.measureValue(cachedStyle, renderer, prototype);
		}
		else {
			ComboBoxModel model = combo.getModel();
			int i = model.getSize();

			if (includeDefaults) {
				Object selected = model.getSelectedItem();
				if (selected != null) {
					result = this.measureValue(cachedStyle, renderer, selected);
				}
			}

			// The items are only measured when the model has elements; an empty model uses the
			// default size instead.
			if (i > 0) {
				for (int j = 0; j < i; ++j) {
					Object item = model.getElementAt(j);
					Dimension temp = this.measureValue(cachedStyle, renderer, item);

					result.width = Math.max(result.width, temp.width);
					result.height = Math.max(result.height, temp.height);
				}
			}
			else {
				Dimension naked;
				try {
					naked = this.getDefaultSize();
				}
				catch (RuntimeException exception) {
					// If computing the default size throws, a 16x16 size is used instead.
					naked = new Dimension(16, 16);
				}

				if (combo.isEditable()) {
					// An empty editable box gets a width of 100, so there is room to type.
					naked.width = 100;
				}

				result.width = Math.max(result.width, naked.width);
				result.height = Math.max(result.height, naked.height);
			}
		}

		if (combo.isEditable()) {
			// For an editable box the editor's preferred size is also a floor in both dimensions.
			Dimension editor = this.editor.getPreferredSize();
			result.width = Math.max(result.width, editor.width);
			result.height = Math.max(result.height, editor.height);
		}

		return result;
	}

	protected Dimension measureValue(ComponentStyle2<JComboBox> cachedStyle, ListCellRenderer renderer, Object value) {
		// Parents the cell component in currentValuePane only while measuring, with the combo's
		// font, and removes it afterwards so the pane keeps no leftover child.
		Component c = renderer.getListCellRendererComponent(this.listBox, value, -1, false, false);
		this.rendererSupport.popupWillShow(this, c);
		this.currentValuePane.add(c);
		c.setFont(this.getComponent().getFont());
		Dimension result = c.getPreferredSize();
		this.currentValuePane.remove(c);
		return result;
	}

	@Override
	public Dimension getMaximumSize(JComponent c) {
		Dimension result = super.getMaximumSize(c);

		// fixedHeight pins the maximum height to the preferred height, so layouts cannot stretch
		// the box vertically.
		if (this.fixedHeight) {
			result.height = this.getPreferredSize(c).height;
		}

		result.width = Math.max(result.width, this.fallbackSize.width);
		result.height = Math.max(result.height, this.fallbackSize.height);
		return result;
	}

	@Override
	protected LayoutManager createLayoutManager() {
		return new CezanneComboBoxLayout(this);
	}

	protected JButton getArrowButton() {
		return this.arrowButton;
	}

	protected Component getEditorComponent() {
		return this.editor;
	}

	@Override
	protected Rectangle rectangleForCurrentValue() {
		return super.rectangleForCurrentValue();
	}

	protected void setMinimumSizeDirty(boolean minimumSizeDirty) {
		this.isMinimumSizeDirty = minimumSizeDirty;
	}

	public ComboBoxListenerAdapter getRendererSupport() {
		return this.rendererSupport;
	}

	// String constants, XOR-encoded with a five-value key and decoded once at class load.
	private static final String[] DECODED;

	static {
		String[] encoded = { "", "", "", "", "", "" };
		DECODED = new String[encoded.length];
		// Each char is XORed with a key picked by its position mod 5, so position 5 reuses the key
		// of position 0.
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			int position = 0;
			while (position < chars.length) {
				int key;
				switch (position % 5) {
					case 0:
						key = 20;
						break;
					case 1:
						key = 117;
						break;
					case 2:
						key = 50;
						break;
					case 3:
						key = 88;
						break;
					default:
						key = 36;
						break;
				}
				chars[position] ^= key;
				position++;
			}
			// Interning makes each result identical to any equal interned string, such as a string
			// literal.
			DECODED[index] = new String(chars).intern();
		}
	}

	/**
	 * Same as {@link #getComponent()}.
	 */
	public JComboBox getJComponent() {
		return getComponent();
	}

    /**
     * @return The name of the style binding that subclasses use instead of the default one, <code>null</code> for
     *         the default.
     */
    public String getCustomStyleBindingValue() {
        return null;
    }

	@Override
	public JComboBox getComponent2() {
		return getComponent();
	}

	/**
	 * Same as {@link #getComponent()}.
	 */
	public JComboBox getComboBox() {
		return getComponent();
	}

	/** The style context of the combo box, created on first use. */
	protected CezanneContext<JComboBox> context;

	/**
	 * @return The style context of the combo box, used by the combo box services to look up colors and borders.
	 */
	public CezanneContext<JComboBox> getContext() {
		JComboBox combo = getComponent();
		// The context is rebuilt when it is missing or was made for another component.
		if (this.context == null || this.context.getComponent() != combo) {
			this.context = CezanneUtil.createContext(this, combo);
		}
		return this.context;
	}
}
