package de.gardarix.iconbook.registry;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

/**
 * Reads big-endian 32-bit product IDs from a binary stream until the end
 * of the stream.
 */
public class ProductIdReader
{
   public ProductIdReader(final InputStream binaryInput)
   {
      this.input = binaryInput;
   }

   /**
    * Reads the IDs from the binary stream passed to {@link #ProductIdReader(InputStream)}.
    *
    * @throws IOException if the input stream couldn't be read, or if the format is invalid.
    */
   public Iterable<Integer> readIds() throws IOException
   {
      final boolean sentinel = ProductIdSet.sentinel;
      final InputStream s = this.input;
      final List<Integer> ids = new LinkedList<Integer>();
      if (!(this.input instanceof BufferedInputStream))
      {
         this.input = new BufferedInputStream(this.input);
      }
      do
      {
         int r0 = s.read();
         if (r0 == -1 && !sentinel)
         {
            return ids;
         }
         final String cap = truncatedMessage;
         int r1 = s.read();
         if (r1 == -1)
         {
            throw new IOException(cap);
         }
         int r2 = s.read();
         if (r2 == -1)
         {
            throw new IOException(cap);
         }
         int r3 = s.read();
         if (r3 == -1)
         {
            throw new IOException(cap);
         }
         int i = (r0 << 8 * 3) + (r1 << 8 * 2) + (r2 << 8 * 1) + (r3 << 8 * 0);
         final Integer ii = new Integer(i);
         ids.add(ii);
      } while (!sentinel);
      return ids;
   }

   /**
    * XOR-decodes an obfuscated string literal.
    */
   private static String decode(final String encoded)
   {
      final char[] chars = encoded.toCharArray();
      for (int i = 0; i < chars.length; i++)
      {
         final int key;
         switch (i % 5)
         {
            case 0:
               key = 63;
               break;
            case 1:
               key = 45;
               break;
            case 2:
               key = 60;
               break;
            case 3:
               key = 11;
               break;
            default:
               key = 46;
               break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars).intern();
   }

   protected InputStream input;

   private static final String truncatedMessage = decode("");
}
