package de.gardarix.cezanne.lilexs.jcalendar.ui;

import com.toedter.calendar.JDayChooser;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.ColorUsage;
import de.gardarix.cezanne.color.CezanneColor;
import de.gardarix.cezanne.ui.CezannePanelUI;
import de.gardarix.cezanne.util.CezanneCoreJCalendarUtil;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.ClientPropertyColor;
import de.gardarix.cezanne.util.PropertyHelper;
import de.gardarix.cezanne.util.log.Logger;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.UIResource;

/**
 * UI for the {@link JDayChooser}.
 */
@CodeGroup("cezanne-lilexs-jcalendar")
public class DayChooserUI extends CezannePanelUI implements CalendarUIContract {

    /**
     * The logger which is used in here.
     */
    protected static final Logger LOG =
        Logger.getLogger(DayChooserUI.class);

    /**
     * The static grey color.
     */
    protected static final Color GREY_COLOR = new Color(160, 160, 160);

    /**
     * The static default font.
     */
    protected static final Font defaultFont = Font
        .decode(decode(""));

    /**
     * The static highlight color.
     */
    protected static final Color highlightColor = new ColorUIResource(
        Color.GREEN);

    /**
     * The listener tracking the component hierachies.
     */
    protected ContainerListener containerListener;

    /**
     * The listener tracking refresh properties.
     */
    protected RefreshPropertyListener refreshListener;

    /**
     * The cached button background Color. 
     */
    protected Color cachedBackground;

    /**
     * The listener attached to the styled components.
     */
    protected PropertyChangeListener propertyListener;

    /**
     * The color of the day.
     */
    protected ClientPropertyColor<Color> dayColor = new ClientPropertyColor<Color>(
        JDayChooser.class, keys[1]);

    /**
     * The color of today.
     */
    protected ClientPropertyColor<Color> todayColor = new ClientPropertyColor<Color>(
        JDayChooser.class, keys[0]);

    /**
     * Shared flag toggled by the UI methods.
     */
    public static boolean inverted = false;

    // ************************************************************************
    // -> Install & Uninstall <-
    // ************************************************************************

