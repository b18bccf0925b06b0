package de.gardarix.cezanne;

import de.gardarix.cezanne.util.log.Logger;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that changes the log level of the Cezanne loggers when executed.
 * <p>
 * Each execution switches to the next log level, wrapping around after the last one.
 */
@CodeGroup("cezanne-core")
public class LogLevelToggleAction extends AbstractAction
{
	private static final long serialVersionUID = 1L;

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e)
	{
		Logger logger = Logger.getLogger(strings[1]);
		Logger.Level level = logger.getLogLevel();
		Logger.Level next = Logger.Level.values()[(level.ordinal() + 1) % Logger.Level.values().length];
		logger.setLogLevel(next);

		Notifier.showMessage(null, new StatusMessage(strings[2] + level.name() + strings[0]
				+ next.name() + ""), 2000);
	}

	private static final String[] strings=
	{
		decode(""),
		decode(""),
		decode(""),
	};

	/**
	 * Decodes an obfuscated string literal by XOR-ing each character with a rotating key.
	 */
	private static String decode(String text)
	{
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 120;
					break;
				case 1:
					key = 107;
					break;
				case 2:
					key = 34;
					break;
				case 3:
					key = 79;
					break;
				default:
					key = 93;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
