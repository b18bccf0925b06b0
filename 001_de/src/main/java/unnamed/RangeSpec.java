/*
 * Rectangular range with lower and upper corner coordinates plus a style index in 0..5 and an
 * alignment index in 0..3, where 2 is the default for both. It can be built from numbers, which
 * are checked against those ranges, or parsed from a delimited string of 2, 4 or 6 tokens.
 * toString writes all six fields back out in the same delimited form.
 */
package unnamed;

import de.gardarix.iconbook.view.BasePanel;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * Class to parse and represent the syntax of a range.
 */
public class RangeSpec implements Spec
{
  public int lowerX;
  public int lowerY;
  public int upperX;
  public int upperY;

  public int styleIndex;
  public int alignIndex;
  
  public RangeSpec()
  {
    lowerX=upperX=lowerY=0;
    alignIndex=styleIndex=2;
  }

  public RangeSpec(int lowerX,int lowerY,int upperX,int upperY,int styleIndex,int alignIndex)
  {boolean flag = StateFlags.flag;
    this.lowerX=lowerX;
    this.lowerY=lowerY;
    this.upperX=upperX;
    this.upperY=upperY;

    // A style outside 0..5 falls back to 2; when StateFlags.flag is set the style is always 2.
    if (styleIndex == 0 || styleIndex == 3 ||
        styleIndex == 1 || styleIndex == 2 ||
        styleIndex == 4 || styleIndex == 5)
    {
      this.styleIndex=styleIndex;
      if (flag) this.styleIndex=2;
    }
    else this.styleIndex=2;

    // Only 0, 1 and 3 are kept; any other alignment, and every alignment when StateFlags.flag is
    // set, ends as 2. For example, alignment 7 with the flag clear gives 2.
    if (alignIndex == 0 || alignIndex == 3 ||
        alignIndex == 1)
    {
      this.alignIndex=alignIndex;
      if (!flag) return;
    }
    this.alignIndex=2;
  }

  public RangeSpec(String spec)
  {boolean flag = StateFlags.flag;
    lowerX=lowerY=upperX=upperY=0;
    styleIndex=2;
    alignIndex=2;

    // Tokens are split on the characters of the shared separator string, the same string toString
    // places between fields.
    StringTokenizer st=new StringTokenizer(spec,strings[3]);
    int count = st.countTokens();
    parse:
    {
      // Token layouts: two tokens give lowerX and lowerY; four give both lower values and then
      // either style and alignment or both upper values; six give lower, upper, style and
      // alignment. The NoSuchElementException handler comes before the RuntimeException handler,
      // so running out of tokens ends parsing quietly and keeps what was read, while any other
      // failure, including a non-numeric coordinate, becomes an IllegalArgumentException that
      // includes the spec.
      try
      {
        // Other token counts, such as 3 or 5, are rejected at once.
        if (count != 2 && count != 4 && count != 6)
          throw new RuntimeException();
        lowerX = new Integer(st.nextToken()).intValue();
        // Upper bounds start equal to the lower ones, so two tokens such as 3 and 4 give a single
        // cell at 3,4 with style and alignment 2.
        upperX = lowerX;
        lowerY = new Integer(st.nextToken()).intValue();
        upperY = lowerY;
        String style = st.nextToken();
        String align = st.nextToken();
        // If the third and fourth tokens parse as integers they are the upper bounds and the next
        // two tokens are style and alignment; with only four tokens the missing fifth ends
        // parsing, keeping the parsed upper bounds and the default style and alignment.
        try
        {
          upperX = new Integer(style).intValue();
          upperY = new Integer(align).intValue();
          style = st.nextToken();
          align = st.nextToken();
        }
        catch (NumberFormatException ex)
        {
          // A non-numeric third or fourth token means those two tokens are style and alignment, so
          // both upper bounds go back to the lower ones, even if the third token was numeric.
          upperX = lowerX;
          upperY = lowerY;
        }
        // Names are compared case-insensitively; with StateFlags.flag clear the first matching
        // branch sets the index and leaves the block, and a name that matches no branch ends in
        // IllegalArgumentException.
        parseStyle:
        {
          if (style.equalsIgnoreCase("") || style.equalsIgnoreCase(strings[11]))
          {
            styleIndex = 0;
            if (!flag) break parseStyle;
          }
          if (style.equalsIgnoreCase("") || style.equalsIgnoreCase(strings[15]))
          {
            styleIndex = 1;
            if (!flag) break parseStyle;
          }
          if (style.equalsIgnoreCase("") || style.equalsIgnoreCase(strings[19]))
          {
            styleIndex = 2;
            if (!flag) break parseStyle;
          }
          if (style.equalsIgnoreCase("") || style.equalsIgnoreCase(strings[17]))
          {
            styleIndex = 3;
            if (!flag) break parseStyle;
          }
          if (style.equalsIgnoreCase(strings[9]) || style.equalsIgnoreCase(strings[12]))
          {
            styleIndex = 4;
            if (!flag) break parseStyle;
          }
          if (style.equalsIgnoreCase(strings[16]) || style.equalsIgnoreCase(strings[18]))
          {
            styleIndex = 5;
            if (!flag) break parseStyle;
          }
          throw new RuntimeException();
        }

        // Alignment names are matched the same way, and a match with the flag clear leaves the
        // whole parse block.
        if (align.equalsIgnoreCase("") || align.equalsIgnoreCase(strings[14]))
        {
          alignIndex = 0;
          if (!flag) break parse;
        }
        if (align.equalsIgnoreCase("") || align.equalsIgnoreCase(strings[15]))
        {
          alignIndex = 1;
          if (!flag) break parse;
        }
        if (align.equalsIgnoreCase("") || align.equalsIgnoreCase(strings[19]))
        {
          alignIndex = 2;
          if (!flag) break parse;
        }
        if (align.equalsIgnoreCase("") || align.equalsIgnoreCase(strings[13]))
        {
          alignIndex = 3;
          if (!flag) break parse;
        }
        throw new RuntimeException();
      }
      catch (NoSuchElementException ex)
      {
      }
      catch (RuntimeException ex)
      {
        throw new IllegalArgumentException(strings[10] + spec + "");
      }
    }
    // Upper bounds are raised to at least the lower ones, so lower 5 with upper 3 becomes 5 to 5.
    if (upperY < lowerY)
      upperY = lowerY;
    if (upperX < lowerX)
      upperX = lowerX;
  }

