package de.gardarix.cezanne.win32;

import de.gardarix.util.integrated.CodeGroup;

/**
 * Updates the native style of a window after the desktop composition (DWM) was switched on or off.
 */
@CodeGroup("cezanne-win32")
class CompositionChangeTask implements Runnable {

	protected final NativeWindowDecorator owner;
	/**
	 * The handle is fixed when the task is made, and run updates that handle.
	 */
	protected final long nativeHandle;

	CompositionChangeTask(NativeWindowDecorator owner, long nativeHandle) {
		this.owner = owner;
		this.nativeHandle = nativeHandle;
	}

	@Override
	public void run() {
		owner.updateWindowStyle(nativeHandle);
	}
}
