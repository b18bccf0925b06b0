package de.gardarix.iconbook.registry;

import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * Writes a product id set with {@link #write(ProductIdSet)} that can be read back with
 * {@link ProductSetReader#read()}.
 */
public class ProductSetWriter
{
   public ProductSetWriter(final OutputStream s) throws Exception
   {
      if (s instanceof ObjectOutputStream)
      {
         throw new IllegalArgumentException();
      }
      this.output = new ObjectOutputStream(s);
   }

   public void write(final ProductIdSet productIdSet) throws Exception
   {
      final SerializableProductSet metadata = new SerializableProductSet(productIdSet);
      this.output.writeObject(metadata);
      this.output.close();
   }

   protected ObjectOutputStream output;
}
