package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class CommitOnFocusLoss extends FocusAdapter {
	private CommitOnFocusLoss() {
		super();
	}

	/**
	 * Constructor for the classes of this package that create the shared instance.
	 */
	CommitOnFocusLoss(Object marker) {
		this();
	}

	@Override
	public void focusLost(FocusEvent evt) {
		if (!evt.isTemporary())
			CommitTrigger.getInstance().triggerCommit();
	}
}
