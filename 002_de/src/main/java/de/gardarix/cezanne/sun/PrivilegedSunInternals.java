/*
 * Implements the Sun-specific hooks of CezanneSunInternals by calling JDK-internal Swing and
 * Java2D classes directly or by reflection. The constructor resolves two reflective methods once,
 * and the methods that use them fall back when a lookup failed. restoreState records the given
 * DefaultLookupProvider in defaultLookup, which getStateSnapshot returns, and installs a
 * DelegatingLookup that asks the provider before the standard lookup. installLookAndFeel writes
 * anti-aliased text info into the defaults and registers a WeakLafListener with the Toolkit;
 * clearCaches later unregisters the listeners whose look and feel has been collected. Text drawing
 * and measuring wrap SwingUtilities2, adjusting color model transparency and negative left side
 * bearings.
 */
package de.gardarix.cezanne.sun;

import de.gardarix.cezanne.theme.xml.ThemeLoader;
import de.gardarix.cezanne.util.CezanneClassLoader;
import de.gardarix.cezanne.util.ClientPropertyColor;
import de.gardarix.cezanne.util.log.Logger;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.Transparency;
import java.awt.Window;
import java.awt.image.ColorModel;
import java.awt.peer.ComponentPeer;
import java.awt.peer.LightweightPeer;
import java.beans.Expression;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Properties;

import javax.swing.JComponent;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.ComponentUI;

import sun.awt.AWTAccessor;
import sun.java2d.SunGraphics2D;
import sun.java2d.SurfaceData;
import sun.swing.DefaultLookup;
import sun.swing.SwingUtilities2;

@ReflectionTarget
@CodeGroup("cezanne-sun")
public class PrivilegedSunInternals extends CezanneSunInternals
{
   /**
    * Decoded text used for reflective names, log messages and the lock. It is filled by the next
    * static block, which must stay above every static initialiser that reads it, because Java runs
    * static initialisers in declaration order.
    */
   private final static String[] strings;

   static
   {
      // Each masked entry is decoded with this key by unmask, so result index i always matches
      // masked index i; callers rely on indices 0 to 9.
      final int[] mask = {95, 41, 20, 106, 12};
      final String[] masked = {"", "", "", "", "", "", "", "", "", ""};
      strings = new String[masked.length];
      for (int index = 0; index < masked.length; index++)
      {
         strings[index] = unmask(masked[index], mask);
      }
   }

   /**
    * Reflective accessor for an integer field of {@link ColorModel}, used to temporarily
    * override the transparency of a color model while text is painted.
    */
   final protected static ClientPropertyColor<Integer> aaTextHints;

   static
   {
      // Reads strings[8], so this block depends on the decoding block above having run first.
      aaTextHints = new ClientPropertyColor<Integer>(ColorModel.class, strings[8]);
   }

   final protected static Logger log2 = Logger.getLogger(PrivilegedSunInternals.class);

   final protected static Object lock = new StringBuffer(strings[9]);

   /**
    * Receives each WeakLafListener once its look and feel is garbage collected; clearCaches drains
    * it.
    */
   protected ReferenceQueue<LookAndFeel> referenceQueue
      = new ReferenceQueue<>();
   /**
    * Static invoke(Method, Object, Object[]) on a class loaded through CezanneClassLoader; stays
    * null if loading or lookup failed, and invokeMethod(...) then takes its Expression path.
    */
   protected Method invokeMethod;
   /**
    * Provider last given to restoreState, possibly null.
    */
   protected DefaultLookupProvider defaultLookup;
   /**
    * JComponent's declared method taking a ComponentUI, made accessible; null if the lookup or
    * setAccessible failed.
    */
   protected Method setUIMethod;

