/*
 * Password-field delegate that keeps the behaviour of the parent text-field UI, but draws the
 * document through PasswordView and changes one keyboard binding. The static initializer decodes
 * two action-map keys once into lookupStrings. installKeyboardActions then reads both keys. Class
 * initialization finishes before any instance exists, so the keys are always ready by then.
 */
package de.gardarix.cezanne.ui;

import de.gardarix.cezanne.property.region.CezannePropertiesPasswordField;
import de.gardarix.util.integrated.UiMarker;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ComponentUI;
import javax.swing.text.Element;
import javax.swing.text.PasswordView;
import javax.swing.text.View;

/**
 * PasswordFieldUI implementation. This implementation
 * uses View implementations from
 * <code>javax.swing.text.PasswordView</code> for rendering the passwords.
 */
@UiMarker public class CezannePasswordFieldUI extends CezanneTextFieldUI implements CezannePropertiesPasswordField {

  /**
   * Always holds exactly two keys: index 0 names the action that is copied, and index 1 names the
   * key whose binding is replaced.
   */
  private static final String[] lookupStrings;

  // XOR-decodes the action map keys with a five-byte rolling key
  static {
    String[] decoded = new String[2];
    int slot = 0;
    String source = "";
    // A state of -1 marks the first pass. That pass stores its string in slot 0, switches to state
    // 0 and restarts the outer loop. The second pass then falls through to store slot 1 and
    // publish the array.
    int state = -1;
    while (true) {
      nextString:
      {
        String text = source;
        char[] chars = text.toCharArray();
        int remaining = chars.length;
        int index = 0, length = remaining, mode;
        char[] buffer = chars;
        // Mode 0 transforms characters and mode 1 checks whether any are left. A string of at most
        // one character starts directly in mode 0.
        if (remaining <= 1) mode = 0;
        else mode = 1;
        while (true) {
          if (mode == 0) {
            char[] target = buffer;
            int position = index;
            while (position < target.length) {
              char current = target[position];
              int key;
              // The key repeats every five characters of the index, so the character at index 7
              // uses the case 2 value and index 10 uses the case 0 value again.
              switch (index % 5) {
                case 0:
                  key = 91;
                  break;
                case 1:
                  key = 96;
                  break;
                case 2:
                  key = 121;
                  break;
                case 3:
                  key = 15;
                  break;
                default:
                  key = 119;
                  break;
              }
              target[position] = (char) (current ^ key);
              index += 1;
              remaining = length;
              // The loop stops after one character for any non-empty string, which hands control
              // back to mode 1 so that it re-checks the index against the length first.
              if (remaining != 0) break;
              target = buffer;
              position = length;
            }
            mode = 1;
          } else if (length > index) mode = 0;
          else {
            // Interning lets equal keys share one instance with the strings used as action-map
            // keys elsewhere.
            text = new String(buffer).intern();
            switch (state) {

              default:
                decoded[slot] = text;
                slot = 1;
                source = "";
                state = 0;
                break nextString;
              case 0:
                break;
            }
            break;
          }
        }
        decoded[slot] = text;
        lookupStrings = decoded;
        break;
      }
    }
  }

  /**
   * Returns a new delegate for every component and ignores the argument.
   */
  @UiMarker public static ComponentUI createUI(final JComponent c) {
    return new CezannePasswordFieldUI();
  }

  /**
   * Creates the view for an element.  Returns a PasswordView.
   */
  @Override
  public View create(final Element elem) {
    // Every element, including the root, is drawn by a PasswordView, so the echo character appears
    // in place of the real text.
    return new PasswordView(elem);
  }

  /**
   * Installs the keyboard actions for this UI. If the map binds the second key,
   * it is rebound to the action of the first key.
   */
  @Override
  protected void installKeyboardActions() {
    // The superclass runs first so that the action map is already filled when it is queried below.
    super.installKeyboardActions();
    ActionMap map = SwingUtilities.getUIActionMap(getComponent());
    if (map != null) {
      // Nothing changes unless both keys are bound. If the replacement is missing, the original
      // action stays in place.
      Action existingAction = map.get(lookupStrings[1]);
      if (existingAction != null) {
        Action replacementAction = map.get(lookupStrings[0]);
        if (replacementAction != null) {
          map.put(lookupStrings[1], replacementAction);
        }
      }
    }
  }
}
