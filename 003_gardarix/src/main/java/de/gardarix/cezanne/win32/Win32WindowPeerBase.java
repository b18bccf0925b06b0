/*
 * Fills in the peer-dependent parts of Win32WindowController using the AWT Windows peer classes,
 * which it looks up through CezanneJVMInternals. These parts read a window's native handle,
 * replace its surface, test whether the surface is of the opaque type and read its display scale.
 * The SurfaceData scale methods and the opaque type are named by strings built in the static
 * initializer. They are reached through SafeMethod and SafeType, each created with a default
 * value.
 */
package de.gardarix.cezanne.win32;

import de.gardarix.cezanne.jvm.CezanneJVMInternals;
import de.gardarix.cezanne.platform.DisplayScale;
import de.gardarix.cezanne.util.SafeMethod;
import de.gardarix.cezanne.util.SafeType;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Window;

import sun.awt.windows.WComponentPeer;
import sun.java2d.SurfaceData;

@CodeGroup("cezanne-win32")
public abstract class Win32WindowPeerBase extends Win32WindowController {

	protected static final SafeType opaqueCheck;

	protected static final SafeMethod.NoArgMethod<SurfaceData, Integer> intScaleFactor;

	protected static final SafeMethod.NoArgMethod<SurfaceData, Double> doubleScaleX;

	protected static final SafeMethod.NoArgMethod<SurfaceData, Double> doubleScaleY;

	private static final String[] strings;

	static {
		// The strings array must be filled before the SafeMethod and SafeType fields, which read
		// entries 0 to 3 from it.
		strings = new String[] { descramble(""), descramble(""), descramble(""), descramble("") };
		doubleScaleX = new SafeMethod.NoArgMethod<>(SurfaceData.class,
		                Win32WindowPeerBase.strings[1], Double.valueOf(1d));
		doubleScaleY = new SafeMethod.NoArgMethod<>(SurfaceData.class,
		                Win32WindowPeerBase.strings[3], Double.valueOf(1d));
		intScaleFactor = new SafeMethod.NoArgMethod<>(SurfaceData.class,
		                Win32WindowPeerBase.strings[2], Integer.valueOf(1));
		opaqueCheck = new SafeType(Win32WindowPeerBase.strings[0], true);
	}

	/**
	 * Decodes an obfuscated string constant by XOR-ing each character with a rotating key.
	 */
	private static String descramble (String pScrambled) {
		// Keys cycle by index modulo 5; for example, index 4 falls to the default branch and uses
		// key 62, and index 5 starts the cycle again with 81.
		char[] chars = pScrambled.toCharArray();
		int index = 0;
		while (index < chars.length) {
			int key;
			switch (index % 5) {
				case 0:
					key = 81;
					break;
				case 1:
					key = 73;
					break;
				case 2:
					key = 90;
					break;
				case 3:
					key = 2;
					break;
				default:
					key = 62;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}
		return new String(chars).intern();
	}

	/* (non-Javadoc)
	 * @see de.gardarix.cezanne.win32.Win32WindowController#replaceSurface(java.awt.Window)
	 */
	@Override
	public boolean replaceSurface(Window window) {
		// Returns false without touching any surface when the window has no peer yet.
		WComponentPeer peer = getPeer(window);
		if (peer == null) {
			return false;
		}
		peer.replaceSurfaceData();
		return true;
	}

	@Override
	protected long getWindowHandle (Window pWindow) {
		WComponentPeer peer = getPeer(pWindow);
		if (peer == null) {
			/*
			 * The window has no peer, yet
			 */
			return -1l;
		}
		// Callers tell the no-peer case apart by the -1 returned above.
		return peer.getHWnd();
	}

	protected WComponentPeer getPeer (Component pComponent) {
		// The cast requires the peer to be a WComponentPeer.
		return (WComponentPeer) CezanneJVMInternals.get().getPeer2(pComponent);
	}

	@Override
	protected boolean hasOpaqueSurface(Window pWindow) {
		// Expects the window to have a peer, since getPeer's result is dereferenced without a null
		// check.
		WComponentPeer windowPeer = getPeer(pWindow);
		SurfaceData surfaceData = windowPeer.getSurfaceData();
		return opaqueCheck.isInstance(surfaceData);
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * de.gardarix.cezanne.win32.Win32WindowController#getDpiScale(java.awt.
	 * Window)
	 */
	@Override
	public DisplayScale getDpiScale (Window pWindow) {
		WComponentPeer windowPeer = getPeer(pWindow);
		if (windowPeer != null) {
			SurfaceData surfaceData = windowPeer.getSurfaceData();
			if (surfaceData != null) {
				// Per-axis double scales take priority. The integer factor applies only when
				// either double method is unavailable, and it is used for both axes; for example,
				// a factor of 2 yields DisplayScale(2, 2).
				if (doubleScaleX.isAvailable() &&
				                doubleScaleY.isAvailable()) {
					double scaleX = doubleScaleX
					                .invoke(surfaceData).doubleValue();
					double scaleY = doubleScaleY
					                .invoke(surfaceData).doubleValue();
					return new DisplayScale(scaleX, scaleY);
				}
				else if (intScaleFactor.isAvailable()) {
					int scaleFactor = intScaleFactor
					                .invoke(surfaceData).intValue();
					return new DisplayScale(scaleFactor, scaleFactor);
				}
			}
		}
		// Reached when there is no peer, no surface, or neither scale method is available.
		return super.getDpiScale(pWindow);
	}

}