   /**
    * Reverses the XOR masking of an encoded string literal.
    */
   private static String unmask(final String masked, final int[] mask)
   {
      // Each char is XORed with the mask entry at index modulo mask length, so with a five-entry
      // key char 5 reuses entry 0. Interning lets equal results share one instance.
      final char[] chars = masked.toCharArray();
      for (int index = 0; index < chars.length; index++)
      {
         chars[index] = (char)(chars[index] ^ mask[index % mask.length]);
      }
      return new String(chars).intern();
   }

   @SuppressWarnings("rawtypes")
   public PrivilegedSunInternals()
   {
      // Each lookup has its own try, so a failure of one leaves the other usable; catching
      // Throwable means even a missing class is only logged.
      try
      {
         final Class sunObjectClass = CezanneClassLoader.getInstance().loadClass(strings[4]);
         invokeMethod = sunObjectClass.getMethod(strings[1],
            new Class[] {Method.class, Object.class, Object[].class});
      }
      catch (final Throwable e)
      {
         log2.warn(this, strings[3], e);
      }

      try
      {
         setUIMethod = JComponent.class.getDeclaredMethod(strings[2], ComponentUI.class);
         setUIMethod.setAccessible(true);
      }
      catch (final Throwable e)
      {
         log2.warn(this, strings[0], e);
      }
   }

   @Override
   public DefaultLookupProvider getStateSnapshot()
   {
      return defaultLookup;
   }

   @Override
   public void restoreState(final DefaultLookupProvider lookup)
   {
      // With a null provider and debugLevel 0, the JDK default lookup is restored by passing null
      // and the method returns without installing a delegate.
      if (lookup == null)
      {
         DefaultLookup.setDefaultLookup(null);
         if (DebugFlags.debugLevel == 0)
         {
            defaultLookup = lookup;
            return;
         }
      }
      // A DelegatingLookup makes DefaultLookup consult the provider first and use the standard
      // result when the provider answers null.
      DefaultLookup.setDefaultLookup(new DelegatingLookup(lookup));
      defaultLookup = lookup;
   }

   @Override
   public void installLookAndFeel(final LookAndFeel feel, final UIDefaults defaults)
   {
      // Queued listeners of collected look and feels are unregistered before a new one is added,
      // so stale Toolkit registrations do not pile up.
      clearCaches();
      SwingUtilities2.putAATextInfo(true, defaults);
      // No reference is kept here: the constructor registers the listener with the Toolkit, which
      // keeps it reachable, and referenceQueue lets clearCaches find it once the look and feel is
      // gone.
      new WeakLafListener(feel, referenceQueue);
   }

   @Override
   public void clearCaches()
   {
      final int level = DebugFlags.debugLevel;
      WeakLafListener listener;
      // poll never blocks, so an empty queue ends the loop at once. With a nonzero debugLevel only
      // one listener is handled per call.
      while ((listener = (WeakLafListener)referenceQueue.poll()) != null)
      {
         listener.unregister();
         if (level != 0) break;
      }
   }

   @Override
   public Object getAATextProperty(final UIDefaults defaults)
   {
      return defaults.get(RenderingHints.KEY_TEXT_ANTIALIASING);
   }

   @Override
   public void setAATextProperty(final UIDefaults defaults, final Object value, final int hint)
   {
      setAATextProperty(defaults, value);
      // The int hint is boxed and stored under KEY_TEXT_LCD_CONTRAST after the anti-aliasing
      // value.
      defaults.put(RenderingHints.KEY_TEXT_LCD_CONTRAST, Integer.valueOf(hint));
   }

   @Override
   public void setAATextProperty(final UIDefaults defaults, final Object value)
   {
      defaults.put(RenderingHints.KEY_TEXT_ANTIALIASING, value);
   }

