/*
 * Builds the error page for an ErrorResult parameter. createComponent defers to the superclass
 * when the settings have no parent; otherwise it returns an ErrorDialogProvider whose details
 * panel is built from that parent as an ErrorComponent. configureButtons marks the button panel
 * selected only when a parent exists. configureText picks label and text message keys by the kind
 * of Throwable and by the shared ValueHolder2.flag, which it flips whenever BasePanel.state is
 * non-zero.
 */
package de.gardarix.iconbook;

import de.gardarix.ComponentProvider;
import de.gardarix.iconbook.app.Messages;
import de.gardarix.iconbook.view.BasePanel;
import unnamed.DialogSettings;
import unnamed.ErrorComponent;
import unnamed.SelectableButtonPanel;
import unnamed.TextBuffer;

import java.io.FileNotFoundException;

public class ErrorPageBuilder extends AbstractErrorPage {

	private static final long serialVersionUID = 1L;
	
	private static final String[] messages;
	static {
		final String[] result = new String[5];
		for (int n = 0; n < result.length; n++) {
			result[n] = decode("");
		}
		messages = result;
	}
	
	private static String decode(String encoded) {
		final char[] chars = encoded.toCharArray();
		int index = 0;
		// xor every character with a key cycling over five values
		while (index < chars.length) {
			int key;
			switch (index % 5) {
				case 0:
					key = 124;
					break;
				case 1:
					key = 113;
					break;
				case 2:
					key = 105;
					break;
				case 3:
					key = 51;
					break;
				default:
					key = 12;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}
		return new String(chars).intern();
	}
	
	private boolean hasFailure(DialogSettings buffer) {
		return buffer.getParent() != null;
	}
	
	@Override
	protected ComponentProvider createComponent(DialogSettings renderer) {
		// if an error component is present render the error dialog
		if (renderer.getParent() == null) {
			return super.createComponent(renderer);
		} else {
			ErrorDialogProvider result = new ErrorDialogProvider(renderer, true);
			// hasFailure is always true here, since this branch runs only for a non-null parent;
			// the cast needs that parent to be an ErrorComponent.
			if (hasFailure(renderer)) result.setDetails(new ErrorDetailsPanel((ErrorComponent)renderer.getParent(), true));
			return result;
		}
	}
	
	@Override
	protected void configureButtons(SelectableButtonPanel buttonPanel, TextBuffer buffer) {
		buttonPanel.setSelected(hasFailure(buffer));
	}
	
	@Override
	protected void configureText(TextBuffer buffer) {
		boolean flag = ValueHolder2.flag;
		ErrorResult result = (ErrorResult)getParameter();
        Throwable t = result.getError();
		// A missing file gets fixed label and text keys and returns early, skipping the error
		// context and the flag flip at the end.
		if (t instanceof FileNotFoundException) {
			buffer.setLabel(Messages.getInstance().getString(ErrorPageBuilder.messages[0]));
			buffer.setTextValue(Messages.getInstance().getString(ErrorPageBuilder.messages[2]));
			return;
		} else {
			if (t != null) {
				buffer.setContext(new ErrorComponent(((ErrorResult)getParameter()).getError()));
				buffer.setActive(true);
			}
			// set label according to result
			if (t instanceof Exception) {
				buffer.setLabel(((Exception)t).getMessage());
				// When flag is set, a message key replaces the exception's own message as label.
				if (flag)
				{buffer.setLabel(Messages.getInstance().getString(ErrorPageBuilder.messages[4]));}
			} else {
				buffer.setLabel(Messages.getInstance().getString(ErrorPageBuilder.messages[4]));
			}
			if (hasFailure(buffer)) {
				buffer.setTextValue(Messages.getInstance().getString(ErrorPageBuilder.messages[3]));
				if (flag) {buffer.setTextValue(Messages.getInstance().getString(ErrorPageBuilder.messages[1]));}
			} else {
				buffer.setTextValue(Messages.getInstance().getString(ErrorPageBuilder.messages[1]));
			}
		}
		// Flips the shared flag for the next call; while state is 0 it is left unchanged.
		if (BasePanel.state != 0) ValueHolder2.flag = !flag;
	}

}
