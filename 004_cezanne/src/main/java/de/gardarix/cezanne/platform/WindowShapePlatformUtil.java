/*
 * Platform util that gives Cezanne-styled root panes a window mouse handler and keeps each
 * window's native shape in step with the shape provider set on the root pane. Both entry points
 * first resolve the pane's CezanneRootPaneUI. When the pane has no such UI, they fall back to the
 * base class or do nothing.
 */
package de.gardarix.cezanne.platform;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneLookAndFeel;
import de.gardarix.cezanne.ProductProperties;
import de.gardarix.cezanne.ShapeProvider;
import de.gardarix.cezanne.config.CezanneConfig;
import de.gardarix.cezanne.jvm.CezanneJVMInternals;
import de.gardarix.cezanne.swing.CezanneRootPaneUI;
import de.gardarix.cezanne.swing.properties.CezannePropertiesRootPane;
import de.gardarix.cezanne.swing.rootpane.WindowMouseHandler;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Window;

import javax.swing.JRootPane;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.RootPaneUI;

@CodeGroup("cezanne-core")

public class WindowShapePlatformUtil extends PlatformUtil {

    public void applyConfig(CezanneConfig config) {
        /* Nothing to do. */
    }
    
    @Override
    protected String getVersionId() {
        ProductProperties productProperties = new ProductProperties(null).load(CezanneLookAndFeel.class);
        // The id has the form "<product version>-<versionSuffix>", with the version read from
        // properties loaded relative to CezanneLookAndFeel.
        return productProperties.getVersion().toString() + "-" + versionSuffix;
    }
    
    /**
     * Gets the root pane UI.
     * 
     * @param rootPane
     *      the root pane
     * @return
     *      the Cezanne root pane UI of the given root pane, can be <code>null</code>
     */
    protected CezanneRootPaneUI getRootPaneUi(JRootPane rootPane) {
        if (rootPane == null) {
            return null;
        }
        
        RootPaneUI ui = rootPane.getUI();
        // A null UI also fails instanceof, so it yields null too.
        if (!(ui instanceof CezanneRootPaneUI)) {
            return null;
        }
        
        return ((CezanneRootPaneUI)ui);
    }
    
    @Override
    public MouseInputListener createMouseInputListener(JRootPane rootPane) {
        CezanneRootPaneUI rpui = getRootPaneUi(rootPane);
        if (rpui != null) {
            return new WindowMouseHandler(rpui);
        }
        
        // Panes without a Cezanne UI get the base class's listener.
        return super.createMouseInputListener(rootPane);
    }
    
    /*
     * Applies the shape given by the root pane properties to the window, if it changed.
     */
    @Override
    public void updateShape(JRootPane rootPane) {
        CezanneRootPaneUI rpui = getRootPaneUi(rootPane);
        if (rpui == null) {
            return;
        }
        
        Window win = rpui.getWindow();
        if (win == null) {
            return;
        }
        
        // Windows that cannot be reshaped are left alone.
        if (!CezanneJavaUtil.isShapeable(win)) {
            return;
        }
        
        // Window-local bounds at origin 0,0; a 300x200 window gives (0, 0, 300, 200) to the
        // provider.
        Rectangle rect = new Rectangle(win.getWidth(), win.getHeight());
        
        Shape shape = null;
        // For a default-shaped window, or when no provider is set, the wanted shape stays null.
        if (!CezanneJavaUtil.hasDefaultShape(win)) {
            CezanneContext<?> context = rpui.getContext();
            ShapeProvider shapeProvider = CezannePropertiesRootPane.SHAPE_PROVIDER.get(context);
            if (shapeProvider != null) {
                shape = shapeProvider.getShape(context, rect);
            }
        }
        
        CezanneJVMInternals jvmInternals = CezanneJVMInternals.get();
        // Setting the shape only when it differs from the current one avoids redundant native
        // updates on every call.
        if (!CezanneJavaUtil.equals(jvmInternals.getWindowShape(win), shape)) {
            jvmInternals.setWindowShape(win, shape);
        }
        
    }
    
}