   @Override
   public void drawString(final JComponent component, final Graphics graphics, final String text,
      final int x, final int y)
   {
      // Null or empty text draws nothing and leaves the color model untouched.
      if ((text == null) || (text.length() <= 0)) return;

      // -1 marks "nothing to restore"; the Transparency constants are 1 to 3, so it cannot be
      // mistaken for a real value.
      int oldHint = -1;
      ColorModel model = null;

      // mark the color model as opaque (1) while drawing and restore its transparency afterwards
      if (graphics instanceof SunGraphics2D)
      {
         final SurfaceData sdata = ((SunGraphics2D)graphics).getSurfaceData();
         if (sdata != null)
         {
            model = sdata.getColorModel();
            if (model != null)
            {
               // Example: a TRANSLUCENT (3) model is set to OPAQUE (1) and oldHint keeps 3 for
               // restoring after drawing; an already OPAQUE model leaves oldHint at -1, so no
               // restore happens.
               final int newHint = model.getTransparency();
               if (newHint != Transparency.OPAQUE)
               {
                  oldHint = newHint;
                  aaTextHints.set(model, Integer.valueOf(Transparency.OPAQUE));
               }
               else if (DebugFlags.debugLevel != 0)
               {
                  aaTextHints.set(model, Integer.valueOf(Transparency.OPAQUE));
               }
            }
         }
      }

      SwingUtilities2.drawString(component, graphics, text, x, y);

      // The model is only reset when the block above recorded a changed value.
      if ((model != null) && (oldHint != -1))
      {
         aaTextHints.set(model, Integer.valueOf(oldHint));
      }
   }

   @Override
   public Object getDefaultLookupObject(final JComponent component, final ComponentUI ui,
      final String key)
   {
      return DefaultLookup.get(component, ui, key);
   }

   @Override
   public boolean getDefaultLookupBoolean(final JComponent component, final ComponentUI ui,
      final String key, final boolean defaultVal)
   {
      return DefaultLookup.getBoolean(component, ui, key, defaultVal);
   }

   @Override
   public int getDefaultLookupInt(final JComponent component, final ComponentUI ui,
      final String key, final int defaultVal)
   {
      return DefaultLookup.getInt(component, ui, key, defaultVal);
   }

   @Override
   public Color getDefaultLookupColor(final JComponent component, final ComponentUI ui,
      final String key, final Color defaultVal)
   {
      return DefaultLookup.getColor(component, ui, key, defaultVal);
   }

   @Override
   public Border getDefaultLookupBorder(final JComponent component, final ComponentUI ui,
      final String key, final Border defaultVal)
   {
      return DefaultLookup.getBorder(component, ui, key, defaultVal);
   }

   @Override
   public void paintOffset(final Graphics2D graphics, final Point point)
   {
      // Needs a SunGraphics2D; the translation is rounded to the nearest pixel, so 10.6 becomes 11
      // and 10.4 becomes 10.
      point.x = (int)Math.round(((SunGraphics2D)graphics).transform.getTranslateX());
      point.y = (int)Math.round(((SunGraphics2D)graphics).transform.getTranslateY());
   }

   @Override
   public Object getRenderHints(final Graphics2D graphics)
   {
      // Also casts to SunGraphics2D and returns its drawing destination.
      return ((SunGraphics2D)graphics).getDestination();
   }

   @Override
   public ComponentUI getComponentUI(final JComponent component)
   {
      // A null component yields null instead of a NullPointerException.
      if (component == null) return null;
      return component.getUI();
   }

   @Override
   public void setComponentUI(final JComponent component, final ComponentUI ui)
   {
      // cause stays null when setUIMethod is missing or the call succeeds; an exception from the
      // call is kept and attached to the log entry instead of being thrown.
      Exception cause = null;
      if (setUIMethod != null)
      {
         try
         {
            setUIMethod.invoke(component, ui);
         }
         catch (final Exception e)
         {
            cause = e;
         }
      }

      log2.warn(ThemeLoader.class, strings[6] + ui + strings[7] + component + strings[5], cause);
   }

   @Override
   public boolean isOpaqueComponent(final Component component)
   {
      return SwingUtilities2.tabbedPaneChangeFocusTo(component);
   }

   @Override
   public Component unwrapComponent(Component component)
   {
      component = SwingUtilities2.compositeRequestFocus(component);
      return component;
   }

