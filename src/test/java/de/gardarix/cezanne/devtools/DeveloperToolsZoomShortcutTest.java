/*
 * Turns on the theme shortcuts and sets the zoom key stroke to "ctrl alt R" through system
 * properties, then installs the Textile look and feel. It gets the look and feel's developer tools
 * and feeds a matching key press to their key processor. It records the global scale before and
 * after. Afterwards, restore clears both properties and reinstalls Metal.
 */
package de.gardarix.cezanne.devtools;

import static org.junit.Assert.assertTrue;

import de.gardarix.cezanne.CezanneLookAndFeel;
import de.gardarix.cezanne.scaling.CezanneScaling;
import de.gardarix.laf.textile.TextileLookAndFeel;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.junit.After;
import org.junit.Test;

/** With the theme shortcuts switched on, the configured zoom key stroke raises the global scale. */
public class DeveloperToolsZoomShortcutTest {

    @After
    public void restore() throws Exception {
        // Both properties are cleared so later tests start with the shortcuts off.
        System.clearProperty("cezanne.themeShortcuts");
        System.clearProperty("cezanne.zoomShortcut");
        SwingUtilities.invokeAndWait(() -> {
            try {
                UIManager.setLookAndFeel(new MetalLookAndFeel());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    @Test
    public void zoomShortcutRaisesGlobalScale() throws Exception {
        // The properties are set before the look and feel is installed below.
        System.setProperty("cezanne.themeShortcuts", "true");
        System.setProperty("cezanne.zoomShortcut", "ctrl alt R");
        // Slots: the tools, the processor's return value, and the scale before and after the key
        // event.
        Object[] result = new Object[4];
        SwingUtilities.invokeAndWait(() -> {
            try {
                UIManager.setLookAndFeel(new TextileLookAndFeel());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            CezanneLookAndFeel laf = (CezanneLookAndFeel) UIManager.getLookAndFeel();
            CezanneDeveloperTools tools = laf.getDeveloperTools();
            result[0] = tools;
            // If the tools are of another type or have no processor, slots 1 to 3 stay null and
            // the assertions below fail with a message saying which.
            if (tools instanceof DeveloperToolsProvider && tools.keyShortcutProcessor != null) {
                float before = CezanneScaling.getGlobalScale(laf, 0);
                // The CTRL and ALT masks with VK_R match the "ctrl alt R" key stroke set above.
                KeyEvent event = new KeyEvent(new JPanel(), KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
                        InputEvent.CTRL_DOWN_MASK | InputEvent.ALT_DOWN_MASK, KeyEvent.VK_R, KeyEvent.CHAR_UNDEFINED);
                result[1] = tools.keyShortcutProcessor.postProcessKeyEvent(event);
                result[2] = before;
                result[3] = CezanneScaling.getGlobalScale(laf, 0);
            }
        });
        assertTrue("developer tools: " + result[0], result[0] instanceof DeveloperToolsProvider);
        assertTrue("key event consumed by the processor", Boolean.TRUE.equals(result[1]));
        // The scales come back boxed as Float and are unboxed for the comparison.
        assertTrue("scale " + result[2] + " -> " + result[3], (Float) result[3] > (Float) result[2]);
    }
}