    /**
     * {@inheritDoc}
     */
    @Override
    public void installUI(JComponent c) {
        this.applyToComponentTree(c);
        super.installUI(c);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void uninstallUI(JComponent c) {
        this.restoreComponentTree(c);
        super.uninstallUI(c);
    }

    // ************************************************************************
    // -> Listeners <-
    // ************************************************************************

    /**
     * {@inheritDoc}
     */
    @Override
    protected void installListeners() {
        super.installListeners();

        JDayChooser choo = this.getJComponent();
        this.containerListener = new ComponentTrackingListener(this);
        choo.addContainerListener(this.containerListener);

        this.refreshListener = new RefreshPropertyListener(this);
        choo.addPropertyChangeListener(keys[8], this.refreshListener);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void uninstallListeners() {
        JDayChooser choo = this.getJComponent();
        choo.removePropertyChangeListener(keys[8],
            this.refreshListener);
        this.refreshListener = null;

        choo.removeContainerListener(this.containerListener);
        this.containerListener = null;

        this.propertyListener = null;
        super.uninstallListeners();
    }

    // ************************************************************************
    // -> Implementation <-
    // ************************************************************************

    /**
     * {@inheritDoc}
     */
    @Override
    public JDayChooser getJComponent() {
        return (JDayChooser) super.getJComponent();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void installStyle(CezanneContext<JPanel> ctx, boolean parentDirty) {
        super.installStyle(ctx, parentDirty);
        this.applyColors();
    }

    /**
     * Applies the style colors to the day chooser, unless they were set explicitly.
     * 
     */
    protected void applyColors() {
        boolean varReinv = RefreshPropertyListener.inverted;
        JDayChooser con = this.getJComponent();
        CezanneContext<JPanel> ctx = this.getContext();

        Color dayColor = this.dayColor.get(con);

        if ((dayColor == null) || (dayColor instanceof UIResource)) {
            CezanneColor resolver = DAY_COLOR.get(ctx);

            if (resolver != null) {
                this.dayColor.set(con,
                    resolver.getColor(ctx));
            }
        }

        Color background = con.getBackground();

        if ((background == null) || (background instanceof UIResource)) {
            background = ctx.getColor(ColorUsage.BACKGROUND);

            if (background != null) {
                con.setBackground(background);
            }
        }

        this.applyDayColors();

        if (inverted) {
            RefreshPropertyListener.inverted = !varReinv;
        }
    }

    /**
     * Applies the day colors.
     * 
     */
    protected void applyDayColors() {
        JDayChooser con = this.getJComponent();
        CezanneContext<JPanel> ctx = this.getContext();

        Color sundayForeground = con.getSundayForeground();

        if ((sundayForeground == null) || (sundayForeground instanceof UIResource)) {
            CezanneColor resolver = SUNDAY_FOREGROUND.get(ctx);

            if (resolver != null) {
                sundayForeground = resolver
                    .getColor(ctx);
                con.setSundayForeground(sundayForeground);
            }
        }

        Color weekdayForeground = con.getWeekdayForeground();

        if ((weekdayForeground == null) || (weekdayForeground instanceof UIResource)) {
            CezanneColor resolver = WEEKDAY_FOREGROUND
                .get(ctx);

            if (resolver != null) {
                weekdayForeground = resolver
                    .getColor(ctx);
                con.setWeekdayForeground(weekdayForeground);
            }
        }
    }

    /**
     * Applies the highlight setup to the given component and its children.
     * 
     * @param c
     *            the component in question
     * 
     */
    protected void applyToComponentTree(JComponent c) {
        boolean varReinv = RefreshPropertyListener.inverted;

        if (c instanceof JDayChooser) {
            this.applyToDayChooser((JDayChooser) c);
        }

        if (CezanneCoreJCalendarUtil.isCalendarComponent(c)) {
            this.applyDefaults(c);
        }

        // Also set up the remaining JButtons.
        if ((c instanceof JButton) && !CezanneCoreJCalendarUtil.isCalendarComponent(c)) {
            this.setupComponent(c);
        }

        Component[] components = c.getComponents();
        int length = components.length;

        for (int i = 0; i < length; i++) {
            Component comp = components[i];

            if ((comp instanceof JComponent)) {
                this.applyToComponentTree(
                    (JComponent) comp);
            }

            if (varReinv) {
                break;
            }
        }
    }

    /**
     * Stores the original colors of the {@link JDayChooser} as client properties and replaces them with the
     * highlight color.
     * 
     * @param c
     *            the component in question
     * 
     */
    protected void applyToDayChooser(JDayChooser c) {
        boolean varReinv = RefreshPropertyListener.inverted;

        if (this.setClientPropertyIfNeeded(c, keys[3],
            this.dayColor.get(c))) {
            this.dayColor.set(c, highlightColor);
        }

        if (this.setClientPropertyIfNeeded(c,
            keys[6], c.getForeground())) {
            c.setForeground(highlightColor);
        }

        if (this.setClientPropertyIfNeeded(c,
            keys[5], c.getBackground())) {
            c.setBackground(highlightColor);
        }

        if (this.setClientPropertyIfNeeded(c,
            keys[2], c.getSundayForeground())) {
            c.setSundayForeground(highlightColor);
        }

        if (this.setClientPropertyIfNeeded(c,
            keys[4], c.getWeekdayForeground())) {
            c.setWeekdayForeground(highlightColor);
        }

        if (varReinv) {
            inverted = !inverted;
        }
    }

    /**
     * Configures the given {@code component}: its foreground and background are stored as client properties and
     * replaced with the highlight color.
     * 
     * @param c
     *            the component in question
     * 
     */
    protected void applyDefaults(JComponent c) {
        c.setName(keys[7]);

        boolean reinvoke = false;

        if (this.setClientPropertyIfNeeded(c,
            keys[6], c.getForeground())) {
            c.setForeground(highlightColor);
            reinvoke = true;
        }

        if (this.setClientPropertyIfNeeded(c,
            keys[5], c.getBackground())) {
            c.setBackground(highlightColor);
            reinvoke = true;
        }

        if (reinvoke) {
            c.updateUI();
        }

        c.addPropertyChangeListener(this.getPropertyListener());
    }

    /**
     * Sets a client property for {@code key} with {@code value} to the component {@code c}, if the old value is the
     * given {@code value} or is null. Does not change the property, if the old value is {@code value} and an {@code UIResource}.
     * 
     * 
     * @param c
     *            the component in question
     * @param key
     *            the key of the property
     * @param value
     *            the final value of the property
     * @return {@code true} if the property was set
     * 
     */
    protected boolean setClientPropertyIfNeeded(JComponent c,
        String key, Object value) {
        boolean ret = false;
        Object p = c.getClientProperty(key);

        if ((p == null)
            || ((p == value) && !(value instanceof UIResource))) {
            c.putClientProperty(key, value);
            ret = true;
        }
        return ret;
    }

    /**
     * Sets up the given {@code component}: caches the style background and attaches the property listener.
     * 
     * @param component
     *            the component in question
     * 
     */
    protected void setupComponent(JComponent component) {
        component.updateUI();
        CezanneUI cezanneUI = CezanneUtil.getCezanneUI(component);
        CezanneContext<?> ctx = cezanneUI.getContext();

        if (this.cachedBackground == null) {
            this.cachedBackground = ctx.getCezanneColor(ColorUsage.BACKGROUND).getColor(ctx);
        }

        ctx.setUseStyleForeground(true);
        component.addPropertyChangeListener(this.getPropertyListener());
    }

    /**
     * Restores the default coloring of the component {@code c} and its subcomponents.
     * 
     * @param c
     *            the component in question
     * 
     */
    protected void restoreComponentTree(JComponent c) {
        boolean varReinv = RefreshPropertyListener.inverted;

        if (c instanceof JDayChooser) {
            this.restoreDayChooser((JDayChooser) c);
        }

        if (CezanneCoreJCalendarUtil.isCalendarComponent(c)) {
            this.restoreColors(c);
        }

        // Detach the listener from the remaining JButtons.
        if ((c instanceof JButton) && !CezanneCoreJCalendarUtil.isCalendarComponent(c)) {
            this.removeListener(c);
        }

        Component[] components = c.getComponents();

        int length = components.length;

        for (int i = 0; i < length; i++) {

            Component comp = components[i];

            if (comp instanceof JComponent) {
                this.restoreComponentTree(
                    (JComponent) comp);
            }

            if (varReinv) {
                break;
            }
        }
    }

    /**
     * Restores the default coloring of the {@link JDayChooser} instance in {@code c}.
     * 
     * @param c
     *            the component being processed
     * 
     */
    protected void restoreDayChooser(JDayChooser c) {

        if (c.getForeground() instanceof UIResource) {
            Color color = (Color) c.getClientProperty(keys[6]);

            if (color != null) {
                c.setForeground(color);
            }
        }

        if (c.getBackground() instanceof UIResource) {
            Color color = (Color) c.getClientProperty(keys[5]);

            if (color != null) {
                c.setBackground(color);
            }
        }

        if (this.dayColor.get(c) instanceof UIResource) {
            Color color = (Color) c.getClientProperty(keys[3]);

            if (color != null) {
                this.dayColor.set(c, color);
            }
        }

        if (c.getSundayForeground() instanceof UIResource) {
            Color color = (Color) c.getClientProperty(keys[2]);

            if (color != null) {
                c.setSundayForeground(color);
            }
        }

        if (c.getWeekdayForeground() instanceof UIResource) {
            Color color = (Color) c.getClientProperty(keys[4]);

            if (color != null) {
                c.setWeekdayForeground(color);
            }

        }
    }

    /**
     * Restores the default coloring of the component {@code c}.
     * 
     * @param c
     *            the component in question
     * 
     */
    protected void restoreColors(JComponent c) {

        if (c.getForeground() instanceof UIResource) {
            Color color = (Color) c.getClientProperty(keys[6]);

            if (color != null) {
                c.setForeground(color);
            }
        }

        if (c.getBackground() instanceof UIResource) {
            Color color = (Color) c.getClientProperty(keys[5]);

            if (color != null) {
                c.setBackground(color);
            }
        }

        c.removePropertyChangeListener(this.getPropertyListener());
    }

    /**
     * Removes the {@code ButtonPropertyListener} from the given component.
     * 
     * @param c
     *            the component in question
     * 
     */
    protected void removeListener(JComponent c) {
        c.removePropertyChangeListener(this.getPropertyListener());
    }

    /**
     * Refreshes the colors of the day chooser.
     * 
     */
    protected void refreshColors() {
        JDayChooser choo = this.getJComponent();
        this.todayColor.set(choo, this.cachedBackground);
        Color color = DAY_COLOR.getColor(
            this.getContext());
        this.dayColor.set(choo, color);

        PropertyHelper.PropertyKey<JDayChooser, Boolean> lightKey = new PropertyHelper.PropertyKey<JDayChooser, Boolean>(
            JDayChooser.class,
            keys[9], null);
        lightKey.apply(choo);
    }

    /**
     * Returns the {@link #propertyListener}.
     * 
     * @return the predefined or new {@link PropertyChangeListener}
     * 
     */
    protected PropertyChangeListener getPropertyListener() {
        PropertyChangeListener listener = this.propertyListener;

        if (listener == null) {
            listener = this.propertyListener = new ButtonPropertyListener(
                this);
        }
        return listener;
    }

    // ************************************************************************
    // -> Inner Types <-
    // ************************************************************************

    /**
     * The default PropertyListener for the DayChooserUI to avoid color conflicts and overriding.
     * 
     * 
     */
    protected static class ButtonPropertyListener implements PropertyChangeListener {

        /**
         * The property names handled by this listener.
         */
        private static final String[] propertyNames = {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
        };

        /**
         * The related UI.
         */
        protected DayChooserUI ui;

        /**
         * Is the background currently set by this listener.
         */
        protected boolean updating;

        /**
         * Is the font currently set.
         */
        private boolean updatingFont;

        /**
         * Creates a new {@code ButtonPropertyListener} instance for the given {@code DayChooserUI}.
         * 
         * @param ui
         *            the related {@code DayChooserUI}
         * 
         */
        public ButtonPropertyListener(DayChooserUI ui) {
            this.ui = ui;
        }

        /**
         * Restores an encoded string (XOR with a five-value key).
         */
        private static String decode(String value) {
            char[] chars = value.toCharArray();

            for (int i = 0; i < chars.length; i++) {
                int mask;

                switch (i % 5) {
                    case 0: mask = 43; break;
                    case 1: mask = 67; break;
                    case 2: mask = 66; break;
                    case 3: mask = 94; break;
                    default: mask = 121;
                }
                chars[i] = (char) (chars[i] ^ mask);
            }
            return new String(chars).intern();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            boolean varReinv = RefreshPropertyListener.inverted;
            Object source = evt.getSource();

            // NPEs and wrong objects!
            if (!(source instanceof JButton)) {
                return;
            }

            JButton button = (JButton) source;

            CezanneUI ui_ = CezanneUtil.getCezanneUI(button);

            if (ui_ == null) {
                return;
            }

            CezanneContext<?> ctx = CezanneUtil
                .getCezanneUI(button).getContext();
            String property = evt.getPropertyName();

            if (propertyNames[3].equals(property)) {

                if (this.updating) {
                    return;
                }

                Color background = button.getBackground();

                if (CezanneUtil.equals(new JButton()
                    .getBackground(), background)) {
                    Color color = ctx.getCezanneColor(
                        ColorUsage.BACKGROUND).getColor(ctx);

                    // Apply background
                    this.updating = true;
                    button.setBackground(color);
                    this.updating = false;
                }

                if (CezanneUtil.equals(GREY_COLOR,
                    background)) {
                    // Apply background
                    this.updating = true;
                    button.setBackground((Color) evt.getOldValue());
                    this.updating = false;
                }

            }

            if (propertyNames[4].equals(property)) {
                Color sundayForeground = CalendarUIContract.SUNDAY_FOREGROUND.getColor(this.ui
                    .getContext());

                if (button.getForeground() == sundayForeground) {
                    ctx.setUseStyleForeground(false);

                    if (varReinv) {
                        ctx.setUseStyleForeground(true);
                    }
                } else {
                    ctx.setUseStyleForeground(true);
                }
            }

            if (propertyNames[2].equals(property)) {
                Color sundayForeground = CalendarUIContract.SUNDAY_FOREGROUND.getColor(this.ui
                    .getContext());
                Color foreground = button.getForeground();
                ctx.setUseStyleForeground(true);

                if (foreground == sundayForeground) {
                    if (button.isEnabled()) {
                        ctx.setUseStyleForeground(false);
                    }
                }
            }

            fontCheck:
            if (propertyNames[0].equals(property)) {

                if (this.updatingFont) {
                    return;
                }

                Font sysfont = button.getFont();

                if (CezanneUtil.equals(defaultFont, sysfont)) {
                    ctx.setUseStyleFont(true);
                    // Apply Font
                    this.updatingFont = true;
                    button.setFont(ctx.getFont());
                    this.updatingFont = false;

                    if (!varReinv) {
                        break fontCheck;
                    }
                }

                if (!(sysfont instanceof UIResource)) {
                    ctx.setUseStyleFont(false);
                }
            }

            if (propertyNames[1].equals(property)) {
                this.ui.applyDayColors();
            }

        }
    }

    /**
     * Refreshes the colors of the related UI when the observed property changes.
     * 
     * 
     */
    protected static class RefreshPropertyListener implements PropertyChangeListener {

        /**
         * The related {@link DayChooserUI} instance.
         */
        protected DayChooserUI ui;

        /**
         * Shared flag read by the UI methods.
         */
        public static boolean inverted = false;

        /**
         * Creates a new {@code RefreshPropertyListener} instance for the given {@link DayChooserUI} instance.
         * 
         * @param ui
         *            the related {@link DayChooserUI}
         * 
         */
        public RefreshPropertyListener(DayChooserUI ui) {
            this.ui = ui;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    RefreshPropertyListener.this.ui.refreshColors();
                }
            });
        }
    }

