/*
 * Exposes window opacity and translucency support from com.sun.awt.AWTUtilities through three
 * plain methods. Each method forwards to its own GuardedCalls object, whose compute override makes
 * the AWTUtilities call. Each object is built with a value of its own: null for the setter, TRUE
 * for the opacity getter and FALSE for the translucency check.
 */
package de.gardarix.cezanne.sun;

import com.sun.awt.AWTUtilities;

import de.gardarix.cezanne.util.GuardedCalls;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.GraphicsConfiguration;
import java.awt.Window;

@CodeGroup("cezanne-sun")
public class WindowTransparency
{
   protected GuardedCalls.Binary<GuardedCalls.NoResult, Window, Boolean> opaqueSetter
      = new GuardedCalls.Binary<GuardedCalls.NoResult, Window, Boolean>(null)
      {
         @Override
         protected GuardedCalls.NoResult compute(final Window window, final Boolean isOpaque)
         {
            // The setter has no result, so compute returns null as its NoResult.
            AWTUtilities.setWindowOpaque(window, isOpaque);
            return null;
         }
      };

   protected GuardedCalls.Unary<Boolean, Window> opaqueGetter
      = new GuardedCalls.Unary<Boolean, Window>(Boolean.TRUE)
      {
         @Override
         protected Boolean compute(final Window window)
         {
            return AWTUtilities.isWindowOpaque(window);
         }
      };

   protected GuardedCalls.Unary<Boolean, GraphicsConfiguration> translucencyGetter
      = new GuardedCalls.Unary<Boolean, GraphicsConfiguration>(Boolean.FALSE)
      {
         @Override
         protected Boolean compute(final GraphicsConfiguration config)
         {
            return AWTUtilities.isTranslucencyCapable(config);
         }
      };

   public void setOpaque(final Window window, final boolean isOpaque)
   {
      // The boolean is autoboxed to Boolean for the Binary call.
      opaqueSetter.call(window, isOpaque);
   }

   public boolean isOpaque(final Window window)
   {
      return opaqueGetter.call(window);
   }

   public boolean isTranslucencyCapable(final GraphicsConfiguration config)
   {
      // The Boolean from call is unboxed to the primitive result.
      return translucencyGetter.call(config);
   }
}
