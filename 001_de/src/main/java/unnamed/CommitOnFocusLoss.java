package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class CommitOnFocusLoss extends FocusAdapter {
	private CommitOnFocusLoss() {
		super();
	}

	@Override
	public void focusLost(FocusEvent evt) {
		if (!evt.isTemporary())
			CommitTrigger.getInstance().triggerCommit();
	}
}
