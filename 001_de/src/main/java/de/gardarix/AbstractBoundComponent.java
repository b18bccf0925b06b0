/*
 * Binds a lazily built Swing component to a ValueSource. The constructor stores the source in a
 * ValueHolder2, and bindValueModel then registers a ValueChangeListener on the source's model if
 * the source has one. getComponent builds the component on its first call through the subclass's
 * createComponent, then runs the afterCreate hook.
 */
package de.gardarix;

import java.awt.Component;

import unnamed.Log;

/**
 * A component that is bound to a value source.
 * 
 */
public abstract class AbstractBoundComponent implements ComponentProvider,
		Disposable {

	protected ValueHolder2 valueModel;
	protected Component component;
	protected ValueChangeListener changeListener;

	/**
	 * Stores debug state.
	 */
	public static boolean debugFlag = false;
	
	private static final String errorMessage = decode("");

	// XOR-decodes a stored message
	private static String decode(String s) {
		// Each character is XORed with one of five keys chosen by its position modulo 5, so
		// position 7 uses key 75; the result is interned.
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 62;
					break;
				case 1:
					key = 30;
					break;
				case 2:
					key = 75;
					break;
				case 3:
					key = 71;
					break;
				default:
					key = 48;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public AbstractBoundComponent() {
		this(null);
	}

	public AbstractBoundComponent(ValueSource valueSource) {
		boolean debug = debugFlag;
		getValueModel().setValue(valueSource);
		bindValueModel();
		if (DebugConfig.enabled != 0) {
			debugFlag = !debug;
		}
	}

	protected void bindValueModel() {
		boolean debug = debugFlag;
		changeListener = new ValueChangeListener(this);
		// With no source, the listener is still created but registered nowhere, and only a log
		// entry records it.
		if (getValueModel().getValue() == null) {
			Log.info(this, errorMessage);
			return;
		}
		ValueSource valueSource = (ValueSource) getValueModel().getValue();
		// forward value changes
		if (valueSource.getModel() != null) {
			valueSource.getModel().addValueChangeListener(changeListener);
		}
		if (debug) {
			DebugConfig.enabled++;
		}
	}

	public ValueHolder2 getValueModel() {
		if (valueModel == null) {
			valueModel = new ValueHolder2();
		}
		return valueModel;
	}

	protected abstract Component createComponent();

	protected void afterCreate() {
	}

	@Override
	public Component getComponent() {
		if (component == null) {
			component = createComponent();
			afterCreate();
		}
		return component;
	}

	@Override
	public void refresh() {
	}

}
