/*
 * A JSlider that takes over the slider UI's resize handling. After each UI install, updateUI
 * removes the component listeners that match uiType and sets sizeChanged if it removed any. From
 * then on, paintComponent calls a no-argument BasicSliderUI method whenever the current size
 * differs from lastSize. The constructors only pass their arguments on to JSlider.
 */
package de.gardarix.cezanne.devtools.fastj;

import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.SafeMethod;
import de.gardarix.cezanne.util.SafeType;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ComponentListener;

import javax.swing.BoundedRangeModel;
import javax.swing.JSlider;
import javax.swing.plaf.basic.BasicSliderUI;

@PrivateAPI
@CodeGroup("cezanne-devtools")
public class FastJSlider extends JSlider {

	private static final long serialVersionUID = 1L;

	/**
	 * Reflective handles: uiType picks out the UI listener to strip, and uiPaintMethod is the
	 * BasicSliderUI method run again after a resize.
	 */
	protected static final SafeType uiType = new SafeType(decode(""), true);
	protected static final SafeMethod.NoArgMethod<BasicSliderUI, Void> uiPaintMethod = new SafeMethod.NoArgMethod<BasicSliderUI, Void>(BasicSliderUI.class, decode(""), null);
	
	protected boolean sizeChanged;
	protected Dimension lastSize;
	
	@PrivateAPI
	public FastJSlider() {
	}

	@PrivateAPI
	public FastJSlider(BoundedRangeModel brm) {
		super(brm);
	}

	@PrivateAPI
	public FastJSlider(int orientation) {
		super(orientation);
	}

	@PrivateAPI
	public FastJSlider(int orientation, int min, int max, int value) {
		super(orientation, min, max, value);
	}

	@PrivateAPI
	public FastJSlider(int min, int max, int value) {
		super(min, max, value);
	}

	@PrivateAPI
	public FastJSlider(int min, int max) {
		super(min, max);
	}

	/** Decodes an obfuscated string constant. */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for(int i = 0; i < chars.length; i++) {
			int key;
			switch(i % 5) {
				case 0:
					key = 89;
					break;
				case 1:
					key = 38;
					break;
				case 2:
					key = 81;
					break;
				case 3:
					key = 113;
					break;
				default:
					key = 66;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	@Override
	protected void paintComponent(Graphics g) {
		// the UI's own listener was removed in updateUI, so react to size changes here
		if(sizeChanged) {
			// lastSize changes only here, so a given size is handled once, however many paints
			// follow at that size.
			Dimension current = getSize();
			if(!CezanneJavaUtil.equals(current, lastSize)) {
				lastSize = current;
				uiPaintMethod.invoke((BasicSliderUI) getUI());
			}
		}
		super.paintComponent(g);
	}
	
	@Override
	public void updateUI() {
		super.updateUI();
		// Resetting the flag first means a UI that is not a BasicSliderUI, installed later, never
		// reaches the BasicSliderUI cast in paintComponent.
		sizeChanged = false;
		if(getUI() instanceof BasicSliderUI) {
			for(ComponentListener l : getComponentListeners()) {
				if(uiType.isInstance(l)) {
					removeComponentListener(l);
					sizeChanged = true;
				}
			}
		}
	}
	
}
