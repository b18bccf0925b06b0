package de.gardarix.cezanne;

import de.gardarix.cezanne.util.DescriptionBuilder;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Rectangle;
import java.io.Serializable;

/**
 * Base implementation of a positioned and rotatable element. Used for the basis of text and icon elements.
 */
@CodeGroup("cezanne-core")
public class PositionedElement implements Serializable {
  private static final long serialVersionUID = 1L;

  protected CezanneGraphicsUtils utils;

  /** Stored context of the component drawn. */
  protected CezanneContext<?> context;

  /** Bounds of this element. */
  protected Rectangle bounds;

  /** Rotation angle of this element. */
  protected double rotation;

  /** Instantiates a new positioned element. */
  public PositionedElement(CezanneGraphicsUtils inUtils) {
    utils = inUtils;
    bounds = new Rectangle();
  }

  /** Stores the element state for painting. */
  protected void configure(CezanneContext<?> inContext, double inRotation) {
    context = inContext;
    rotation = inRotation;

    bounds.setBounds(0, 0, 0, 0);
  }

  /** Gets the rotation. */
  public double getRotation() {
    return rotation;
  }

  /** Decides if {@link #getBounds()} refer to a rotated size (a quarter or three-quarter turn). */
  public boolean isQuarterTurn() {
    return rotation == Math.PI / 2.0 || rotation == 3.0 * Math.PI / 2.0;
  }

  /** Defines the location of this element. */
  public void setLocation(int inX, int inY) {
    bounds.x = inX;
    bounds.y = inY;
  }

  /** Gets the bounds of this element. */
  public Rectangle getBounds() {
    return bounds;
  }

  /** Swaps dimensions of the {@link #bounds}. */
  protected void swapDimensions() {
    if (isQuarterTurn()) {
      int w = bounds.width;

      bounds.width = bounds.height;
      bounds.height = w;
    }
  }

  /**
   * Names of the fields for {@link #describe()}.
   */
  private final static String[] fieldNames = { decode(""), decode("") };

  /** Decodes an obfuscated string constant of this class. */
  private static String decode(String inValue) {
    char[] chars = inValue.toCharArray();

    for (int i = 0; i < chars.length; i++) {
      int key;

      switch (i % 5) {
      case 0:
        key = 121;
        break;
      case 1:
        key = 41;
        break;
      case 2:
        key = 2;
        break;
      case 3:
        key = 91;
        break;
      default:
        key = 80;
        break;
      }

      chars[i] = (char) (chars[i] ^ key);
    }

    return new String(chars).intern();
  }

  @Override
  public String toString() {
    return describe().toString();
  }

  /**
   * Constructs a detailed description.
   */
  protected DescriptionBuilder describe() {
    DescriptionBuilder result = new DescriptionBuilder(this);

    result.appendField(fieldNames[0], bounds);
    result.appendDoubleField(fieldNames[1], rotation);

    return result;
  }
}
