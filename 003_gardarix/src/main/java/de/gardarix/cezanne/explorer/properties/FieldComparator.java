/*
 * Orders reflected fields so that static fields come before instance fields, and fields within
 * each group are ordered by name using CezanneStrings.compare.
 */
package de.gardarix.cezanne.explorer.properties;

import de.gardarix.cezanne.util.CezanneStrings;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Comparator;

/**
 * Comparator für Felder.
 */
class FieldComparator implements Comparator<Field>
{

   final PropertyNode owner;

   FieldComparator(PropertyNode owner)
   {
      this.owner = owner;
   }

   @Override
   public int compare(Field a, Field b)
   {
      // Statics are before non-statics.
      int ma = a.getModifiers();
      int mb = b.getModifiers();
      boolean sa = Modifier.isStatic(ma);
      boolean sb = Modifier.isStatic(mb);
      // When exactly one field is static, that decides the order without looking at names.
      if (sa && !sb)
         return -1;
      if (sb && !sa)
         return 1;
      // Order by name.
      return CezanneStrings.compare(a.getName(), b.getName());
   }

}