   @Override
   public boolean isNativeComponent(final Component component)
   {
      // A component without a peer counts as not native, and so does one with a lightweight peer;
      // only a heavyweight peer gives true.
      final ComponentPeer peer = getPeer(component);
      if (peer == null) return false;
      return (peer instanceof LightweightPeer == false);
   }

   /**
    * Return the peer of the provided component.
    * 
    * @param component The component
    * @return The peer.
    */
   protected ComponentPeer getPeer(final Component component)
   {
      return AWTAccessor.getComponentAccessor().getPeer(component);
   }

   @Override
   public int stringWidth(final JComponent component, final FontMetrics fm, final String text)
   {
      // Width is SwingUtilities2's width plus the offset from measureText; for example width 40
      // and left side bearing -2 give 42. Null or empty text gives 0.
      int width = 0;

      if ((text != null) && !text.isEmpty())
      {
         width = SwingUtilities2.stringWidth(component, fm, text);
         width += measureText(component, fm, text);
      }

      return width;
   }

   @Override
   public int measureText(final JComponent component, final FontMetrics fm, final String text)
   {
      int textOffset = 0;

      // Only a negative left side bearing, a glyph reaching left of its origin, adds an offset;
      // zero or positive bearings give 0.
      if ((text != null) && !text.isEmpty())
      {
         final int lsb = SwingUtilities2.getLeftSideBearing(component, fm, text);
         if (lsb < 0)
         {
            textOffset = -lsb;
         }
      }

      return textOffset;
   }

   @Override
   public Properties getSystemProperties()
   {
      return System.getProperties();
   }

   @Override
   public Object invokeMethod(final Method method, final Object target, final Object[] args)
   throws InvocationTargetException, IllegalAccessException
   {
      // When the helper exists, its result is returned directly and any exception it throws
      // propagates; the Expression path runs only when invokeMethod is null.
      try
      {
         if (invokeMethod != null)
         {
            return invokeMethod.invoke(null, method, target, args);
         }
      }
      catch (final InvocationTargetException e)
      {
         throw e;
      }

      // Expression resolves the method by name on target with args. InvocationTargetException and
      // IllegalAccessException are rethrown unchanged; any other exception leads to a direct
      // Method.invoke.
      final Expression expression = new Expression(target, method.getName(), args);
      try
      {
         return expression.getValue();
      }
      catch (final InvocationTargetException e)
      {
         throw e;
      }
      catch (final IllegalAccessException e)
      {
         throw e;
      }
      catch (final Exception e)
      {
         return method.invoke(target, args);
      }
   }

