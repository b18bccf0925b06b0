/*
 * A Swing component whose look comes from a delegate built by DebugFlags.createUI. The constructor
 * calls updateUI, so the delegate is installed as soon as the component is created. getCezanneUI
 * casts the installed ui field back to DebugFlags.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.util.integrated.CodeGroup;

import javax.swing.JComponent;

@CodeGroup("cezanne-core")
public class CezanneComponent extends JComponent {
	private static final long serialVersionUID = 1L;

	public CezanneComponent() {
		updateUI();
	}

	/**
	 * Built once during class initialization by decode, before any constructor runs, and returned
	 * unchanged by getUIClassID.
	 */
	private static final String uiClassId = decode("");

	@Override
	public String getUIClassID() {
		return uiClassId;
	}

	@Override
	public void updateUI() {
		setUI( DebugFlags.createUI(this));
	}

	public DebugFlags getCezanneUI() {
		// Throws ClassCastException if setUI was given a delegate of another type.
		return (DebugFlags)ui;
	}

	/**
	 * Decodes a protected string constant.
	 */
	private static String decode( String value) {
		// Each character is XORed with the mask picked by its position modulo 5; for example,
		// index 7 uses the mask of case 2. The result is interned, so equal keys share one
		// instance.
		char[] ca = value.toCharArray();
		for( int i = 0; i < ca.length; i++) {
			int mask;
			switch( i % 5) {
				case 0: mask = 0x76; break;
				case 1: mask = 0x44; break;
				case 2: mask = 0x29; break;
				case 3: mask = 0x27; break;
				default: mask = 0x4c; break;
			}
			ca[i] = (char)( ca[i] ^ mask);
		}
		return new String( ca).intern();
	}
}