  @Override
  public String toString()
  {boolean flag = StateFlags.flag;
    StringBuffer sb=new StringBuffer();
    sb.append(lowerX);
    sb.append(strings[3]);
    sb.append(lowerY);
    sb.append(strings[3]);
    sb.append(upperX);
    sb.append(strings[3]);
    sb.append(upperY);
    sb.append(strings[3]);

    // The indices select names from these arrays, so styleIndex must be 0..5 and alignIndex 0..3;
    // since the fields are public, a value set outside those ranges makes toString throw
    // ArrayIndexOutOfBoundsException.
    String[] styles={strings[8],strings[2],strings[5],strings[7],strings[0],strings[6]};
    String[] aligns={strings[4],strings[2],strings[5],strings[1]};
    sb.append(styles[styleIndex]);
    sb.append(strings[3]);
    sb.append(aligns[alignIndex]);
    String ret = sb.toString();
    // When BasePanel.counter is nonzero, each call inverts StateFlags.flag, which changes how
    // later constructors validate and parse.
    if (BasePanel.counter != 0) StateFlags.flag = !flag;
    return ret;
  }

  private static final String[] strings;

  static
  {
    String[] tmp_strs = new String[20];
    tmp_strs[0] = "";
    tmp_strs[1] = "";
    tmp_strs[2] = "";
    tmp_strs[3] = "";
    tmp_strs[4] = "";
    tmp_strs[5] = "";
    tmp_strs[6] = "";
    tmp_strs[7] = "";
    tmp_strs[8] = "";
    tmp_strs[9] = "";
    tmp_strs[10] = "";
    tmp_strs[11] = "";
    tmp_strs[12] = "";
    tmp_strs[13] = "";
    tmp_strs[14] = "";
    tmp_strs[15] = "";
    tmp_strs[16] = "";
    tmp_strs[17] = "";
    tmp_strs[18] = "";
    tmp_strs[19] = "";

    // XOR-decode every character of the string table
    for (int i = 0; i <= 19; i++)
    {
      char[] tmp_byte_arr = tmp_strs[i].toCharArray();
      int tmp_byte_len = tmp_byte_arr.length;
      for (int j = 0; j < tmp_byte_len; j++)
      {
        int keyIndex = (j % 5);
        switch (keyIndex)
        {
          case 0:
            tmp_byte_arr[j] = ((char) (tmp_byte_arr[j] ^ 0x4e));
            break;
          case 1:
            tmp_byte_arr[j] = ((char) (tmp_byte_arr[j] ^ 0x13));
            break;
          case 2:
            tmp_byte_arr[j] = ((char) (tmp_byte_arr[j] ^ 0x46));
            break;
          case 3:
            tmp_byte_arr[j] = ((char) (tmp_byte_arr[j] ^ 0x23));
            break;
          default:
            tmp_byte_arr[j] = ((char) (tmp_byte_arr[j] ^ 0x5c));
            break;
        }
      }
      tmp_strs[i] = new String(tmp_byte_arr);
      tmp_strs[i] = tmp_strs[i].intern();
    }
    strings = tmp_strs;
  }
}