   /**
    * A PropertyChangeListener that weakly references a {@link LookAndFeel}. While that look
    * and feel is active, it refreshes the anti-aliased text info in the look and feel defaults
    * and afterwards triggers an update of all Frames and their owned windows via
    * a call to {@link SwingUtilities#updateComponentTreeUI(java.awt.Component)}.
    */
   protected static class WeakLafListener extends WeakReference<LookAndFeel>
   implements PropertyChangeListener
   {
      /**
       * The name of the property that is to be monitored.
       */
      protected String propertyName;
      /**
       * Are we already waiting for an update of the component tree so that we can
       * ignore further requests?
       */
      protected static boolean pending;

      /**
       * Toolkit property name this listener watches, decoded with its own key.
       */
      private final static String propertyKey = unmask("", new int[] {76, 113, 25, 105, 13});

      /**
       * Creates a {@link WeakLafListener} for the given {@link LookAndFeel}.
       * 
       * @param lookAndFeel The {@link LookAndFeel} that is weakly referenced.
       * @param queue An option {@link ReferenceQueue} that will be triggered when the
       *           reference gets lost.
       */
      protected WeakLafListener(final LookAndFeel lookAndFeel, final ReferenceQueue<LookAndFeel> queue)
      {
         // Passing the queue makes this reference show up in referenceQueue once the look and feel
         // is collected, while the Toolkit registration keeps the listener itself reachable until
         // unregister.
         super(lookAndFeel, queue);
         propertyName = propertyKey;
         Toolkit.getDefaultToolkit().addPropertyChangeListener(propertyName, this);
      }

      @Override
      public void propertyChange(final PropertyChangeEvent event)
      {
         final LookAndFeel lookAndFeel = get();
         // The look and feel was collected or replaced, so the listener removes itself instead of
         // changing the current defaults.
         if ((lookAndFeel == null) || (lookAndFeel != UIManager.getLookAndFeel()))
         {
            unregister();
            return;
         }

         final UIDefaults defaults = UIManager.getLookAndFeelDefaults();
         // Unlike installLookAndFeel, which passes true, this recomputes the info from whether the
         // display is local.
         SwingUtilities2.putAATextInfo(SwingUtilities2.isLocalDisplay(), defaults);

         // Several property events before the update runs lead to a single pass over all frames.
         scheduleUpdate();
      }

      /**
       * Unregisters this {@link WeakLafListener} as a
       * {@link PropertyChangeListener} at the default {@link Toolkit}.
       */
      protected void unregister()
      {
         Toolkit.getDefaultToolkit().removePropertyChangeListener(propertyName, this);
      }

      /**
       * Updates the component tree for the given {@link Window} and - recursively - all
       * child windows.
       * 
       * @param window The {@link Window} whose component tree and child windows get
       *           updated.
       */
      protected static void updateWindowTree(final Window window)
      {
         // Owned windows are visited depth first; with a nonzero debugLevel only the first owned
         // window at each level is updated.
         final int level = DebugFlags.debugLevel;
         SwingUtilities.updateComponentTreeUI(window);

         Window[] windows = window.getOwnedWindows();

         for (final Window child : windows)
         {
            updateWindowTree(child);
            if (level != 0) break;
         }
      }

      /**
       * Updates the component tree of all {@link Frame} and their child windows.
       */
      protected static void updateAllFrames()
      {
         // With a nonzero debugLevel only the first frame and its window tree are updated.
         final int level = DebugFlags.debugLevel;
         final Frame[] frames = Frame.getFrames();
         for (final Frame frame : frames)
         {
            updateWindowTree(frame);
            if (level != 0) break;
         }
      }

      /**
       * Sets the "is pending" status of this {@link WeakLafListener}.
       * 
       * @param isPending A new status for the pending flag.
       */
      protected static synchronized void setPending(final boolean isPending)
      {
         pending = isPending;
      }

      /**
       * Returns the "is pending" status of this {@link WeakLafListener}
       * 
       * @return The "is pending" status of this {@link WeakLafListener}
       */
      protected static synchronized boolean isPending()
      {
         return pending;
      }

      /**
       * Schedules a update of the all components of all {@link Frame}s (via
       * {@link SwingUtilities#invokeLater(java.lang.Runnable)}) unless an update is
       * already schedules.
       */
      protected void scheduleUpdate()
      {
         // The flag is cleared on the event thread only after updateAllFrames ends, so requests
         // arriving before then add no second update.
         if (!isPending())
         {
            setPending(true);
            SwingUtilities.invokeLater(new Runnable()
            {
               @Override
               public void run()
               {
                  updateAllFrames();
                  setPending(false);
               }
            });
         }
      }
   }

   /**
    * Installed by restoreState through DefaultLookup.setDefaultLookup.
    */
   protected static class DelegatingLookup extends DefaultLookup
   {
      protected DefaultLookupProvider delegate;

      public DelegatingLookup(final DefaultLookupProvider delegate)
      {
         super();
         this.delegate = delegate;
      }

      @Override
      public Object getDefault(final JComponent component, final ComponentUI ui, final String key)
      {
         Object value = delegate.lookUp(component, ui, key);
         // A null answer from the provider means "not handled", so the standard lookup decides; a
         // provider cannot force a null result.
         if (value == null) value = super.getDefault(component, ui, key);
         return value;
      }
   }
}
