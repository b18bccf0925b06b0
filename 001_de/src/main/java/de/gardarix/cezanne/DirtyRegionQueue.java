package de.gardarix.cezanne;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Service that queues repaint jobs and flushes them at a defined interval to the Swing repaint
 * manager.
 */
public class DirtyRegionQueue implements ActionListener {

    protected static DirtyRegionQueue instance;

    /**
     * The dirty regions currently pending for repaint.
     */
    protected Map<JComponent, Rectangle> pendingRegions = new HashMap<JComponent, Rectangle>();

    /**
     * Timer that triggers at a fixed rate the posting of queued repaint jobs to Swing.
     */
    protected Timer flushTimer;

    /**
     * @return the one and only instance of this service
     */
    public static DirtyRegionQueue getInstance() {
        if (instance == null) {
            instance = new DirtyRegionQueue();
        }
        return instance;
    }

    /**
     * Initializes the repaint job queue.
     */
    public DirtyRegionQueue() {
        flushTimer = new Timer(30, this);
        flushTimer.setRepeats(true);

        flushTimer.start();
    }

    /**
     * Queues a request for the specified rectangle within the specified component.
     * 
     * @param comp the origin component of the dirty region
     * @param x x position inside comp of the rectangle
     * @param y y position inside comp of the rectangle
     * @param w width of the dirty region
     * @param h height of the dirty region
     */
    public void queueDirtyRegion(JComponent comp, int x, int y, int w, int h) {
        if (x < 0 || y < 0 || w < 1 || h < 1)
            return;

        if (!comp.isVisible() || comp.getWidth() < 1 || comp.getHeight() < 1)
            return;

        if (mergeIntoPending(comp, x, y, w, h))
            return;

        Rectangle region = new Rectangle(x, y, w, h);
        pendingRegions.put(comp, region);
    }

    /**
     * Tries to locate a previously store region for the specified component and merge the
     * rectangle's area into this.
     * 
     * @param comp the component to look for
     * @param x x position inside comp of the rectangle
     * @param y y position inside comp of the rectangle
     * @param w width of the dirty region
     * @param h height of the dirty region
     * 
     * @return <code>true</code> if the specified rectangle was merged with a stored one, otherwise
     *         <code>false</code>
     */
    protected synchronized boolean mergeIntoPending(Component comp, int x, int y, int w, int h) {
        Rectangle region = pendingRegions.get(comp);
        if (region != null) {
            SwingUtilities.computeUnion(x, y, w, h, region);
            return true;
        }

        return false;
    }

    /**
     * Triggered by the wrapped timer member to indicate the point in time for posting queued repaint
     * jobs.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        boolean flag = DoublePoint.enabled;
        Map<JComponent, Rectangle> jobs = pendingRegions;
        pendingRegions = new HashMap<JComponent, Rectangle>();

        for (Map.Entry<JComponent, Rectangle> entry : jobs.entrySet()) {
            JComponent comp = entry.getKey();
            Rectangle area = entry.getValue();
            RepaintManager.currentManager(comp).addDirtyRegion(comp, area.x, area.y, area.width, area.height);
            if (flag)
                break;
        }
    }

}