    /**
     * Applies or restores the setup of components added to or removed from the day chooser.
     * 
     * 
     */
    protected static class ComponentTrackingListener implements ContainerListener {

        /**
         * the related {@link DayChooserUI} instance.
         */
        protected DayChooserUI ui;

        /**
         * Creates a new {@code ComponentTrackingListener} instance for the specific {@link DayChooserUI} instance.
         * 
         * @param ui
         *            the related {@link DayChooserUI}
         * 
         */
        public ComponentTrackingListener(DayChooserUI ui) {
            this.ui = ui;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void componentRemoved(ContainerEvent e) {
            this.ui.restoreComponentTree((JComponent) e
                .getChild());
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void componentAdded(ContainerEvent e) {
            this.ui.applyToComponentTree((JComponent) e
                .getChild());
        }
    }

    /**
     * Restores an encoded string (XOR with a five-value key).
     */
    private static String decode(String value) {
        char[] chars = value.toCharArray();

        for (int i = 0; i < chars.length; i++) {
            int mask;

            switch (i % 5) {
                case 0: mask = 17; break;
                case 1: mask = 40; break;
                case 2: mask = 66; break;
                case 3: mask = 50; break;
                default: mask = 125;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    /**
     * The static array of keys.
     */
    private static final String[] keys = {
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode("")
    };

}
