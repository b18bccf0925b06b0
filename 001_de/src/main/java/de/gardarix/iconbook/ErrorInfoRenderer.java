package de.gardarix.iconbook;

import de.gardarix.ComponentProvider;
import unnamed.DialogSettings;
import unnamed.SelectableButtonPanel;
import unnamed.TextBuffer;

/**
 * <p>This {@link AbstractErrorPage} sub class renders the messages held by the
 * parameter.<br /> This renderer expects a {@link NamedValue} to be
 * passed in as parameter.</p>  
 */
public class ErrorInfoRenderer extends AbstractErrorPage {

	private static final long serialVersionUID = 1L;
	
	@Override
	protected ComponentProvider createComponent(DialogSettings renderer) {
		// if an error component is present render the error dialog
		if (renderer.getParent()==null) {
			return super.createComponent(renderer);
		} else {
			return new ErrorDialogProvider(renderer, false);
		}
	}
	
	@Override
	protected void configureButtons(SelectableButtonPanel buttonPanel, TextBuffer buffer) {
    	buttonPanel.setSelected(false);
    	Object parameter = getParameter();
    	NamedValue result = (NamedValue)parameter;
    	buttonPanel.addButton(0, result.getValue());
    	buttonPanel.addButton(1, result.getExtra());
	}
	
	@Override
	protected void configureText(TextBuffer buffer) {
		Object parameter = getParameter();
    	NamedValue result = (NamedValue)parameter;
		// set label according to result
		String label = result.getName();
		String text = result.getType();
		buffer.setLabel(label);
		// set individual text
		buffer.setTextValue(text);
	}

}
