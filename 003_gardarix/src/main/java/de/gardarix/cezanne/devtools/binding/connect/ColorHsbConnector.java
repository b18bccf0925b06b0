package de.gardarix.cezanne.devtools.binding.connect;

import de.gardarix.cezanne.color.CezanneColorUtil;
import de.gardarix.cezanne.devtools.binding.Binding;
import de.gardarix.cezanne.devtools.binding.ValueModel;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Connect the alpha, hue, saturation and brightness values for a color with a color model, in both directions.
 */
@CodeGroup("cezanne-devtools")
public class ColorHsbConnector implements Binding, PropertyChangeListener {

	// ========= MODELS

	/**
	 * Color value model.
	 */
	protected ValueModel<Color> colorModel;

	/**
	 * Alpha (range 0..1) value model.
	 */
	protected ValueModel<Float> alpha;

	/**
	 * Hue (range 0..1) value model.
	 */
	protected ValueModel<Float> hue;

	/**
	 * Saturation (range 0..1) value model.
	 */
	protected ValueModel<Float> saturation;

	/**
	 * brightness (range 0..1) value model.
	 */
	protected ValueModel<Float> brightness;

	// ========= INNER STATE

	/**
	 * Flag used to avoid circular updates.
	 */
	protected boolean updating;

	// ========= INITIALISATION

	/**
	 * Initialise the connectors and synchronise the initial values.
	 * 
	 * @param colorModel
	 *            color model instance; may not be <code>null</code>
	 * @param alpha
	 *            transparency value model instance; may not be <code>null</code>
	 * @param hue
	 *            hue value model instance; may not be <code>null</code>
	 * @param saturation
	 *            saturation value model instance; may not be <code>null</code>
	 * @param brightness
	 *            brightness value model instance; may not be <code>null</code>
	 */
	public ColorHsbConnector(ValueModel<Color> colorModel, ValueModel<Float> alpha, ValueModel<Float> hue,
			ValueModel<Float> saturation, ValueModel<Float> brightness) {
		super();
		this.colorModel = colorModel;
		this.alpha = alpha;
		this.hue = hue;
		this.saturation = saturation;
		this.brightness = brightness;
		this.colorModel.addPropertyChangeListener(this);
		this.alpha.addPropertyChangeListener(this);
		this.hue.addPropertyChangeListener(this);
		this.saturation.addPropertyChangeListener(this);
		this.brightness.addPropertyChangeListener(this);
		syncFromColor();
	}

	/**
	 * Release the value models.
	 */
	@Override
	public void release() {
		this.colorModel.removePropertyChangeListener(this);
		this.alpha.removePropertyChangeListener(this);
		this.hue.removePropertyChangeListener(this);
		this.saturation.removePropertyChangeListener(this);
		this.brightness.removePropertyChangeListener(this);
	}

	// ========= VALUE FLOW

	/**
	 * Get a property change event. Avoid circular updating.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		if (updating) {
			// avoid to synchronise the same thing twice
			return;
		}
		try {
			updating = true;
			if (event.getSource() == colorModel) {
				syncFromColor();
			} else {
				syncToColor();
			}
		} finally {
			updating = false;
		}
	}

	/**
	 * Sync the values of the alpha, hue, saturation and brightness models from the current color.
	 */
	protected void syncFromColor() {
		float[] ahsb = CezanneColorUtil.colorToAHSB(colorModel.getValue(), null);
		alpha.setValue(ahsb[0]);
		hue.setValue(ahsb[1]);
		saturation.setValue(ahsb[2]);
		brightness.setValue(ahsb[3]);
	}

	/**
	 * Sync the values of the alpha, hue, saturation and brightness models to the current color.
	 */
	protected void syncToColor() {
		float[] ahsb = new float[4];

		// a null value counts as 0
		Number na = alpha.getValue();
		ahsb[0] = na == null ? 0f : na.floatValue();

		Number nh = hue.getValue();
		ahsb[1] = nh == null ? 0f : nh.floatValue();

		Number ns = saturation.getValue();
		ahsb[2] = ns == null ? 0f : ns.floatValue();

		Number nb = brightness.getValue();
		ahsb[3] = nb == null ? 0f : nb.floatValue();

		Color color = CezanneColorUtil.adjustToPrevious(new Color(CezanneColorUtil.ahsbToInt(ahsb), true),
				colorModel.getValue());
		colorModel.setValue(color);
	}

}
