/*
 * Password field UI that reuses the Cezanne text field UI and changes three things: the property
 * prefix used for defaults lookups, the view that renders the document, and one keyboard action
 * binding. Swing's UI manager calls the static createUI reflectively to get a fresh instance per
 * field. The static block fills passwordKeys before any instance exists, and both
 * getPropertyPrefix and installKeyboardActions read from it.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.swing.properties.CezannePropertiesPasswordField;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ComponentUI;
import javax.swing.text.Element;
import javax.swing.text.PasswordView;
import javax.swing.text.View;

@ReflectionTarget
@CodeGroup(value="cezanne-core")
public class CezannePasswordFieldUI extends CezanneTextFieldUI implements CezannePropertiesPasswordField {
   /**
    * Lookup keys filled once by the static initializer; index 3 is the property prefix and indexes
    * 0 to 2 are action map keys.
    */
   private static final String[] passwordKeys;

   @ReflectionTarget
   public static ComponentUI createUI(final JComponent c) {
      return new CezannePasswordFieldUI();
   }

   protected String getPropertyPrefix() {
      return passwordKeys[3];
   }

   public View create(final Element elem) {
      // PasswordView draws the field's echo character in place of each document character, so the
      // typed text is never rendered.
      return new PasswordView(elem);
   }

   protected void installKeyboardActions() {
      // Super runs first so the UI action map is installed on the component before it is read
      // here.
      super.installKeyboardActions();
      ActionMap actionMap = SwingUtilities.getUIActionMap(this.getComponent());
      // The remapping happens only when the map already has an entry under key 0, and only if an
      // action exists under key 2; then key 1 points at the same action object as key 2, otherwise
      // the map is left as it is.
      if (actionMap != null && actionMap.get(passwordKeys[0]) != null) {
         Action action = actionMap.get(passwordKeys[2]);
         if (action != null) {
            actionMap.put(passwordKeys[1], action);
         }
      }

   }

   static {
      // decodes the lookup keys, one character per pass
      String[] keys = new String[4];
      String[] target = keys;
      int index = 0;
      String encoded = "";
      int step = -1;
      // Each pass of the outer loop turns one encoded string into a key. Every character is XORed
      // with a mask picked by its position modulo 5, and the result is interned and stored at the
      // current index. The step value then selects the next index: steps -1, 0, 1, 2 fill indexes
      // 0 to 3, and step 2 publishes the array to passwordKeys and leaves the loop.
      decode: while (true) {
         int currentStep = step;
         char[] chars = encoded.toCharArray();
         int length = chars.length;
         int pos = 0;
         int limit = length;
         char[] buffer = chars;
         int pending;
         if (length <= 1) {
            pending = 0;
         } else {
            pending = 1;
         }
         while (true) {
            if (pending == 0) {
               char[] work = buffer;
               int at = pos;
               while (true) {
                  char ch = work[at];
                  int mask;
                  switch (pos % 5) {
                  case 0:
                     mask = 116;
                     break;
                  case 1:
                     mask = 36;
                     break;
                  case 2:
                     mask = 47;
                     break;
                  case 3:
                     mask = 107;
                     break;
                  default:
                     mask = 88;
                     break;
                  }
                  work[at] = (char) (ch ^ mask);
                  pos++;
                  if (limit != 0) {
                     break;
                  }
                  work = buffer;
                  at = limit;
               }
               pending = 1;
               continue;
            }
            if (limit <= pos) {
               String decoded = new String(buffer).intern();
               switch (currentStep) {
               case 0:
                  target[index] = decoded;
                  target = keys;
                  index = 2;
                  encoded = "";
                  step = 1;
                  continue decode;
               case 1:
                  target[index] = decoded;
                  target = keys;
                  index = 3;
                  encoded = "";
                  step = 2;
                  continue decode;
               case 2:
                  target[index] = decoded;
                  passwordKeys = keys;
                  break decode;
               default:
                  target[index] = decoded;
                  target = keys;
                  index = 1;
                  encoded = "";
                  step = 0;
                  continue decode;
               }
            }
            pending = 0;
         }
      }
   }
}
