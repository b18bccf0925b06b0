package de.gardarix.iconbook.view;

import com.jgoodies.binding.value.ValueHolder;
import com.jgoodies.binding.value.ValueModel;

import de.gardarix.iconbook.binding.BindingManager2;

import java.awt.Component;

import javax.swing.JPanel;

/**
 * Base of the views: holds the model of the view and builds the view's
 * component when it is first asked for.
 */
public abstract class BasePanel {

	public static int counter;

	public static int state;

	public static int BASE_DECODE_ADD1;

	protected final ValueModel modelHolder;

	protected final BindingManager2 binder = new BindingManager2();

	/** The root component, created by {@link #getComponent()}. */
	protected Component frame;

	public BasePanel(Object model) {
		// The second argument makes the holder compare by identity. Setting a different but equal
		// model still fires a change.
		this.modelHolder = new ValueHolder(model, true);
	}

	public ValueModel getModelHolder() {
		return modelHolder;
	}

	public ValueModel getValueModel() {
		return modelHolder;
	}

	/** @return the root component, or <code>null</code> before it is created */
	public Component getFrame() {
		return frame;
	}

	public BindingManager2 getBinder() {
		return binder;
	}

	/**
	 * Builds the component on the first call only. addListeners therefore runs once, after the
	 * component exists.
	 */
	public Component getComponent() {
		if (frame == null) {
			frame = createRootComponent();
			addListeners();
		}
		return frame;
	}

	public String getCardKey() {
		return getClass().getName();
	}

	public String getCardName() {
		return getCardKey();
	}

	/**
	 * Each factory step only delegates to the next, so a subclass overrides whichever level it
	 * needs. The default result is an empty JPanel.
	 */
	protected Component createRootComponent() {
		return createView();
	}

	protected Component createView() {
		return createContent();
	}

	protected Component createContent() {
		return createContentPanel();
	}

	protected Component createContentPanel() {
		return new JPanel();
	}

	/**
	 * Called once, right after frame is set, so frame is never null here.
	 */
	protected void addListeners() {
	}
}
