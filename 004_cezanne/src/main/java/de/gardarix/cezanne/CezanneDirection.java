package de.gardarix.cezanne;

import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingConstants;

/**
 * Represents a 'direction' (horizontal, vertical, compass and placement). The directions
 * are singletons, registered by name, by Swing compass constant and by Swing placement
 * constant.
 *
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneDirection {

  /** Encoded direction names, decoded when the class is loaded. */
  private static final String[] NAMES;

  static {
    String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "" };
    String[] decoded = new String[encoded.length];
    for (int index = 0; index < encoded.length; index++) {
      char[] chars = encoded[index].toCharArray();
      int pos = 0;
      while (pos < chars.length) {
        int key;
        switch (pos % 5) {
          case 0:
            key = 48;
            break;
          case 1:
            key = 81;
            break;
          case 2:
            key = 53;
            break;
          case 3:
            key = 122;
            break;
          default:
            key = 71;
            break;
        }
        chars[pos] = (char)(chars[pos] ^ key);
        pos++;
      }
      decoded[index] = new String(chars).intern();
    }
    NAMES = decoded;
  }

  /** The 'registry' of directions knows by name. Populated by the C'tor. */
  protected static final Map<String, CezanneDirection> directionsByName = new HashMap<String, CezanneDirection>();

  /** The 'registry' of directions knows by compass key. Populated by the C'tor. */
  protected static CezanneDirection[] directionsByCompass = new CezanneDirection[16];

  /** The 'registry' of directions knows by compass placement. Populated by the C'tor. */
  protected static CezanneDirection[] directionsByPlacement = new CezanneDirection[16];



  /** The static instance for the horizontal direction. */
  @PrivateAPI
  public static final CezanneDirection HORIZONTAL = new CezanneDirection(NAMES[2],
                                                                         SwingConstants.CENTER,
                                                                         SwingConstants.CENTER);
  /** The static instance for the vertical direction. */
  @PrivateAPI
  public static final CezanneDirection VERTICAL = new CezanneDirection(NAMES[3],
                                                                       SwingConstants.NORTH,
                                                                       SwingConstants.TOP);
  /** The static instance for the center direction. */
  @PrivateAPI
  public static final CezanneDirection CENTER = new CezanneDirection(NAMES[10],
                                                                     SwingConstants.CENTER,
                                                                     SwingConstants.CENTER);
  /** The static instance for the 'maximized' direction. */
  @PrivateAPI
  public static final CezanneDirection MAXIMIZED = new CezanneDirection(NAMES[6],
                                                                        SwingConstants.CENTER,
                                                                        SwingConstants.CENTER);


  /** The static instance for the north direction. */
  @PrivateAPI
  public static final CezanneDirection NORTH = new CezanneDirection(NAMES[11],
                                                                    SwingConstants.NORTH,
                                                                    SwingConstants.TOP);

  /** The static instance for the north-west direction. */
  @PrivateAPI
  public static final CezanneDirection NORTH_WEST = new CezanneDirection(NAMES[1],
                                                                         SwingConstants.NORTH_WEST,
                                                                         -1);

  /** The static instance for the north-east direction. */
  @PrivateAPI
  public static final CezanneDirection NORTH_EAST = new CezanneDirection(NAMES[8],
                                                                         SwingConstants.NORTH_EAST,
                                                                         -1);

  /** The static instance for the south direction. */
  @PrivateAPI
  public static final CezanneDirection SOUTH = new CezanneDirection(NAMES[7],
                                                                    SwingConstants.SOUTH,
                                                                    SwingConstants.BOTTOM);

  /** The static instance for the south-west direction. */
  @PrivateAPI
  public static final CezanneDirection SOUTH_WEST = new CezanneDirection(NAMES[0],
                                                                         SwingConstants.SOUTH_WEST,
                                                                         -1);

  /** The static instance for the south-east direction. */
  @PrivateAPI
  public static final CezanneDirection SOUTH_EAST = new CezanneDirection(NAMES[5],
                                                                         SwingConstants.SOUTH_EAST,
                                                                         -1);

  /** The static instance for the west direction. */
  @PrivateAPI
  public static final CezanneDirection WEST = new CezanneDirection(NAMES[4],
                                                                   SwingConstants.WEST,
                                                                   SwingConstants.LEFT);

  /** The static instance for the east direction. */
  @PrivateAPI
  public static final CezanneDirection EAST = new CezanneDirection(NAMES[9],
                                                                   SwingConstants.EAST,
                                                                   SwingConstants.RIGHT);



  /** The direction's name. */
  protected String name;
  /** The compass direction of a similar Swing constant, if applicable. */
  protected int swingConstantsCompass;
  /** The placement direction of a similar Swing constant, if applicable. */
  protected int swingConstantsPlacement;



  /**
   * Creates a new direction.
   * @param name                        The direction's name.
   * @param swingConstantsCompass       The corresponding 'compass' Swing constants value (see
   *                                    {@link SwingConstants}); or -1.
   * @param placement                   The corresponding placement Swing constants value (see
   *                                    {@link SwingConstants}); or -1.
   */
  protected CezanneDirection(String name, int swingConstantsCompass, int placement) {
    this.name = name;
    this.swingConstantsCompass = swingConstantsCompass;
    this.swingConstantsPlacement = placement;

    //  Add direction to registries;
    directionsByName.put(CezanneStrings.toLowerCaseInvariantLocale(getName()), this);
    if (this.swingConstantsCompass != -1) {
      directionsByCompass[this.swingConstantsCompass] = this;
    }
    if (this.swingConstantsPlacement != -1) {
      directionsByPlacement[this.swingConstantsPlacement] = this;
    }
  }


  /**
   * Returns the 'name' of the direction.
   * @return        The name.
   */
  /**
   * The compass index of this direction, clockwise from 1 (north) to 8 (north west), 0 for center; it equals the
   * {@link SwingConstants} compass constant.
   */
  @PrivateAPI
  public int getIndex() {
    return swingConstantsCompass;
  }

  @PrivateAPI
  public String getName() {
    return name;
  }

  @Override
  public String toString() {
    return getName();
  }


  /**
   * Flips the direction horizontally, if possible, i.e., if the direction interpreted
   * as 'compass'. So 'west' will be replaced by 'east' and vice versa.
   * @return      The flipped direction or this.
   */
  public CezanneDirection flipHorizontal() {
    CezanneDirection returnValue = this;

    if (this == WEST) {
      returnValue = EAST;
    }
    else if (this == EAST) {
      returnValue = WEST;
    }

    return returnValue;
  }

  /**
   * Flips the direction vertically, if possible, i.e., if the direction interpreted
   * as 'compass'. So 'north' will be replaced by 'south' and vice versa.
   * @return      The flipped direction or this.
   */
  public CezanneDirection flipVertical() {
    CezanneDirection returnValue = this;

    if (this == NORTH) {
      returnValue = SOUTH;
    }
    else if (this == SOUTH) {
      returnValue = NORTH;
    }

    return returnValue;
  }


  /**
   * Flips the direction horizontally and vertically, if possible, i.e., if the direction interpreted
   * as 'compass'. So 'north' will be replaced by 'south' and vice versa, and 'west' by 'east' and
   * vice versa.
   * @return      The flipped direction or this.
   */
  @PrivateAPI
  public CezanneDirection flipBoth() {
    return flipHorizontal().flipVertical();
  }


  /**
   * Interprets the direction as compass direction and returns the corresponding
   * Swing constants compass value.
   * @return                The compass value; or -1.
   * @see                   SwingConstants
   * @see                   #getSwingConstantsPlacement()
   */
  public int getSwingConstantsCompass() {
    return swingConstantsCompass;
  }

  /**
   * Interprets the direction as placement and returns the corresponding
   * Swing constants placement value.
   * @return                The placement value; or -1.
   * @see                   SwingConstants
   * @see                   #getSwingConstantsCompass()
   */
  @PrivateAPI
  public int getSwingConstantsPlacement() {
    return swingConstantsPlacement;
  }


  /**
   * Is the direction interpreted as 'compass' in the 'west' of the center?
   * @return              {@code true} if yes; {@code false} if in the 'east' or in the center.
   */
  public boolean isWest() {
    return (swingConstantsCompass == SwingConstants.WEST
            || swingConstantsCompass == SwingConstants.NORTH_WEST
            || swingConstantsCompass == SwingConstants.SOUTH_WEST);
  }

  /**
   * Is the direction interpreted as 'compass' in the 'east' of the center?
   * @return              {@code true} if yes; {@code false} if in the 'west' or in the center.
   */
  public boolean isEast() {
    return (swingConstantsCompass == SwingConstants.EAST
            || swingConstantsCompass == SwingConstants.NORTH_EAST
            || swingConstantsCompass == SwingConstants.SOUTH_EAST);
  }



  /**
   * Returns the direction associated with the given 'name'.
   * @param name                The name.
   * @return                    The direction; {@code null}, if no such direction was associated with the name.
   */
  public static CezanneDirection fromName(String name) {
    if (name == null) {
      return null;
    }

    return directionsByName.get(CezanneStrings.toLowerCaseInvariantLocale(name));
  }

  /**
   * Returns the direction associated with the given compass direction.
   * @param compass             The compass direction to get (a constant of {@link SwingConstants}).
   * @return                    The direction; {@code null}, if no such direction was associated with the compass value.
   */
  public static CezanneDirection fromSwingConstantsCompass(int compass) {
    return (compass < 0 || compass >= directionsByCompass.length) ? null : directionsByCompass[compass];
  }

  /**
   * Returns the direction associated with the given placement direction.
   * @param placement           The placement direction to get (a constant of {@link SwingConstants}).
   * @return                    The direction; {@code null}, if no such direction was associated with the placement value.
   */
  public static CezanneDirection fromSwingConstantsPlacement(int placement) {
    return (placement < 0 || placement >= directionsByPlacement.length) ? null : directionsByPlacement[placement];
  }

  // --- lookups under the names the delegates of 002 use

  /** Same as {@link #fromSwingConstantsCompass(int)}. */
  public static CezanneDirection forPrimaryIndex(int compass) {
    return fromSwingConstantsCompass(compass);
  }

  /** Same as {@link #fromSwingConstantsPlacement(int)}. */
  public static CezanneDirection forSecondaryIndex(int placement) {
    return fromSwingConstantsPlacement(placement);
  }

  /** Returns the direction of a placement constant (e.g. a tab placement), see {@link #fromSwingConstantsPlacement(int)}. */
  public static CezanneDirection fromSwingConstant(int placement) {
    return fromSwingConstantsPlacement(placement);
  }
}
