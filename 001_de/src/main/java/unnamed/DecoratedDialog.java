package unnamed;

import de.gardarix.DebugConfig;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Graphics;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.WindowConstants;

/**
 * A dialog with a decorated root pane that does nothing on close by
 * itself and passes window events to its window listener.
 * 
 * @see JDialog
 * @see Dialog
 */
public class DecoratedDialog extends JDialog {

	protected ActionWindowListener windowHandler;

	public DecoratedDialog(Dialog owner) {
		super(owner);
		setup();
	}

	public DecoratedDialog(Frame owner) {
		super(owner);
		setup();
	}

	protected void setup() {
		int count = ModalDialog.toggle;

        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

		// enable decoration support
		getRootPane().setWindowDecorationStyle(JRootPane.PLAIN_DIALOG);

		// install window listener
		windowHandler = new ActionWindowListener();
		addWindowListener(windowHandler);

		if (DebugConfig.enabled != 0) {
			count++;
			ModalDialog.toggle = count;
		}

	}

	/**
	 * Sets the action of the dialog's window listener.
	 * 
	 * @param action
	 */
	public void addAction(Action action) {
		windowHandler.setAction(action);
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
	}

}
