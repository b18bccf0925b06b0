package de.gardarix.cezanne.platform;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.ShapeProvider;
import de.gardarix.cezanne.config.CezanneConfig;
import de.gardarix.cezanne.jvm.CezanneJVMInternals;
import de.gardarix.cezanne.swing.CezanneRootPaneUI;
import de.gardarix.cezanne.swing.properties.CezannePropertiesRootPane;
import de.gardarix.cezanne.swing.rootpane.LayeredRootPaneDragHandler;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Window;

import javax.swing.JRootPane;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.RootPaneUI;

/**
 * Provides the required functionality of setting a non-rectangular window shape by
 * delegating to the shape provider configured for the root pane.
 */
@CodeGroup("cezanne-core")
public class ShapedWindowPlatformUtil extends PlatformUtil {

	public void configure(CezanneConfig config) {
		// No configurables so far.
	}

	protected CezanneRootPaneUI findRootPaneUI(JRootPane rootPane) {
		if (rootPane == null) {
			return null;
		}
		final RootPaneUI ui = rootPane.getUI();
		if (!(ui instanceof CezanneRootPaneUI)) {
			return null;
		}
		return (CezanneRootPaneUI) ui;
	}

	@Override
	public MouseInputListener createRootPaneListener(JRootPane rootPane) {
		final CezanneRootPaneUI ui = findRootPaneUI(rootPane);
		if (ui != null) {
			return new LayeredRootPaneDragHandler(ui);
		} else {
			return super.createRootPaneListener(rootPane);
		}
	}

	@Override
	public void applyWindowShape(JRootPane rootPane) {
		final CezanneRootPaneUI ui = findRootPaneUI(rootPane);
		if (ui == null) {
			return;
		}

		final Window window = ui.getWindow();
		if (window == null) {
			return;
		}

		if (!CezanneJavaUtil.isWindowShapeSupported(window)) {
			return;
		}

		final Rectangle windowBounds = new Rectangle(0, 0, window.getWidth(), window.getHeight());

		/*
		 * Check if we actually (may) use a shape on the window. If so, delegate
		 * to our path provider and convert the path to a shape for JVMInternals#setWindowShape(Window, Shape).
		 */
		Shape target = null;
		if (!CezanneJavaUtil.isWindowShapeSuppressed(window)) {
			final CezanneContext<?> context = ui.getContext();
			final ShapeProvider shapeProvider = CezannePropertiesRootPane.CEZANNE_SHAPE_PATH.get(context);
			if (shapeProvider != null) {
				target = shapeProvider.getShape(context, windowBounds);
			}
		}

		/*
		 * Only update the window shape when it differs from the current one.
		 */
		final CezanneJVMInternals cezanneJvmInternals = CezanneJVMInternals.get();
		final Shape currentShape = cezanneJvmInternals.getWindowShape(window);
		if (!CezanneJavaUtil.equals(currentShape, target)) {
			cezanneJvmInternals.setWindowShape(window, target);
		}
	}

}
