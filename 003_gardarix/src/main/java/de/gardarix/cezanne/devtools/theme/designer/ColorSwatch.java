/*
 * Shows one color as a Swing label, opens a color chooser on a single left click when the swatch
 * is enabled and editable, and moves colors between swatches by drag and drop. A single shared
 * mouse handler sends clicks to pickColor and left-button drags to the swatch's own transfer
 * handler. That handler exports the current color as a ColorTransferable and imports colors
 * through setColor. The setters report changes as property change events. Texts and property names
 * come from a static array built once when the class loads.
 */
package de.gardarix.cezanne.devtools.theme.designer;

import de.gardarix.cezanne.color.CezanneColorUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;

/**
 * A swatch able to display color changes
 */
@CodeGroup("cezanne-devtools")
public class ColorSwatch extends JLabel
{
  private static final long serialVersionUID = 1L;

  /**
   * The color displayed by the swatch
   */
  protected Color color;

  /**
   * If true, the swatch can be modified
   */
  protected boolean editable;

  /**
   * If true, the swatch can be dragged
   */
  protected boolean draggable;

  public ColorSwatch()
  {
    // A null size keeps Swing's computed preferred size, and both flags start false.
    this(null);
  }
  public ColorSwatch(Dimension preferredSize)
  {
    this(preferredSize, false, false);
  }
  public ColorSwatch(Dimension preferredSize, boolean editable, boolean draggable)
  {
    // The label text is never drawn, because paintComponent fills the whole area itself and does
    // not call super.
    super(labels[2]);

    if (preferredSize != null)
    {
      setPreferredSize(preferredSize);
    }

    // Opaque matches paintComponent, which covers every pixel, so Swing does not repaint what lies
    // behind the swatch.
    setOpaque(true);
    setBorder(new CompoundBorder(new LineBorder(Color.WHITE, 1), new LineBorder(Color.BLACK, 1)));

    // One stateless listener instance serves every swatch and finds the swatch from the event's
    // component.
    addMouseMotionListener(SwatchMouseHandler.INSTANCE);
    addMouseListener(SwatchMouseHandler.INSTANCE);

    // The field still holds false here, so passing false takes the early return: no tooltip, no
    // cursor change, no event.
    setEditable(editable);
    setDraggable(draggable);

    // Each swatch gets its own handler; the handler reads all state from the component it is
    // given.
    setTransferHandler(new SwatchTransferHandler());
  }

  @Override
  protected void paintComponent(Graphics g)
  {
    Color color = getColor();

    // A missing color is shown as solid black.
    if (color == null)
    {
      g.setColor(Color.BLACK);
      g.fillRect(0, 0, getWidth(), getHeight());
    }
    else
    {
      // Painting white first means translucent colors blend over white; for example, a color with
      // alpha 0 shows as plain white.
      g.setColor(Color.WHITE);
      g.fillRect(0, 0, getWidth(), getHeight());

      g.setColor(color);
      g.fillRect(0, 0, getWidth(), getHeight());
    }
  }

  /**
   * @return The current color or null if none
   */
  @ReflectionTarget
  public Color getColor()
  {
    return color;
  }

  /**
   * Modifies the current color and fires a {@link PropertyChangeEvent}
   * @param value The new color or null
   */
  @ReflectionTarget
  public void setColor(Color value)
  {
    Color oldValue = this.color;

    this.color = value;

    // Component drops the event when old and new values are equal and non-null, but repaint below
    // still runs.
    firePropertyChange(labels[5], oldValue, value);

    repaint();
  }

  /**
   * @return If true, the swatch can be modified
   */
  @ReflectionTarget
  public boolean isEditable()
  {
    return editable;
  }

