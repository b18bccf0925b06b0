/*
 * Runs the target's prepare step at most once and only after the update is enabled, then reports
 * the target's readiness on each update call.
 */
package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

@CodeGroup("cezanne-core")
public class DeferredUpdate {

	protected PaintableUI<?> target;

	protected boolean enabled;
	protected boolean done;
	protected boolean running;


	public DeferredUpdate(PaintableUI<?> target, boolean enabled) {
		this.target = target;
		this.enabled = enabled;
	}


	public void onComplete() {
		;
	}


	public DeferredUpdate enable() {
		enabled = true;
		return this;
	}


	public boolean update() {
		// guards against re-entrant calls while preparing.
		if (running) {
			return false;
		}
		else if (!done) {
			if (!enabled) {
				return false;
			}
			running = true;

			try {
				target.prepare();
			}
			finally {
				// done is set even when prepare throws, so a failed preparation is never retried.
				done = true;
				running = false;
			}
		}

		return target.isReady();
	}

}
