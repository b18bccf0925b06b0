package de.gardarix.cezanne.win32;

import de.gardarix.util.integrated.CodeGroup;

/**
 * Gives the native management of a window up, on the event dispatch thread.
 */
@CodeGroup("cezanne-win32")
class WindowReleaseTask implements Runnable {

	protected final NativeWindowDecorator owner;
	/**
	 * The state is fixed when the task is made, and run hands that same state to releaseWindow.
	 */
	protected final NativeWindowDecorator.NativeWindowState state;

	WindowReleaseTask(NativeWindowDecorator owner, NativeWindowDecorator.NativeWindowState state) {
		this.owner = owner;
		this.state = state;
	}

	@Override
	public void run() {
		owner.releaseWindow(state);
	}
}
