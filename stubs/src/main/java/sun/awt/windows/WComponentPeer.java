/*
 * Stand-in for sun.awt.windows.WComponentPeer (the JDK's Windows component peer, absent from
 * non-Windows JDKs); it has only the members the project calls. On Windows the JDK's own class is used.
 */
package sun.awt.windows;

import java.awt.peer.ComponentPeer;

import sun.java2d.SurfaceData;

public abstract class WComponentPeer implements ComponentPeer {

	/**
	 * Abstract here, unlike the JDK class, which implements these methods.
	 */
	public abstract long getHWnd();

	public abstract SurfaceData getSurfaceData();

	public abstract void replaceSurfaceData();
}
