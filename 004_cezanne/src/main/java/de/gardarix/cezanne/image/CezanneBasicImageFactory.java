package de.gardarix.cezanne.image;

import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.UIDefaults;

@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneBasicImageFactory implements PropertyChangeListener {

	/**
	 * A filter for post-processing images according to the look and feel. May be <code>null</code>.
	 */
	protected static CezanneImageFilter lafPostProcessFilter;
	protected static int instanceCounter;

	/**
	 * Name of the {@link UIDefaults} property holding the color.
	 */
	protected String colorPropertyName;

	/**
	 * Name of the {@link UIDefaults} property holding the source color.
	 */
	protected String sourceColorPropertyName;

	/**
	 * The {@link UIDefaults} that provide the colors for this factory.
	 */
	protected UIDefaults uiDefaults;

	/**
	 * Serial number that is renewed whenever the colors or the state of this factory change.
	 */
	protected int serialNumber;

	protected transient Color color;
	protected transient Color sourceColor;
	protected transient Object sourceValue;

	public CezanneBasicImageFactory(String lafDefaultsColorPropertyName) {
		this(lafDefaultsColorPropertyName, null);
	}

	public CezanneBasicImageFactory(String lafDefaultsColorPropertyName, String lafDefaultsSourceColorPropertyName) {
		this.colorPropertyName = lafDefaultsColorPropertyName;
		this.sourceColorPropertyName = lafDefaultsSourceColorPropertyName;

		serialNumber = nextSerialNumber();
	}

	public UIDefaults getUIDefaults() {
		return uiDefaults;
	}

	public void setUIDefaults(UIDefaults uiDefaults) {
		if (this.uiDefaults == uiDefaults) {
			return;
		}

		if (this.uiDefaults != null) {
			this.uiDefaults.removePropertyChangeListener(this);
		}

		this.uiDefaults = uiDefaults;

		if (this.uiDefaults != null) {
			this.uiDefaults.addPropertyChangeListener(this);
		}

		updateColors();
	}

	@Override
	public void propertyChange(PropertyChangeEvent pce) {
		if (colorPropertyName == null || pce.getSource() != getUIDefaults()) {
			return;
		}

		String propertyName = pce.getPropertyName();

		if (propertyName == null || CezanneJavaUtil.equals(colorPropertyName, propertyName)
			|| CezanneJavaUtil.equals(sourceColorPropertyName, propertyName)) {
			updateColors();
		}
	}

	/**
	 * Reads the colors from the {@link UIDefaults} and renews the serial number if they changed.
	 */
	protected void updateColors() {
		if (getUIDefaults() == null) {
			if (color != null) {
				color = null;
				serialNumber = nextSerialNumber();
			}

			return;
		}

		Color newColor = null;

		if (colorPropertyName != null) {
			Color unprotectedColor = getUIDefaults().getColor(colorPropertyName);

			if (unprotectedColor != null) {
				newColor = new Color(unprotectedColor.getRGB(), true);
			}
		}

		Color newSourceColor = null;

		if (sourceColorPropertyName != null) {
			Color sourceColor = getUIDefaults().getColor(sourceColorPropertyName);

			if (sourceColor != null) {
				newSourceColor = new Color(sourceColor.getRGB(), true);
			}
		}

		if (!CezanneJavaUtil.equals(color, newColor) || !CezanneJavaUtil.equals(sourceColor, newSourceColor)) {
			color = newColor;
			sourceColor = newSourceColor;
			serialNumber = nextSerialNumber();
		}
	}

	/**
	 * Returns the serial number of this factory. It is renewed whenever the state of the factory changed.
	 * 
	 * @return The current serial number.
	 */
	public synchronized int getSerialNumber() {
		if (checkStateChanged()) {
			serialNumber = nextSerialNumber();
		}

		return serialNumber;
	}

	/**
	 * Checks if the value returned by {@link #computeSourceValue()} changed since the last check.
	 * 
	 * @return <code>true</code> if the state changed; <code>false</code> otherwise.
	 */
	protected boolean checkStateChanged() {
		boolean ret = false;
		Object newSourceValue = computeSourceValue();
		if (!CezanneJavaUtil.equals(sourceValue, newSourceValue)) {
			sourceValue = newSourceValue;
			onStateChanged();
			ret = true;
		}

		return ret;
	}

	protected void onStateChanged() {
	}

	/**
	 * Returns the source value to base the {@link #serialNumber} on.
	 * 
	 */
	protected Object computeSourceValue() {
		return null;
	}

	protected static synchronized int nextSerialNumber() {
		return instanceCounter++;
	}

	@PrivateAPI
	public static CezanneImageFilter getLafPostProcessFilter() {
		return lafPostProcessFilter;
	}

	@PrivateAPI
	public static void setLafPostProcessFilter(CezanneImageFilter lafPostProcessFilter) {
		CezanneBasicImageFactory.lafPostProcessFilter = lafPostProcessFilter;
	}
}
