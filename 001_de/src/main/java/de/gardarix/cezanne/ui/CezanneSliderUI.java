/*
 * Supplies the look-and-feel delegate for JSlider on top of BasicSliderUI, with the track and the
 * thumb drawn by helper objects rather than by the base painters. installUI creates the binding
 * and both helpers before super.installUI, so installDefaults and listener setup can use them, and
 * uninstallUI releases the scheme, runs super, and then drops the helpers and the binding.
 * setActive copies style values into fields, and into the base class's focusInsets, which later
 * layout and paint calls read. With a custom thumb, paintThumb draws a trailing copy of the thumb
 * rectangle that moves half the remaining distance toward the real position on each paint while a
 * WeakRepaintTimer runs.
 */
package de.gardarix.cezanne.ui;

import de.gardarix.cezanne.CezanneComponentView;
import de.gardarix.cezanne.ComponentStateCache;
import de.gardarix.cezanne.ComponentStyle2;
import de.gardarix.cezanne.Orientation;
import de.gardarix.cezanne.property.region.CezannePropertiesSlider;
import de.gardarix.cezanne.util.CezanneUtils;
import de.gardarix.cezanne.util.WeakRepaintTimer;
import de.gardarix.util.integrated.UiMarker;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicSliderUI;

@UiMarker
public class CezanneSliderUI extends BasicSliderUI implements CezanneComponentView<JSlider>, CezannePropertiesSlider,
        PropertyChangeListener
{

    protected ComponentStyle2<JSlider> binding;

    /**
     * Track and thumb helpers, created in installUI and nulled in uninstallUI; paint, hover and
     * property handling call them without null checks.
     */
    protected SliderTrackHelper          trackHelper;
    protected SliderThumbProperties               thumbHelper;

    protected Dimension                  cachedSize       = new Dimension();
    protected Rectangle                  cachedBounds     = new Rectangle();

    /**
     * Copied from the style in setActive.
     */
    protected boolean                    inputEnabled;
    protected boolean                    enabled;
    /**
     * When true, the thumb is drawn from thumbCopy with the trailing motion, and setThumbLocation
     * bypasses the base class.
     */
    protected boolean                    customThumb;
    /**
     * Drawn position of the custom thumb; it is null until the first custom paint and afterwards
     * trails thumbRect along the slider axis.
     */
    protected Rectangle                  thumbCopy;

    /**
     * Timer that runs while the copy is catching up; it is null when idle.
     */
    protected WeakRepaintTimer           animator;

    private static final String WATCHED_PROPERTY;

    static
    {
        // XOR-decoded at class initialization
        char[] chars = "".toCharArray();
        int index = 0;
        while (index < chars.length)
        {
            int key;
            switch (index % 5)
            {
                case 0:
                    key = 94;
                    break;
                case 1:
                    key = 35;
                    break;
                case 2:
                    key = 89;
                    break;
                case 3:
                    key = 70;
                    break;
                default:
                    key = 7;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        WATCHED_PROPERTY = new String(chars).intern();
    }

    @UiMarker
    public static ComponentUI createUI(JComponent c)
    {
        return new CezanneSliderUI((JSlider) c);
    }

    public CezanneSliderUI(JSlider jSlider)
    {
        super(jSlider);
    }

    @Override
    public void installUI(JComponent c)
    {
        // The binding and helpers are set up before super.installUI, because the installDefaults
        // callback it triggers uses the binding.
        binding = CezanneUtils.bind((JSlider) c);
        trackHelper = new SliderTrackHelper(this);
        thumbHelper = new SliderThumbProperties(this);

        thumbHelper.install();
        trackHelper.install();

        super.installUI(c);
    }

    @Override
    public void uninstallUI(JComponent c)
    {
        // The scheme is released while the binding is still live; the helpers and binding are
        // dropped only after super has finished.
        detachBinding();
        super.uninstallUI(c);

        trackHelper.uninstall();
        trackHelper = null;

        thumbHelper.uninstall();
        thumbHelper = null;

        binding.dispose();
        binding = null;
    }

    @Override
    protected void installDefaults(JSlider slider)
    {
        binding.setComponentHost(this);
    }

    protected void detachBinding()
    {
        copyScheme().release();
    }

    @Override
    protected void installListeners(JSlider slider)
    {
        super.installListeners(slider);
        getSlider().addPropertyChangeListener(this);
    }

    @Override
    protected void uninstallListeners(JSlider slider)
    {
        super.uninstallListeners(slider);
        getSlider().removePropertyChangeListener(this);
    }

    @Override
    @SuppressWarnings("rawtypes")
    public void setActive(ComponentStyle2 style, boolean active)
    {
        inputEnabled = INPUT_ENABLED.get(style);
        enabled = ENABLED.get(style);
        // focusInsets is a BasicSliderUI field, so this style value feeds into the base class
        // geometry.
        focusInsets = FOCUS_INSETS.get(style);
        customThumb = CUSTOM_THUMB.get(style);

        // When the style is inactive, the keyboard actions are removed and installed again, which
        // rebuilds them.
        if (!active)
        {
            uninstallKeyboardActions((JSlider) style.getComponent());
            installKeyboardActions((JSlider) style.getComponent());
        }
    }

    public JSlider getSlider()
    {
        return binding.getComponent();
    }

    @Override
    public ComponentStyle2<JSlider> copyScheme()
    {
        return binding.forComponent(this);
    }

    @Override
    public int getFlags()
    {
        return ComponentStateCache.getState(getSlider());
    }

    @Override
    public Orientation getBorder2()
    {
        return getSlider().getOrientation() == SwingConstants.HORIZONTAL ? Orientation.HORIZONTAL : Orientation.VERTICAL;
    }

    @Override
    @SuppressWarnings("rawtypes")
    public void paint2(ComponentStyle2 style, Graphics g)
    {
    }

    @Override
    public void propertyChange(PropertyChangeEvent event)
    {
        // On a relevant or watched change the host is re-registered and both helpers are
        // refreshed, so their state follows the new style.
        if (CezanneUtils.isRelevantChange(event) || WATCHED_PROPERTY.equals(event.getPropertyName()))
        {
            binding.setComponentHost(this);
            trackHelper.refresh();
            thumbHelper.refresh();
        }
    }

    @Override
    public void paint(Graphics g, JComponent c)
    {
        // Brings the geometry up to date for the current insets and orientation before any
        // rectangle is tested against the clip.
        recalculateIfInsetsChanged();
        recalculateIfOrientationChanged();
        final JSlider slider = getSlider();
        final Rectangle clip = g.getClipBounds();

        // A clip that misses trackRect triggers calculateGeometry when the track is painted. The
        // track is then painted whenever getPaintTrack is true, and every other part only when its
        // rectangle meets the clip.
        if (!clip.intersects(trackRect) && slider.getPaintTrack())
            calculateGeometry(); // Recalculate geometry.
        if (slider.getPaintTrack())
            paintTrack(g);
        if (slider.getPaintTicks() && clip.intersects(tickRect))
            paintTicks(g);
        if (slider.getPaintLabels() && clip.intersects(labelRect))
            paintLabels(g);
        if (slider.hasFocus() && clip.intersects(focusRect))
            paintFocus(g);

        if (clip.intersects(thumbRect))
            paintThumb(g);
    }

    @Override
    public void paintTrack(Graphics g)
    {
        if (copyScheme().getComponent().getPaintTrack())
        {
            // The helper receives the current trackRect on every paint, so geometry changes reach
            // it without a separate notification.
            trackHelper.setBounds(trackRect);
            trackHelper.paint(g);
        }
    }

    @Override
    public void paintThumb(Graphics g)
    {
        if (!customThumb)
        {
            thumbHelper.setBounds(thumbRect);
            thumbHelper.paint(g);
        } else
        {
            boolean horiz = getSlider().getOrientation() == SwingConstants.HORIZONTAL;
            // Lazy instantiation/get old thumbRect
            if (thumbCopy == null)
            {
                // On the first custom paint the copy starts exactly at thumbRect and is painted
                // with no motion.
                thumbCopy = (Rectangle) thumbRect.clone();
                thumbHelper.setBounds(thumbCopy);
                thumbHelper.paint(g);
                return;
            }
            // Adjust thumbRect positions vs out-of-sync copy
            if (horiz)
            {
                // The cross-axis coordinate snaps straight to thumbRect; only the coordinate along
                // the slider is animated.
                thumbCopy.y = thumbRect.y;
            } else
            {
                thumbCopy.x = thumbRect.x;
            }

            boolean updateVert = horiz ? false : true;
            int thumbPos = updateVert ? thumbRect.y : thumbRect.x;
            int copyPos = updateVert ? thumbCopy.y : thumbCopy.x;

            // Example: thumbRect.x is 100 and thumbCopy.x is 60, so diff is 40 and sign is 1.
            // Successive paints give 80, 90, 95, 97 and 98; at 98 the diff is 2, so the copy snaps
            // to 100 and the timer stops.
            int diff = thumbPos - copyPos;
            int sign = diff < 0 ? -1 : 1;
            diff = Math.abs(diff);

            // Create new position
            if (!isDragging() && diff > 2)
            {
                thumbPos = copyPos + sign * (diff / 2);
                // Start timer
                if (animator == null)
                {
                    // The timer is started on the slider only once; it is stopped and dropped when
                    // the copy has caught up or a drag is in progress.
                    animator = new WeakRepaintTimer(getSlider()).start();
                }
            } else
            {
                // Stop timer
                if (animator != null)
                {
                    animator.stop();
                    animator = null;
                }
            }
            // Adjust thumb position
            if (updateVert)
            {
                thumbCopy.y = thumbPos;
            } else
            {
                thumbCopy.x = thumbPos;
            }
            // Paint copy
            thumbHelper.setBounds(thumbCopy);
            thumbHelper.paint(g);
        }
    }

    @Override
    public void setThumbLocation(int x, int y)
    {
        if (!customThumb)
        {
            super.setThumbLocation(x, y);
        } else
        {
            // With a custom thumb only thumbRect moves, and the whole slider is repainted because
            // the drawn copy can lie anywhere between the old and new positions.
            thumbRect.setLocation(x, y);
            getSlider().repaint();
        }
    }

    @Override
    protected void calculateThumbSize()
    {
        super.calculateThumbSize();
        if (thumbCopy != null)
        {
            // Keeps the copy's size in step with a recomputed thumb size; its position is left to
            // paintThumb.
            thumbCopy.setSize(thumbRect.width, thumbRect.height);
        }
    }

    @Override
    public void paintFocus(Graphics g)
    {
    }

    @Override
    protected TrackListener createTrackListener(JSlider slider)
    {
        // The base TrackListener keeps its handling, and mouse moves and exits are also passed to
        // a SliderTrackListener for this slider.
        final SliderTrackListener handler = new SliderTrackListener(this);
        return new TrackListener() {
            @Override
            public void mouseMoved(java.awt.event.MouseEvent e) {
                super.mouseMoved(e);
                handler.mouseMoved(e);
            }

            @Override
            public void mouseExited(java.awt.event.MouseEvent e) {
                super.mouseExited(e);
                handler.mouseExited(e);
            }
        };
    }

    protected void updateThumbHover(int x, int y)
    {
        boolean thumbHighlighted = thumbRect.contains(x, y);
        setThumbHighlight(thumbHighlighted);
    }

    protected void setThumbHighlight(boolean active)
    {
        // The helper's focusable flag holds the hover highlight, and a repaint happens only when
        // that flag actually changes.
        if (thumbHelper.isFocusable() != active)
        {
            thumbHelper.setFocusable(active);
            slider.repaint(thumbRect);
        }
    }

    protected void setThumbPressed(boolean pressed)
    {
        // The pressed state lives in the helper's dragging flag. A custom thumb repaints the whole
        // slider because the drawn copy may lie outside thumbRect.
        if (thumbHelper.isDragging() != pressed)
        {
            thumbHelper.setDragging(pressed);
            if (customThumb)
                getSlider().repaint();
            else
                getSlider().repaint(thumbRect);
        }
    }

    @Override
    protected Dimension getThumbSize()
    {
        // A clone is returned, so callers that change the size do not alter the Dimension the
        // helper handed out.
        Dimension size = (Dimension) thumbHelper.getPreferredSize().clone();
        return size;
    }

    @Override
    protected boolean isDragging()
    {
        return super.isDragging();
    }

    @Override
    public int getBaseline(JComponent c, int width, int height)
    {
        int baseline = super.getBaseline(c, width, height);

        // A baseline is derived only when labels are painted and share a common baseline;
        // otherwise the result is -1.
        if (slider.getPaintLabels() && labelsHaveSameBaselines())
        {
            FontMetrics metrics = slider.getFontMetrics(slider.getFont());

            if (slider.getOrientation() == SwingConstants.HORIZONTAL)
            {
                // Horizontal: the font ascent is taken off the base result, and the baseline of
                // the first label in the table is added instead.
                baseline -= metrics.getAscent();
                Component aComponent = (Component) slider.getLabelTable().elements().nextElement();
                Dimension pref;
                pref = aComponent.getPreferredSize();
                baseline += aComponent.getBaseline(pref.width, pref.height);
            } else if (slider.getInverted() ? (getLowestValue() != null) : (getHighestValue() != null))
            {

                // Vertical: the label at the top end is used, the highest value or the lowest when
                // inverted. The half font height taken off is added back, so the net change is
                // minus the ascent plus the label's own baseline.
                Integer value = slider.getInverted() ? getLowestValue() : getHighestValue();
                baseline -= metrics.getHeight() / 2;
                baseline -= metrics.getAscent();
                Component aComponent = (Component) slider.getLabelTable().get(value);
                Dimension pref;
                pref = aComponent.getPreferredSize();
                baseline += metrics.getHeight() / 2;
                baseline += aComponent.getBaseline(pref.width, pref.height);
            } else
            {
                return -1;
            }
        } else
        {
            return -1;
        }

        return baseline;
    }

    @Override
    public JSlider getComponent2()
    {
        return getSlider();
    }

}
