/*
 * Holds one name/value pair of a theme element and converts the string value on demand into typed
 * values such as insets, integers, dimensions, points, colors and font sizes. Each converter
 * reports a bad or missing value as a CezanneThemeParsingException built from message fragments
 * plus the raw value and the attribute name. nextInt and parseInt are the shared integer helpers
 * behind the dimension, point, int and int-array converters. Instances are mutable and can be
 * reused through setNameAndValue; clone gives an independent copy.
 */
package de.gardarix.cezanne.theme.xml;

import de.gardarix.cezanne.color.CezanneColorUtil;
import de.gardarix.cezanne.util.CloneRuntimeException;
import de.gardarix.cezanne.util.FontSize;
import de.gardarix.cezanne.util.ResourcePoint;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.plaf.DimensionUIResource;
import javax.swing.plaf.InsetsUIResource;

/**
 * An attribute of a theme element.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class ElementAttribute implements Cloneable {

  /** The name. */
  protected String name;
  
  /** The value. */
  protected String value;

  /**
   * Instantiates a new cezanne theme element attribute.
   */
  public ElementAttribute() {
  }
  
  /**
   * Instantiates a new cezanne theme element attribute.
   * 
   * @param name the name
   * @param value the value
   */
  public ElementAttribute(String name, String value) {
    setNameAndValue(name, value);
  }

  /**
   * Sets the name and value of this attribute.
   * 
   * @param name the name
   * @param value the value
   * 
   * @return this attribute
   */
  public ElementAttribute setNameAndValue(String name, String value) {
    // Returns this so one instance can be refilled and passed on in a single expression.
    this.name = name;
    this.value = value;
    return this;
  }
  
  @Override
  public ElementAttribute clone() {
    // super.clone cannot throw here because the class implements Cloneable; the copy shares name
    // and value, which are immutable strings.
    try {
      return (ElementAttribute) super.clone();
    } catch (CloneNotSupportedException e) {
      throw new CloneRuntimeException(this, e);
    }
  }
  
  public String getName() {
    return name;
  }

  @Override
  public String toString() {
    // Debug text: the name, a fragment, the value and a closing fragment.
    return name + messages[14] + value + messages[13];
  }
  
  public String getValue() {
    return value;
  }

  /**
   * Parses the value as four whitespace separated integers in the order
   * top, left, bottom, right.
   */
  public Insets getInsets() throws CezanneThemeParsingException {
    // A null value is reported by attribute name before any parsing starts.
    if(value == null) {
      throw new CezanneThemeParsingException(messages[28] + name + messages[25]);
    }
    final int len = value.length();
    int pos = 0;
    
    int i = 0;
    // Fields start at zero. The loop stops after four numbers, so any text after the fourth is
    // ignored.
    InsetsUIResource insets = new InsetsUIResource(0, 0, 0, 0);
    try {
      do {
        // With fewer than four numbers, this read runs past the end of the value, and the
        // exception is caught below and reported as a parsing error.
        char c = value.charAt(pos++);
        // Extra spaces between numbers are skipped here; only the space character separates
        // numbers, not tabs.
        if(c == ' ') {
          continue;
        }
        
        // A leading sign contributes no digit, so accumulation starts at 0. Otherwise the first
        // character is the first digit.
        boolean neg = false;
        int a = 0;
        if(c == '+') {
          neg = false;
        } else if(c == '-') {
          neg = true;
        } else {
          a = c - '0';
        }
        
        // Collects digits until a space or the end of the value. Example: for "5 10 5 10" the
        // second pass reads '1' and '0' to give 10, then stops at the space, and 10 goes to left.
        while(pos != len) {
          c = value.charAt(pos++);
          if(c == ' ') {
            break;
          }
          a = a * 10 + c - '0';
        }
        
        if(neg) {
          a = -a;
        }
        
        // The position of the number in the value decides the field, in the order top, left,
        // bottom, right.
        switch(i) {
          case 0:
            insets.top = a;
            break;
            
          case 1:
            insets.left = a;
            break;
            
          case 2:
            insets.bottom = a;
            break;
            
          case 3:
            insets.right = a;
            break;
            
          default:
            break;
        }
        
        if(++i == 4) {
          break;
        }
      } while(true);
    } catch(Exception e) {
      throw new CezanneThemeParsingException(messages[29] + value + messages[26] + name + messages[27], e);
    }

    
    return insets;
  }
  
  /**
   * Next int.
   * 
   * @param st the st
   * 
   * @return the int
   * 
   * @throws NumberFormatException the number format exception
   */
  protected int nextInt(StringTokenizer st) throws NumberFormatException {
    // Reports running out of tokens as a NumberFormatException, so callers' single catch handles
    // both missing and malformed numbers.
    if(!st.hasMoreTokens()) {
      throw new NumberFormatException(messages[3]);
    }
    return parseInt(st.nextToken());
  }
  
  /**
   * Parses the int.
   * 
   * @param param the param
   * 
   * @return the int
   * 
   * @throws NumberFormatException the number format exception
   */
  protected int parseInt(String param) throws NumberFormatException {
    // A null value gets the same exception type as a bad number, so getInt reports both the same
    // way.
    if(param == null) {
      throw new NumberFormatException(messages[12]);
    }
    if(param.startsWith("")) {
      param = param.substring(1);
    }
    return Integer.parseInt(param);
  }
  
  /**
   * Gets the boolean.
   * 
   * @return the boolean
   * 
   * @throws CezanneThemeParsingException the cezanne theme parsing exception
   */
  public Boolean getBoolean() throws CezanneThemeParsingException {
    // Boolean.valueOf returns true only for "true" in any case; any other text, or null, gives
    // false, so this never throws.
    return Boolean.valueOf(value);
  }
  
  /**
   * Gets the int array.
   * 
   * @return the int array
   * 
   * @throws CezanneThemeParsingException the cezanne theme parsing exception
   */
  public int[] getIntArray() throws CezanneThemeParsingException {
    final List<Integer> ints = new ArrayList<Integer>();
    // Whitespace separates the tokens; an empty value gives an empty array.
    StringTokenizer st = new StringTokenizer(value);
    int i;
    try {
      while(st.hasMoreTokens()) {
        ints.add(Integer.valueOf(parseInt(st.nextToken())));
      }
      int[] intArray = new int[ints.size()];
      for(i = 0; i < intArray.length; ++i) {
        intArray[i] = ints.get(i).intValue();
      }
      return intArray;
    } catch(NumberFormatException e) {
      // The whole value and the attribute name go into the message, not just the bad token.
      throw new CezanneThemeParsingException(messages[35] + value + messages[37] + name + messages[36], e);
    }
  }
  
  /**
   * Gets the color.
   * 
   * @return the color
   * 
   * @throws CezanneThemeParsingException the cezanne theme parsing exception
   */
  @PrivateAPI
  public Color getColor() throws CezanneThemeParsingException {
    // Any exception from the color parser is wrapped, not only number errors.
    try {
      return CezanneColorUtil.parseColor(value);
    } catch(Exception e) {
      throw new CezanneThemeParsingException(messages[2] + value + messages[1] + name + messages[0], e);
    }
  }
  
  /**
   * Gets the int.
   * 
   * @return the int
   * 
   * @throws CezanneThemeParsingException the cezanne theme parsing exception
   */
  public Integer getInteger() throws CezanneThemeParsingException {
    // Autoboxes the result of getInt, so the result is never null and errors are the same.
    return getInt();
  }
  
  /**
   * Gets the int.
   * 
   * @return the int
   * 
   * @throws CezanneThemeParsingException the cezanne theme parsing exception
   */
  public int getInt() throws CezanneThemeParsingException {
    try {
      return parseInt(value);
    } catch(NumberFormatException e) {
      throw new CezanneThemeParsingException(messages[10] + value + messages[9] + name + messages[11], e);
    }
  }
  
  /**
   * Gets the dimension.
   * 
   * @return the dimension
   */
  public Dimension getDimension() throws CezanneThemeParsingException {
    if(value == null) {
      throw new CezanneThemeParsingException(messages[24] + name + messages[23]);
    }
    // Reads width then height from the first two whitespace-separated tokens; further tokens are
    // ignored.
    StringTokenizer st = new StringTokenizer(value);
    try {
      return new DimensionUIResource(nextInt(st), nextInt(st));
    } catch(NumberFormatException e) {
      throw new CezanneThemeParsingException(messages[22] + value + messages[21] + name + messages[20], e);
    }
  }

  public Point getPoint() throws CezanneThemeParsingException {
    if(value == null) {
      throw new CezanneThemeParsingException(messages[31] + name + messages[32]);
    }
    StringTokenizer st = new StringTokenizer(value);
    try {
      // Reads x then y the same way as getDimension, but returns a ResourcePoint.
      return new ResourcePoint(nextInt(st), nextInt(st));
    } catch(NumberFormatException e) {
      throw new CezanneThemeParsingException(messages[30] + value + messages[34] + name + messages[33], e);
    }
  }
  
  /**
   * Gets the length.
   * 
   * @return the length
   * 
   * @throws CezanneThemeParsingException the cezanne theme parsing exception
   */
  public FontSize getLength() throws CezanneThemeParsingException {
    // Only NumberFormatException from FontSize.parse is turned into a parsing error; other
    // exceptions pass through.
    if(value == null) {
      throw new CezanneThemeParsingException(messages[19] + name + messages[17]);
    }
    try {
      return FontSize.parse(value);
    } catch(NumberFormatException e) {
      throw new CezanneThemeParsingException(messages[16] + value + messages[18] + name + messages[15], e);
    }
  }
  
  /**
   * Gets the length list.
   * 
   * @return the length list
   * 
   * @throws CezanneThemeParsingException the cezanne theme parsing exception
   */
  public List<FontSize> getLengthList() throws CezanneThemeParsingException {
    if(value == null) {
      throw new CezanneThemeParsingException(messages[8] + name + messages[6]);
    }
    final List<FontSize> lengths = new ArrayList<FontSize>();
    // Each whitespace-separated token is parsed as its own size, in order; a value with no tokens
    // gives an empty list.
    StringTokenizer st = new StringTokenizer(value);
    try {
      while(st.hasMoreTokens()) {
        lengths.add(FontSize.parse(st.nextToken()));
      }
    } catch(NumberFormatException e) {
      throw new CezanneThemeParsingException(messages[7] + value + messages[4] + name + messages[5], e);
    }
    return lengths;
  }


  /**
   * Message fragments indexed by the converters above to build error text; filled once by the
   * static initializer below.
   */
  private static final String[] messages;

  // Decodes the message table when the class is loaded.
  static {
    String[] decoded = new String[38];
    int index = 0;
    String encoded = "";
    int step = -1;
    // Each pass turns one string into a message and stores it at index. Starting with step -1 at
    // index 0, every case moves index and step up by one, so slots 0 to 37 are filled in order,
    // and case 36 ends the loop after slot 37.
    decode: while(true) {
      int currentStep = step;
      char[] chars = encoded.toCharArray();
      int length = chars.length;
      int pos = 0;
      int end = length;
      boolean decodingDone = length > 1;
      while(true) {
        if(!decodingDone) {
          int at = pos;
          while(true) {
            char ch = chars[at];
            int key;
            // The key for each character depends on its position modulo 5.
            switch(pos % 5) {
              case 0:
                key = 99;
                break;
                
              case 1:
                key = 83;
                break;
                
              case 2:
                key = 94;
                break;
                
              case 3:
                key = 118;
                break;
                
              default:
                key = 77;
                break;
            }
            chars[at] = (char) (ch ^ key);
            pos++;
            if(end != 0) {
              break;
            }
            at = end;
          }
          decodingDone = true;
          continue;
        }
        if(end <= pos) {
          String message = new String(chars).intern();
          switch(currentStep) {
            case 0:
              decoded[index] = message;
              index = 2;
              encoded = "";
              step = 1;
              continue decode;
              
            case 1:
              decoded[index] = message;
              index = 3;
              encoded = "";
              step = 2;
              continue decode;
              
            case 2:
              decoded[index] = message;
              index = 4;
              encoded = "";
              step = 3;
              continue decode;
              
            case 3:
              decoded[index] = message;
              index = 5;
              encoded = "";
              step = 4;
              continue decode;
              
            case 4:
              decoded[index] = message;
              index = 6;
              encoded = "";
              step = 5;
              continue decode;
              
            case 5:
              decoded[index] = message;
              index = 7;
              encoded = "";
              step = 6;
              continue decode;
              
            case 6:
              decoded[index] = message;
              index = 8;
              encoded = "";
              step = 7;
              continue decode;
              
            case 7:
              decoded[index] = message;
              index = 9;
              encoded = "";
              step = 8;
              continue decode;
              
            case 8:
              decoded[index] = message;
              index = 10;
              encoded = "";
              step = 9;
              continue decode;
              
            case 9:
              decoded[index] = message;
              index = 11;
              encoded = "";
              step = 10;
              continue decode;
              
            case 10:
              decoded[index] = message;
              index = 12;
              encoded = "";
              step = 11;
              continue decode;
              
            case 11:
              decoded[index] = message;
              index = 13;
              encoded = "";
              step = 12;
              continue decode;
              
            case 12:
              decoded[index] = message;
              index = 14;
              encoded = "";
              step = 13;
              continue decode;
              
            case 13:
              decoded[index] = message;
              index = 15;
              encoded = "";
              step = 14;
              continue decode;
              
            case 14:
              decoded[index] = message;
              index = 16;
              encoded = "";
              step = 15;
              continue decode;
              
            case 15:
              decoded[index] = message;
              index = 17;
              encoded = "";
              step = 16;
              continue decode;
              
            case 16:
              decoded[index] = message;
              index = 18;
              encoded = "";
              step = 17;
              continue decode;
              
            case 17:
              decoded[index] = message;
              index = 19;
              encoded = "";
              step = 18;
              continue decode;
              
            case 18:
              decoded[index] = message;
              index = 20;
              encoded = "";
              step = 19;
              continue decode;
              
            case 19:
              decoded[index] = message;
              index = 21;
              encoded = "";
              step = 20;
              continue decode;
              
            case 20:
              decoded[index] = message;
              index = 22;
              encoded = "";
              step = 21;
              continue decode;
              
            case 21:
              decoded[index] = message;
              index = 23;
              encoded = "";
              step = 22;
              continue decode;
              
            case 22:
              decoded[index] = message;
              index = 24;
              encoded = "";
              step = 23;
              continue decode;
              
            case 23:
              decoded[index] = message;
              index = 25;
              encoded = "";
              step = 24;
              continue decode;
              
            case 24:
              decoded[index] = message;
              index = 26;
              encoded = "";
              step = 25;
              continue decode;
              
            case 25:
              decoded[index] = message;
              index = 27;
              encoded = "";
              step = 26;
              continue decode;
              
            case 26:
              decoded[index] = message;
              index = 28;
              encoded = "";
              step = 27;
              continue decode;
              
            case 27:
              decoded[index] = message;
              index = 29;
              encoded = "";
              step = 28;
              continue decode;
              
            case 28:
              decoded[index] = message;
              index = 30;
              encoded = "";
              step = 29;
              continue decode;
              
            case 29:
              decoded[index] = message;
              index = 31;
              encoded = "";
              step = 30;
              continue decode;
              
            case 30:
              decoded[index] = message;
              index = 32;
              encoded = "";
              step = 31;
              continue decode;
              
            case 31:
              decoded[index] = message;
              index = 33;
              encoded = "";
              step = 32;
              continue decode;
              
            case 32:
              decoded[index] = message;
              index = 34;
              encoded = "";
              step = 33;
              continue decode;
              
            case 33:
              decoded[index] = message;
              index = 35;
              encoded = "";
              step = 34;
              continue decode;
              
            case 34:
              decoded[index] = message;
              index = 36;
              encoded = "";
              step = 35;
              continue decode;
              
            case 35:
              decoded[index] = message;
              index = 37;
              encoded = "";
              step = 36;
              continue decode;
              
            case 36:
              decoded[index] = message;
              break decode;
              
            default:
              decoded[index] = message;
              index = 1;
              encoded = "";
              step = 0;
              continue decode;
          }
        }
        decodingDone = false;
      }
    }
    messages = decoded;
  }

  // --- members used by the theme element handlers of 002

  /**
   * Returns whether this attribute has the given name (case is ignored).
   */
  public boolean matchesName(String tagName) {
    // Compares ignoring case, so "Width" matches "width".
    return this.name.equalsIgnoreCase(tagName);
  }

  /**
   * Same as {@link #matchesName(String)}.
   */
  public boolean isNamed(String tagName) {
    // Alias of matchesName; changing either one changes both.
    return matchesName(tagName);
  }

  /**
   * Returns the value as an integer number.
   */
  public int getNumericValue() throws CezanneThemeParsingException {
    // Same result and errors as getInt.
    return getInt();
  }

  /**
   * Returns the value as an integer number.
   */
  public int getIntValue() throws CezanneThemeParsingException {
    // Same result and errors as getInt.
    return getInt();
  }
}
