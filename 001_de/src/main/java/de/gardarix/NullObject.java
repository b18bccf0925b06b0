package de.gardarix;

/**
 * An object used independently as the null object, and also as a wrapper to
 * refer to the actual null object.
 *
 */
public class
NullObject
{
  public static final NullObject NULL = new NullObject ();

  public static boolean
  isNullObject (Object obj)
  {
    return (obj instanceof NullObject);
  }

  public static Object
  wrapNull (Object obj)
  {
    if (obj == null) {
      return NULL;
    } else {
      return obj;
    }
  }

  public static Object
  unwrapNull (Object obj)
  {
    if (NullObject.isNullObject (obj)) {
      return null;
    } else {
      return obj;
    }
  }

  private
  NullObject ()
  {
  }
}
