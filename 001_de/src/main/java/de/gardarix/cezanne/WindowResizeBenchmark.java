/*
 * Measures how long a resizable, normally sized JFrame takes to settle after a resize, for the
 * DebugConfig measurement cycle. shouldMeasure records the frame and four target bounds around its
 * current ones, and collectSamples starts the first resize. Each sample is the time from one
 * setBounds to the hundredth tick call, with an OwnerTrigger posted to the event queue between
 * calls. prepare puts the frame back to its original bounds.
 */
package de.gardarix.cezanne;

import java.awt.Rectangle;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class WindowResizeBenchmark
    extends DebugConfig
{
    private static final long serialVersionUID = 1L;

    protected Window window;
    protected Rectangle originalBounds;
    protected int frameIndex;
    protected List<Rectangle> frames;

    protected int stepCount;
    protected long startTime;


    @Override
    protected boolean shouldMeasure(Window w) {
        // Cleared first so a rejected window leaves no stale bounds behind.
        originalBounds = null;

        if (!(w instanceof JFrame)) {
            return false;
        }
        JFrame frame = (JFrame) w;
        if ((!frame.isResizable()) || (frame.getExtendedState() != JFrame.NORMAL)) {
            return false;
        }

        originalBounds = frame.getBounds();
        frames = new ArrayList<>();
        // The four targets shrink and grow width and height by 20% in turn, all centred on the
        // original rectangle.
        frames.add(scaleBounds(originalBounds, 0.8, 0.8));
        frames.add(scaleBounds(originalBounds, 1.2, 0.8));
        frames.add(scaleBounds(originalBounds, 1.2, 1.2));
        frames.add(scaleBounds(originalBounds, 0.8, 1.2));
        frameIndex = 0;

        window = w;
        return true;
    }

    protected Rectangle scaleBounds(Rectangle r, double sx, double sy) {
        int dx = ((int) Math.round(r.width * sx)) - r.width;
        int dy = ((int) Math.round(r.height * sy)) - r.height;
        // Half the size change goes to each side. Width 500 at 0.8 gives dx of -100, so x moves
        // right by 50 and the width becomes 400. Odd changes truncate toward zero, which shifts
        // the centre by half a pixel.
        return new Rectangle(r.x - dx / 2, r.y - dy / 2, r.width + dx, r.height + dy);
    }

    @Override
    protected void collectSamples(Window window) {
        applyNextFrame();
    }

    protected void applyNextFrame() {
        startTime = System.nanoTime();
        window.setBounds(frames.get(frameIndex));
        // The index wraps modulo the four targets, so more than four iterations repeat the cycle.
        frameIndex = (frameIndex + 1) % frames.size();
        stepCount = 0;
        tick();
    }

    protected void tick() {
        stepCount++;
        // Each call below 100 posts an OwnerTrigger for this benchmark to the Swing event queue
        // and returns. On the 100th call, the time since setBounds is recorded as one sample.
        if (stepCount < 100) {
            // give other events time to execute
            SwingUtilities.invokeLater(new OwnerTrigger(this));
            return;
        }

        samples.add(System.nanoTime() - startTime);
        if (samples.size() < iterations) {
            applyNextFrame();
            if (!RuntimeState.shortCircuit) {
                return;
            }
        }

        report(window);
    }

    @Override
    protected void prepare(Window window) {
        window.setBounds(originalBounds);
        originalBounds = null;
    }
}
