package de.gardarix.cezanne.devtools.action;

import de.gardarix.cezanne.Refreshable;
import de.gardarix.cezanne.service.CezanneServiceLocator;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * A {@link AbstractAction} implementation which invokes a refresh() call on a Service implementing the {@link Refreshable}
 * interface.
 */
@CodeGroup("cezanne-devtools")
public class ServiceInvokingAction extends AbstractAction
{
    private static final long serialVersionUID = 1L;

    protected static final CezanneLogger logger = CezanneLogger.getLogger(ServiceInvokingAction.class);
    private static final String[] messages = new String[]
    {
        decode(""),
        decode("")
    };

    /**
     * This forwards every incoming action to the {@link Refreshable#refresh()} call. If the {@link Refreshable} service could
     * not be found, a warning is logged.
     */
    @Override
    public void actionPerformed(final ActionEvent event)
    {
        final Refreshable refreshable = CezanneServiceLocator.getService(Refreshable.class);
        if (refreshable == null)
        {
            logger.warn(this, messages[0] + messages[1]);
            return;
        }
        refreshable.refresh();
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
            switch (index % 5)
            {
                case 0:
                    mask = 100;
                    break;
                case 1:
                    mask = 111;
                    break;
                case 2:
                    mask = 26;
                    break;
                case 3:
                    mask = 23;
                    break;
                default:
                    mask = 40;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }
}
