package de.gardarix.cezanne.devtools.action;

import de.gardarix.cezanne.config.CezanneConfig;
import de.gardarix.cezanne.devtools.DeveloperToolsProvider;
import de.gardarix.cezanne.util.FontTransform;
import de.gardarix.cezanne.util.Notifier;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Debugging action for stepping through the operation modes of Cezanne. After the last mode
 * the transparency flag is toggled and the modes start over.
 */
@CodeGroup("cezanne-devtools")
public class ToggleModeAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	/** the dev tools used to reach the configuration */
	protected DeveloperToolsProvider devTools;

	/**
	 * Constructor.
	 * 
	 * @param devTools
	 *            the dev tools used to reach the configuration.
	 */
	public ToggleModeAction(DeveloperToolsProvider devTools) {
		super();
		this.devTools = devTools;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent
	 * )
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		CezanneConfig config = devTools.getLookAndFeel().getConfig();
		de.gardarix.cezanne.config.ModeSettings.Mode mode = config.getModeProperty()
				.getValue();
		boolean transparent = config.getTransparentProperty()
				.isValue();
		int index = config.getModeProperty().getValue().ordinal() + 1;
		if (index >= de.gardarix.cezanne.config.ModeSettings.Mode.values().length) {
			index -= de.gardarix.cezanne.config.ModeSettings.Mode.values().length;
			transparent = !transparent;
		}
		mode = de.gardarix.cezanne.config.ModeSettings.Mode.values()[index];
		config.getModeProperty().setValueFromString(mode.toString());
		config.getTransparentProperty().setValueFromString(
				Boolean.toString(transparent));

		Notifier.show(new FontTransform(null, texts[3]
				+ mode.toString() + texts[2] + (transparent ? texts[1] : texts[0]),
				3000));
	}

	private static final String[] texts;

	// decodes the XOR-encoded message texts
	static {
		String[] decoded = new String[] { "", "", "", "" };
		for (int index = 0; index < decoded.length; index++) {
			char[] chars = decoded[index].toCharArray();
			int position = 0;
			while (position < chars.length) {
				int key;
				switch (position % 5) {
				case 0:
					key = 61;
					break;
				case 1:
					key = 68;
					break;
				case 2:
					key = 111;
					break;
				case 3:
					key = 55;
					break;
				default:
					key = 94;
					break;
				}
				chars[position] = (char) (chars[position] ^ key);
				position++;
			}
			decoded[index] = new String(chars).intern();
		}
		texts = decoded;
	}
}
