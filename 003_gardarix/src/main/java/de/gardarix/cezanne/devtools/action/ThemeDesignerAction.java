/*
 * Looks up the developer tools of the current look and feel and asks them to start the theme
 * designer, showing a notification when no tools exist or starting fails. The notification texts
 * sit in a static array filled once at class load by the XOR routine below.
 */
package de.gardarix.cezanne.devtools.action;

import de.gardarix.cezanne.CezanneLookAndFeel;
import de.gardarix.cezanne.devtools.CezanneDeveloperTools;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.FontTransform;
import de.gardarix.cezanne.util.Notifier;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * An action which starts the theme designer.
 */
@CodeGroup("cezanne-devtools")
public class ThemeDesignerAction extends AbstractAction
{
    private static final long serialVersionUID = 1L;

    private static final String[] messages = new String[]
    {
        decode(""),
        decode("")
    };

    @Override
    public void actionPerformed(final ActionEvent evt)
    {
        final CezanneLookAndFeel laf = CezanneUtil.getCezanneLookAndFeel(null);
        // A missing look and feel and a look and feel without developer tools both end in the same
        // first message.
        final CezanneDeveloperTools tools = laf == null ? null : laf.getDeveloperTools();
        if (tools == null)
        {
            this.showMessage(messages[0]);
            // Returning here keeps startThemeDesigner from being called on a null reference.
            return;
        }
        // Only a false result leads to the second message; a successful start shows nothing.
        if (!tools.startThemeDesigner())
        {
            this.showMessage(messages[1]);
        }
    }

    /**
     * Show the given message as a notification.
     */
    protected void showMessage(final String message)
    {
        Notifier.show(new FontTransform(null, message, 3000));
    }

    /**
     * Decode an obfuscated message by XOR-ing each character with a repeating five-value mask.
     */
    private static String decode(final String encoded)
    {
        final char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++)
        {
            final int mask;
            // The mask repeats every five characters, so index 7 gives 7 % 5 = 2 and mask 41.
            switch (index % 5)
            {
                case 0:
                    mask = 28;
                    break;
                case 1:
                    mask = 57;
                    break;
                case 2:
                    mask = 41;
                    break;
                case 3:
                    mask = 29;
                    break;
                default:
                    mask = 103;
                    break;
            }
            // XOR with the same mask is its own inverse, so applying it twice restores a
            // character.
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }
}
