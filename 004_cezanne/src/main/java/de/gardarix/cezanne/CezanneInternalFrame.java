/*
 * Makes internal frames that their parent's layout manager places and sizes. The shared desktop
 * manager ignores drags and turns a resize into a new preferred size plus a revalidate of the
 * parent. The root pane is not a validate root, so revalidation inside the frame travels up to
 * that parent layout. The preferred size never falls below the minimum, which the
 * InternalFrameBase delegate can compute.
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
    
    public static class FrameUI extends InternalFrameBase.InternalFrameUI {
        
        public static FrameUI createUI(JComponent c) {
            return new FrameUI((JInternalFrame) c);
        }
        
        public FrameUI(JInternalFrame frame) {
            super(frame);
        }
        
        @Override
        protected DesktopManager getDesktopManager() {
            return desktopManager;
        }
        
        /**
         * A single static manager shared by every FrameUI; it keeps no per-frame state.
         */
        protected static final FrameDesktopManager desktopManager = new FrameDesktopManager();
        
        protected static class FrameDesktopManager extends DefaultDesktopManager {
            private static final long serialVersionUID = 1L;
            
            @Override
            public void dragFrame(JComponent f, int x, int y) {
                // called while being dragged. skip that here.
            }
            
            @Override
            public void resizeFrame(JComponent f, int newX, int newY, int newWidth, int newHeight) {
                // called while being resized. only modify preferred size.
                f.setPreferredSize(new Dimension(newWidth, newHeight));
                // have parent take care of the layout.
                ((JComponent) f.getParent()).revalidate();
            }
        }
    }
    
    public CezanneInternalFrame(String title, boolean resizable, boolean closable, boolean maximizable,
        boolean iconifiable) {
        
        super(title, resizable, closable, maximizable, iconifiable);
    }
    
    @Override
    public void updateUI() {
        setUI(FrameUI.createUI(this));
        // Marks cached sizes stale, because the new delegate can change minimum and preferred
        // sizes.
        invalidate();
    }
    
    @Override
    protected JRootPane createRootPane() {
        return new FrameRootPane();
    }
    
    @Override
    public Dimension getPreferredSize() {
        Dimension d = super.getPreferredSize();
        Dimension min = getMinimumSize();
        // With a basic preferred size of 100x300 and a minimum of 150x200, the result is 150x300.
        d.width = Math.max(d.width, min.width);
        d.height = Math.max(d.height, min.height);
        return d;
    }

    protected static class FrameRootPane extends JRootPane {
        private static final long serialVersionUID = 1L;
        
        @Override
        public boolean isValidateRoot() {
            // Returning false lets revalidate pass beyond the root pane to the frame and its
            // parent's layout.
            return false;
        }
    }    
}
