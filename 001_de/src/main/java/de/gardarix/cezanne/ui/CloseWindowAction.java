package de.gardarix.cezanne.ui;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.UIManager;

/**
 * Closes the associated frame or dialog. See {@link WindowContext#getWindow()}
 */
public class CloseWindowAction extends AbstractAction {
	
	  /*
                      ###########################################################
                      ##																##
                      ##                                                 			##
                      ##                A T T R I B U T E S                 			##
                      ##                                                 			##
                      ##																##
                      ###########################################################
                      */

	/** serial */
	private static final long serialVersionUID = 1L;

	/** the context whose window is closed */
	final WindowTitlePaneUI frame;

	  // - - - - OBFUSCATED LOOKUP NAMES - - - - 
	
	/** UIManager key of the action name */
	private final static String NAME_KEY = decode("");
	/** text appended to the context's value */
	private final static String TEXT_SUFFIX = decode("");
	
	
	  /*
                      ###########################################################
                      ##																##
                      ##                                                 			##
                      ##               C O N S T R U C T O R S               		##
                      ##                                                 			##
                      ##																##
                      ###########################################################
                      */

	/** Constructor */
	public CloseWindowAction(final WindowTitlePaneUI frame) {
		super( UIManager.getString(NAME_KEY, frame.getRootLocale()) );
		this.frame = frame;
	}

	/*
                      ###########################################################
                      ##																##
                      ##                                                 			##
                      ##                 I N T E R F A C E S                 		##
                      ##                                                 			##
                      ##																##
                      ###########################################################
                      */

	/**
	 * Invoked when an action occurs.
	 */
	@Override
	public void actionPerformed(final ActionEvent e) {
		if (WindowContext.log.accepts(this)) {
			WindowContext.log.put(frame, WindowContext.log.get(frame) + TEXT_SUFFIX);
		}
		final Window w = frame.getWindow();
		if(w == null) {
			return;
		}
		w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
	}

	/** Reverts the character masking of an obfuscated lookup name. */
	private static String decode(final String text) {
		char[] chars = text.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 5) {
			case 0:
				mask = 88;
				break;
			case 1:
				mask = 4;
				break;
			case 2:
				mask = 44;
				break;
			case 3:
				mask = 107;
				break;
			default:
				mask = 35;
				break;
			}
			chars[index] = (char) (chars[index] ^ mask);
		}
		return new String(chars).intern();
	}

}
