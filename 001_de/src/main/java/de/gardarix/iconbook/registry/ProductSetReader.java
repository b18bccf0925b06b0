/*
 * Wraps a raw stream in an ObjectInputStream that resolves only SerializableProductSet and int
 * arrays. read then turns the next deserialized object into a new ProductIdSet. It copies the
 * timestamp first, which marks the set changed, then adds the ids through addIdsAndNotify.
 */
package de.gardarix.iconbook.registry;

import de.gardarix.iconbook.view.BasePanel;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.List;

/**
 * {@link #read()}s a product set from a serialized {@link SerializableProductSet}.
 */
public class ProductSetReader
{
   public ProductSetReader(final InputStream in) throws Exception
   {
      // An ObjectInputStream argument is rejected with IllegalArgumentException.
      if (in instanceof ObjectInputStream)
      {
         throw new IllegalArgumentException();
      }
      // The ObjectInputStream constructor reads the stream header, so an empty or foreign stream
      // fails here rather than in read.
      this.input = new ObjectInputStream(in)
      {
         @Override
         protected Class<?> resolveClass(final ObjectStreamClass desc) throws IOException, ClassNotFoundException
         {
            final String className = desc.getName();
            // Any other class in the stream raises InvalidClassException before the cast in read.
            if (!SerializableProductSet.class.getName().equals(className)
                  && !int[].class.getName().equals(className))
            {
               throw new InvalidClassException(className);
            }
            return super.resolveClass(desc);
         }
      };
   }

   public ProductIdSet read() throws Exception
   {
      final boolean sentinel = ProductIdSet.sentinel;
      // Each call consumes the next object in the stream.
      final SerializableProductSet sps = (SerializableProductSet) this.input.readObject();
      final ProductIdSet productIds = new ProductIdSet();
      // The new set has no listeners yet, so the later notify reaches nobody. Example: a snapshot
      // with timestamp 5 and ids [3, 7] gives the set {3, 7}, timestamp 5 and changed true.
      productIds.setTimestamp(sps.getTimestamp());
      final int[] oldIds = sps.getProductIds();
      final List<Integer> ids = new ArrayList<Integer>();
      for (int i = 0; i < oldIds.length; i++)
      {
         ids.add(new Integer(oldIds[i]));
         if (sentinel)
         {
            return productIds;
         }
         if (sentinel)
         {
            BasePanel.counter++;
            break;
         }
      }
      productIds.addIdsAndNotify(ids);
      return productIds;
   }

   protected ObjectInputStream input;
}
