/*
 * Option pane UI that builds a JOptionPane's message area, separator and button area from named
 * panels, and takes icons, margins, minimum size and layout options from a CezanneContext style.
 * installUI creates the context before the basic install runs, because installDefaults,
 * installComponents and the listeners all reach the pane through it. uninstallUI disposes the
 * context only after the basic uninstall has finished. Property changes that affect the style go
 * through updateStyle to the context, and installStyle copies style values into the fields the
 * layout methods read. ButtonActionListener closes the pane when a button tagged with one of two
 * client property values is pressed.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.jvm.CezanneJVMInternals;
import de.gardarix.cezanne.swing.properties.CezannePropertiesOptionPane;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.NamedPanel;
import de.gardarix.cezanne.util.NamedSeparator;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;
import de.gardarix.util.integrated.UnclarifiedRequirement;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicOptionPaneUI;

@ReflectionTarget
@CodeGroup(value="cezanne-core")
public class CezanneOptionPaneUI extends BasicOptionPaneUI implements CezanneUI<JOptionPane>, CezannePropertiesOptionPane, PropertyChangeListener {
   /**
    * Set in installUI and cleared in uninstallUI; getJComponent and most other methods dereference
    * it, so they only work while the UI is installed.
    */
   protected CezanneContext<JOptionPane> context;
   protected Icon warningIcon;
   protected Icon errorIcon;
   protected Icon questionIcon;
   protected Icon informationIcon;
   /**
    * Margin applied to every button in the button area; when null, the buttons keep their own
    * margins.
    */
   protected Insets buttonMargin;
   protected boolean sizeButtonsToSameWidth;
   /**
    * Listener shared by all option buttons that are AbstractButtons; null when none is installed.
    */
   protected CezanneOptionPaneUI.ButtonActionListener buttonListener;
   /**
    * Nine names filled by the static initializer: panel and separator names, BorderLayout
    * constraint keys used in createMessageArea, and at index 8 the border lookup key.
    */
   private static final String[] componentKeys;

   static {
      // decodes the lookup keys, one character per pass
      String[] keys = new String[9];
      String[] target = keys;
      int index = 0;
      String encoded = "";
      int step = -1;
      // Same decoding scheme as in the password field UI, with its own mask per position modulo 5;
      // steps -1 through 7 fill indexes 0 to 8, and step 7 assigns componentKeys.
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
               while (at < work.length) {
                  char ch = work[at];
                  int mask;
                  switch (pos % 5) {
                  case 0:
                     mask = 21;
                     break;
                  case 1:
                     mask = 23;
                     break;
                  case 2:
                     mask = 8;
                     break;
                  case 3:
                     mask = 12;
                     break;
                  default:
                     mask = 105;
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
                  target = keys;
                  index = 4;
                  encoded = "";
                  step = 3;
                  continue decode;
               case 3:
                  target[index] = decoded;
                  target = keys;
                  index = 5;
                  encoded = "";
                  step = 4;
                  continue decode;
               case 4:
                  target[index] = decoded;
                  target = keys;
                  index = 6;
                  encoded = "";
                  step = 5;
                  continue decode;
               case 5:
                  target[index] = decoded;
                  target = keys;
                  index = 7;
                  encoded = "";
                  step = 6;
                  continue decode;
               case 6:
                  target[index] = decoded;
                  target = keys;
                  index = 8;
                  encoded = "";
                  step = 7;
                  continue decode;
               case 7:
                  target[index] = decoded;
                  componentKeys = keys;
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

   @ReflectionTarget
   public static ComponentUI createUI(final JComponent c) {
      return new CezanneOptionPaneUI();
   }

   public void installUI(final JComponent c) {
      // The context must exist before super.installUI, which calls installDefaults and
      // installComponents; both reach the pane through getJComponent, which reads from the
      // context.
      this.context = CezanneUtil.createContextForComponentUI(this, (JOptionPane)c);
      super.installUI(c);
   }

   public void uninstallUI(final JComponent c) {
      // super.uninstallUI runs uninstallDefaults, which calls getContext().reset(), so the context
      // can be disposed and cleared only afterwards.
      super.uninstallUI(c);
      this.context.dispose();
      this.context = null;
   }

   protected void installDefaults() {
      // Super is not called, so the basic UI's defaults are not installed; style values arrive
      // from the context through updateStyle.
      this.updateStyle();
   }

   protected void uninstallDefaults() {
      this.getContext().reset();
   }

   protected void installListeners() {
      super.installListeners();
      // Registers this UI for the pane's property changes so that propertyChange can trigger a
      // restyle.
      this.getJComponent().addPropertyChangeListener(this);
   }

   protected void addButtonListeners() {
      // Removing first keeps a button from getting a second ButtonActionListener when this method
      // runs again.
      this.removeButtonListeners();
      Object[] options = this.getJComponent().getOptions();
      // Only option values that are AbstractButton instances get the listener; other option values
      // get none here.
      if (options != null && options.length != 0) {
         this.buttonListener = new CezanneOptionPaneUI.ButtonActionListener(this);
         Object[] optionArray = options;
         int optionCount = options.length;

         for(int i = 0; i < optionCount; ++i) {
            Object element = optionArray[i];
            if (element instanceof AbstractButton) {
               ((AbstractButton)element).addActionListener(this.buttonListener);
            }
         }
      }
   }

   protected void removeButtonListeners() {
      // Every ButtonActionListener found on an option button is removed, not only the one held in
      // buttonListener. The loop walks the array returned by getActionListeners, so removing
      // listeners from the button inside the loop does not disturb the iteration.
      if (this.buttonListener != null) {
         Object[] options = this.getJComponent().getOptions();
         if (options != null && options.length != 0) {
            Object[] optionArray = options;
            int optionCount = options.length;

            for(int i = 0; i < optionCount; ++i) {
               Object element = optionArray[i];
               if (element instanceof AbstractButton) {
                  AbstractButton b = (AbstractButton)element;
                  ActionListener[] listeners = b.getActionListeners();
                  int listenerCount = listeners.length;

                  for(int j = 0; j < listenerCount; ++j) {
                     ActionListener l = listeners[j];
                     if (l instanceof CezanneOptionPaneUI.ButtonActionListener) {
                        b.removeActionListener(l);
                     }
                  }
               }
            }

            this.buttonListener = null;
         }
      }
   }

   protected void uninstallListeners() {
      // Removed before super.uninstallListeners, the reverse of the install order.
      this.getJComponent().removePropertyChangeListener(this);
      super.uninstallListeners();
   }

   public void installStyle(final CezanneContext<JOptionPane> context, final boolean initial, final boolean onlyScale) {
      // Minimum size and button margin are refreshed on every call, including scale-only updates;
      // the other values are refreshed only on a full style update.
      this.minimumSize = MINIMUM_SIZE.get(context);
      this.buttonMargin = BUTTON_MARGIN.get(context);
      if (!onlyScale) {
         this.sizeButtonsToSameWidth = SAME_SIZE_BUTTONS.get(context).booleanValue();
         this.warningIcon = WARNING_ICON.get(context);
         this.errorIcon = ERROR_ICON.get(context);
         this.questionIcon = QUESTION_ICON.get(context);
         this.informationIcon = INFORMATION_ICON.get(context);
         // On a full restyle after the first one, keyboard actions are reinstalled so their
         // bindings follow the new style; the initial application leaves them alone.
         if (!initial) {
            this.uninstallKeyboardActions();
            this.installKeyboardActions();
         }
      }

   }

   @UnclarifiedRequirement
   public JOptionPane getJComponent() {
      return this.context.getComponent();
   }

   public CezanneContext<JOptionPane> getContext() {
      return this.context;
   }

   public int getRegionState() {
      return CezanneState.getComponentState(this);
   }

   public CezanneDirection getRegionDirection() {
      return null;
   }

   /**
    * update and paint both refresh the context and render through it; they differ only in the
    * first flag, which is true here and false in paint.
    */
   public void update(final Graphics g, final JComponent c) {
      this.getContext().refresh().render(g, true, false);
   }

   public void paint(final Graphics g, final JComponent c) {
      this.getContext().refresh().render(g, false, false);
   }

   /**
    * Empty, so unlike CezannePopupMenuUI no painter is invoked for the pane through this hook.
    */
   public void paint(final CezanneContext<JOptionPane> context, final Graphics g) {
   }

   public void propertyChange(final PropertyChangeEvent pce) {
      // Only events that CezanneUtil judges to affect the style cause a restyle; all other events
      // are ignored here.
      if (CezanneUtil.requiresStyleUpdate(pce, this.context)) {
         this.updateStyle();
      }

   }

   public boolean isRollover() {
      return false;
   }

   public boolean contains(final JComponent c, final int x, final int y) {
      // Hit testing is delegated to the context instead of using the component's bounds.
      return this.getContext().containsPoint(x, y);
   }

   public String getCustomStyleBindingValue() {
      return null;
   }

   public boolean updateStyle() {
      return this.context.updateStyle();
   }

   protected void installComponents() {
      // Replaces the basic layout. The message area is added first; the separator and then the
      // button area follow only when the button area has at least one child, so a pane without
      // buttons shows no separator line.
      JOptionPane pane = this.getJComponent();
      pane.add(this.createMessageArea());
      Container separator = this.createButtonArea();
      if (separator.getComponentCount() > 0) {
         pane.add(this.createSeparator());
         pane.add(separator);
      }

      // Orientation is applied after all children are added, so they take on the pane's
      // orientation; the button listeners are attached last.
      pane.applyComponentOrientation(pane.getComponentOrientation());
      this.addButtonListeners();
   }

   protected void uninstallComponents() {
      // Listeners are detached before super removes the children, mirroring installComponents.
      this.removeButtonListeners();
      super.uninstallComponents();
   }

   protected Container createButtonArea() {
      Container c = super.createButtonArea();
      // The border is set only on a JComponent and only when one is found; otherwise the basic
      // UI's border stays.
      if (c instanceof JComponent) {
         JComponent jc = (JComponent)c;
         Border border = createButtonAreaBorder(this);
         if (border != null) {
            jc.setBorder(border);
         }
      }

      return c;
   }

   public static Border createButtonAreaBorder(final CezanneUI<? extends JOptionPane> renderer) {
      ComponentUI compUI = null;
      if (renderer instanceof ComponentUI) {
         compUI = (ComponentUI)renderer;
      }

      // The defaults lookup takes precedence, with componentKeys[8] as the key; compUI stays null
      // when the renderer is not a ComponentUI.
      Border border = CezanneJVMInternals.get().getDefaultLookupBorder(renderer.getJComponent(), compUI, componentKeys[8], null);
      // Only when the lookup finds nothing do the BUTTON_AREA_INSETS give an empty border of that
      // size; if there are no insets either, null is returned.
      if (border == null) {
         Insets insets = BUTTON_AREA_INSETS.get(renderer.getContext());
         if (insets != null) {
            // As a UIResource, the border counts as installed by the look and feel and can be
            // replaced on a later UI change, while a border set by application code is kept.
            border = new BorderUIResource.EmptyBorderUIResource(insets);
         }
      }

      return border;
   }

   protected boolean getSizeButtonsToSameWidth() {
      return this.sizeButtonsToSameWidth;
   }

   protected Container createMessageArea() {
      // The panels nest as follows: top (BorderLayout) holds iconArea under key 4 plus the icon
      // added by addIcon; iconArea holds an optional spacer and body; body (GridBagLayout) holds
      // the message components.
      JPanel top = new NamedPanel(componentKeys[0], new BorderLayout());
      NamedPanel body = new NamedPanel(componentKeys[3], new GridBagLayout());
      JPanel iconArea = new NamedPanel(componentKeys[5], new BorderLayout());
      // A placeholder 15 pixels wide and 1 pixel high is added next to body only when the pane has
      // an icon.
      if (this.getIcon() != null) {
         JPanel p = new NamedPanel(componentKeys[1]);
         p.setPreferredSize(new Dimension(15, 1));
         iconArea.add(p, componentKeys[2]);
      }

      iconArea.add(body, componentKeys[6]);
      GridBagConstraints cons = new GridBagConstraints();
      cons.gridy = 0;
      cons.gridx = 0;
      // gridwidth 0 equals GridBagConstraints.REMAINDER, so each message component ends its own
      // row and the components stack vertically, each with 3 pixels of space below.
      cons.gridwidth = 0;
      cons.gridheight = 1;
      // The anchor comes from the style as an int GridBagConstraints constant.
      cons.anchor = MESSAGE_ANCHOR.get(this.getContext()).intValue();
      cons.insets = new Insets(0, 0, 3, 0);
      // The basic UI's addMessageComponents expands the message into components, wrapping at the
      // pane's maximum characters per line; false is passed as its internallyCreated flag.
      this.addMessageComponents(body, cons, this.getMessage(), this.getMaxCharactersPerLineCount(), false);
      top.add(iconArea, componentKeys[4]);
      this.addIcon(top);
      return top;
   }

   protected Container createSeparator() {
      // Called by installComponents only when the button area has children.
      return new NamedSeparator(componentKeys[7], 0);
   }

   protected Icon getIconForType(final int messageType) {
      // The values follow JOptionPane's constants: 0 error, 1 information, 2 warning, 3 question.
      // PLAIN_MESSAGE (-1) or any other value falls outside the range and yields null.
      if (messageType >= 0 && messageType <= 3) {
         switch(messageType) {
         case 0:
            return this.errorIcon;
         case 1:
            return this.informationIcon;
         case 2:
            return this.warningIcon;
         case 3:
            return this.questionIcon;
         }
      }

      return null;
   }

   protected void resetInput() {
      // The basic UI copies the input component's current value into the pane's input value;
      // ButtonActionListener calls this before it closes the pane.
      this.resetInputValue();
   }

   protected void addButtonComponents(final Container container, final Object[] buttons, final int initialIndex) {
      super.addButtonComponents(container, buttons, initialIndex);
      // This runs after super has created and added the buttons, so the margin reaches every
      // AbstractButton child, including buttons built from plain option values. With no margin in
      // the style, the buttons keep their own.
      if (this.buttonMargin != null) {
         Component[] components = container.getComponents();
         int componentCount = components.length;

         for(int i = 0; i < componentCount; ++i) {
            Component element = components[i];
            if (element instanceof AbstractButton) {
               ((AbstractButton)element).setMargin(this.buttonMargin);
            }
         }
      }

   }

   /**
    * Attached by addButtonListeners to option buttons supplied as AbstractButtons; a client
    * property on each button decides whether pressing it closes the pane.
    */
   protected static class ButtonActionListener implements ActionListener {
      protected CezanneOptionPaneUI owner;
      private static final String[] actionKeys;

      public ButtonActionListener(final CezanneOptionPaneUI owner) {
         this.owner = owner;
      }

      public void actionPerformed(final ActionEvent ev) {
         // Presses from anything that is not an AbstractButton, and from buttons without the
         // client property, are ignored.
         if (ev.getSource() instanceof AbstractButton) {
            AbstractButton button = (AbstractButton)ev.getSource();
            Object keyObj = button.getClientProperty(actionKeys[1]);
            if (keyObj != null) {
               String key = keyObj.toString();
               boolean close = false;
               // Key 2 first stores the current input through resetInput and then closes; key 0
               // closes without touching the input; any other value leaves the pane open. The
               // property is compared through its toString.
               if (CezanneStrings.equals(key, actionKeys[2])) {
                  this.owner.resetInput();
                  close = true;
               } else if (CezanneStrings.equals(key, actionKeys[0])) {
                  close = true;
               }

               if (close) {
                  // Setting the value fires JOptionPane's value property change; the chosen value
                  // is the button object itself, not its text or its index.
                  this.owner.getJComponent().setValue(button);
               }

            }
         }
      }

      static {
         // decodes the action keys, one character per pass
         String[] keys = new String[3];
         String[] target = keys;
         int index = 0;
         String encoded = "";
         int step = -1;
         // Same scheme again with its own masks: steps -1, 0 and 1 fill indexes 0 to 2, and step 1
         // assigns actionKeys.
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
                  while (at < work.length) {
                     char ch = work[at];
                     int mask;
                     switch (pos % 5) {
                     case 0:
                        mask = 18;
                        break;
                     case 1:
                        mask = 98;
                        break;
                     case 2:
                        mask = 100;
                        break;
                     case 3:
                        mask = 94;
                        break;
                     default:
                        mask = 22;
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
                     actionKeys = keys;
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
}
