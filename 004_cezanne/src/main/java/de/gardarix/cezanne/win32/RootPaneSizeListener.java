/*
 * One-shot listener that refreshWindowLayout adds together with MinimalisticResizeSupport: on the
 * window's first resize it removes itself and uninstalls that support again.
 */
package de.gardarix.cezanne.win32;

import de.gardarix.cezanne.platform.PlatformUtil;
import de.gardarix.cezanne.swing.rootpane.MinimalisticResizeSupport;
import de.gardarix.cezanne.util.CezanneJavaUtil;

import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JRootPane;

class RootPaneSizeListener extends ComponentAdapter {

    final NativeWindowDecorator owner;

    private static final String logTag = NativeWindowDecorator.decodeString("", 73, 70, 117, 113, 117);

    RootPaneSizeListener(NativeWindowDecorator owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void componentResized(ComponentEvent e) {
        // The listener is only ever added to a Window, so the cast holds.
        Window window = (Window) e.getComponent();

        // This will only execute once!
        window.removeComponentListener(this);
        JRootPane root = CezanneJavaUtil.getRootPane(window);
        if (root == null) {
            return;
        }
        // The listener was already removed above, so a window without a root pane loses it too.
        MinimalisticResizeSupport.uninstall(root);
        PlatformUtil.logger.debug(this, logTag);
    }
}