  /**
   * Changes the editable state of the swatch and fires a {@link PropertyChangeEvent}
   * @param value If true, the swatch can be modified
   */
  @ReflectionTarget
  public void setEditable(boolean value)
  {
    boolean oldValue = this.editable;

    // Returning early keeps an unchanged state from resetting the tooltip and cursor.
    if (value == oldValue)
    {
      return;
    }

    this.editable = value;

    if (this.editable)
    {
      // The tooltip and hand cursor appear only while a click can open the chooser.
      this.setToolTipText(labels[4]);
      this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }
    else
    {
      this.setToolTipText(null);
      this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    firePropertyChange(labels[3], oldValue, value);
  }

  /**
   * @return If true, the swatch can be dragged
   */
  @ReflectionTarget
  public boolean isDraggable()
  {
    return draggable;
  }

  /**
   * Modifies the draggable state and fires a {@link PropertyChangeEvent}
   * @param value If true, the swatch can be dragged
   */
  @ReflectionTarget
  public void setDraggable(boolean value)
  {
    boolean oldValue = this.draggable;

    // There is no equality guard here; the boolean firePropertyChange fires only when the values
    // differ.
    this.draggable = value;

    firePropertyChange(labels[0], oldValue, value);
  }

  /**
   * Shows a color chooser dialog for the user
   */
  protected void pickColor()
  {
    // On a disabled or read-only swatch a click does nothing.
    if (isEnabled() && isEditable())
    {
      Color colorBase = getColor();
      // showDialog is modal and returns null when the user cancels.
      Color colorDialog = JColorChooser.showDialog(ColorSwatch.this, labels[1], colorBase);

      // Only the red, green and blue bits are compared, so a pick that differs from the current
      // color only in alpha is ignored.
      if (colorDialog != null && (colorBase == null || (colorDialog.getRGB() & 0xFFFFFF) != (colorBase.getRGB() & 0xFFFFFF)))
      {
        // The chosen RGB is kept and the old alpha is carried over; for example, old 0x80102030
        // and chosen 0xFF405060 give 0x80405060. Without an old color, the result is fully opaque.
        int rgb = colorDialog.getRGB() & 0x00FFFFFF;
        if (colorBase == null)
        {
          rgb |= 0xFF000000;
        }
        else
        {
          rgb |= colorBase.getRGB() & 0xFF000000;
        }

        // adaptColor receives the new and previous colors, and its result goes through setColor,
        // which fires the event and repaints.
        setColor(CezanneColorUtil.adaptColor(new Color(rgb, true), colorBase));
      }
    }
  }

  /**
   * Handles click and drag
   */
  protected static class SwatchMouseHandler extends MouseAdapter
  {
    @Override
    public void mouseClicked(MouseEvent e)
    {
      // The second event of a double click has a count of 2, so only a single left click opens the
      // chooser.
      if (e.getClickCount() == 1 && e.getButton() == MouseEvent.BUTTON1)
      {
        ((ColorSwatch) e.getComponent()).pickColor();
      }
    }

    public static final SwatchMouseHandler INSTANCE = new SwatchMouseHandler();

    @Override
    public void mouseDragged(MouseEvent e)
    {
      // Only left-button drags start an export, and only on swatches marked draggable.
      if (SwingUtilities.isLeftMouseButton(e))
      {
        ColorSwatch swatch = ((ColorSwatch) e.getComponent());
        if (swatch.isDraggable())
        {
          // exportAsDrag begins the gesture; getSourceActions then decides whether anything is
          // actually exported.
          swatch.getTransferHandler().exportAsDrag(swatch, e, TransferHandler.COPY);
        }
      }
    }
  }

  /**
   * Handles the drag and drop of colors
   */
  protected static class SwatchTransferHandler extends TransferHandler
  {
    private static final long serialVersionUID = 1L;

    public SwatchTransferHandler()
    {
    }

    /**
     * A disabled swatch or one without a color offers NONE, so no drag starts. Otherwise it offers
     * COPY only, so the source keeps its color.
     */
    @Override
    public int getSourceActions(JComponent c)
    {
      ColorSwatch swatch = (ColorSwatch) c;
      if (! swatch.isEnabled())
      {
        return TransferHandler.NONE;
      }

      Color color = swatch.getColor();
      if (color == null)
      {
        return TransferHandler.NONE;
      }
      else
      {
        return TransferHandler.COPY;
      }
    }

    /**
     * The target must be enabled and editable and must be offered a flavor matching colorFlavor.
     * The draggable flag is not checked, so a swatch that cannot be dragged can still receive
     * colors.
     */
    @Override
    public boolean canImport(JComponent c, DataFlavor[] transferFlavors)
    {
      ColorSwatch swatch = (ColorSwatch) c;
      if (! swatch.isEnabled() || ! swatch.isEditable())
      {
        return false;
      }

      for (DataFlavor flavor : transferFlavors)
      {
        if (ColorTransferable.colorFlavor.match(flavor))
        {
          return true;
        }
      }

      return false;
    }

    /**
     * During a drag this runs only after getSourceActions returned COPY, so the color is non-null
     * here.
     */
    @Override
    protected Transferable createTransferable(JComponent c)
    {
      Color color = ((ColorSwatch) c).getColor();
      return new ColorTransferable(color);
    }

    public static final SwatchTransferHandler INSTANCE = new SwatchTransferHandler();

    @Override
    public boolean importData(JComponent c, Transferable t)
    {
      ColorSwatch swatch = (ColorSwatch) c;

      // The enabled, editable and flavor checks are repeated here, so a drop on a read-only or
      // disabled swatch is refused.
      if (! canImport(swatch, t.getTransferDataFlavors()))
      {
        return false;
      }

      try
      {
        if (! t.isDataFlavorSupported(ColorTransferable.colorFlavor))
        {
          return false;
        }

        // setColor fires the change event and repaints the swatch.
        Color color = (Color) t.getTransferData(ColorTransferable.colorFlavor);
        swatch.setColor(color);
      }
      catch (Exception e)
      {
        // If the payload cannot be read or cast, the error is printed and the import reports
        // failure before setColor runs.
        e.printStackTrace();
        return false;
      }

      return true;
    }
  }

  /** Texts and property names */
  private static final String[] labels;

  static
  {
    // Entries are read by their index throughout the class, so the order of entries matters.
    String[] encoded = { "", "", "", "", "", "" };

    labels = new String[encoded.length];
    for (int i = 0; i < encoded.length; i++)
    {
      labels[i] = decode(encoded[i]);
    }
  }

  /**
   * Reverses the XOR encoding of a stored text
   * @param value The encoded text
   * @return The decoded, interned text
   */
  private static String decode(String value)
  {
    // Each character is XORed with one of five keys, chosen by its position modulo 5, so the key
    // pattern repeats every five characters. Applying the same routine twice restores the input.
    char[] chars = value.toCharArray();

    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 20;
          break;
        case 1:
          key = 83;
          break;
        case 2:
          key = 85;
          break;
        case 3:
          key = 43;
          break;
        default:
          key = 24;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }

    // Interning lets equal property names share a single String instance.
    return new String(chars).intern();
  }
}
