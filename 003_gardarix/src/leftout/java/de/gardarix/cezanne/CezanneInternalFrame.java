/*
 * A JInternalFrame whose size and position come from its parent's layout rather than from
 * dragging. A per-frame CezanneInternalFrameUI hands Swing one shared FrameDesktopManager. That
 * manager turns a resize gesture into a preferred size, revalidates the parent, and drops move
 * gestures. The root pane is not a validate root, and getPreferredSize never reports less than the
 * minimum size.
 */
package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Dimension;

import javax.swing.DefaultDesktopManager;
import javax.swing.DesktopManager;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JRootPane;

@CodeGroup("cezanne-demo")
public class CezanneInternalFrame extends JInternalFrame {

    private static final long serialVersionUID = 1L;

    public CezanneInternalFrame(final String title, final boolean resizable, final boolean closable, final boolean maximizable, final boolean iconifiable) {
        super(title, resizable, closable, maximizable, iconifiable);
    }

    @Override
    public void updateUI() {
        // A new UI object is made for every frame, so per-frame state in BorderedInternalFrameUI
        // is not shared; invalidate marks the layout stale after the swap.
        setUI(CezanneInternalFrameUI.createUI(this));
        invalidate();
    }

    @Override
    protected JRootPane createRootPane() {
        // With a non-validating root pane, a revalidate inside the frame travels past the root
        // pane to the frame's parent, so the parent's layout can react to content changes.
        return new NonValidatingRootPane();
    }

    @Override
    public Dimension getPreferredSize() {
        // Resize sizes pass through here too, so the minimum wins; for example, preferred 50x30
        // with minimum 120x40 gives 120x40.
        final Dimension result = super.getPreferredSize();
        final Dimension min = getMinimumSize();
        result.width = Math.max(result.width, min.width);
        result.height = Math.max(result.height, min.height);
        return result;
    }

    public static class CezanneInternalFrameUI extends BorderedInternalFrame.BorderedInternalFrameUI {

        /**
         * One static manager serves every CezanneInternalFrameUI; it holds no per-frame fields, so
         * sharing it works.
         */
        protected static final FrameDesktopManager desktopManager = new FrameDesktopManager();

        public CezanneInternalFrameUI(final JInternalFrame b) {
            super(b);
        }

        public static CezanneInternalFrameUI createUI(final JComponent b) {
            return new CezanneInternalFrameUI((JInternalFrame)b);
        }

        @Override
        protected DesktopManager getDesktopManager() {
            return desktopManager;
        }

        protected static class FrameDesktopManager extends DefaultDesktopManager {

            private static final long serialVersionUID = 1L;

            @Override
            public void resizeFrame(final JComponent f, final int newX, final int newY, final int newWidth, final int newHeight) {
                // newX and newY are ignored; the parent's layout places the frame. The parent must
                // be a JComponent, or the cast throws ClassCastException.
                f.setPreferredSize(new Dimension(newWidth, newHeight));
                ((JComponent)f.getParent()).revalidate();
            }

            /**
             * Left empty, so a title-bar drag never moves the frame.
             */
            @Override
            public void dragFrame(final JComponent f, final int newX, final int newY) { /* ignore */ }
        }
    }

    protected static class NonValidatingRootPane extends JRootPane {

        private static final long serialVersionUID = 1L;

        @Override
        public boolean isValidateRoot() {
            // Returning false is what lets revalidate climb above the root pane.
            return false;
        }
    }
}
