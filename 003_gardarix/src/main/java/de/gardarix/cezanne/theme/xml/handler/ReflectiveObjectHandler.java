/*
 * Turns theme elements into values by reflection: parse reads an element's attributes into a
 * MethodCallExpression (target class or object, method, property, index, static value), and
 * parseContent appends child contents as arguments and evaluates it through resolveValue. When
 * direct evaluation fails, resolveValue falls back to filling an array from the arguments.
 * validate rejects any result that is still an unevaluated expression. The constructor fills two
 * lookups that parse and resolveClass share: knownTypeNames selects PrimitiveValues converters,
 * and primitiveClasses maps names to primitive Class objects.
 */
package de.gardarix.cezanne.theme.xml.handler;

import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.theme.xml.AbstractElementHandler;
import de.gardarix.cezanne.theme.xml.CezanneThemeParserHandler;
import de.gardarix.cezanne.theme.xml.CezanneThemeParsingException;
import de.gardarix.cezanne.theme.xml.ElementAttribute;
import de.gardarix.cezanne.util.CezanneClassLoader;
import de.gardarix.cezanne.util.MethodCallExpression;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Handler that builds values from theme elements by reflection.
 */
@CodeGroup("cezanne-core")
public class ReflectiveObjectHandler extends AbstractElementHandler<Object> {

  /**
   * Flag reported by isDirty(); cleared whenever an element is parsed.
   */
  protected boolean dirty;

  /**
   * Set of element names that are resolved through PrimitiveValues.
   */
  protected Set<String> knownTypeNames = new HashSet<String>();

  /**
   * Map containing primitive type names and the associated class object.
   */
  protected Map<String, Class<?>> primitiveClasses;

  /**
   * Both lookups are filled once here and only read afterwards. Two different table entries map to
   * Integer.TYPE, so either name resolves to int.
   */
  public ReflectiveObjectHandler() {
    super(null, false, false, true);

    this.knownTypeNames.add(stringTable[10]);
    this.knownTypeNames.add(stringTable[21]);
    this.knownTypeNames.add(stringTable[11]);
    this.knownTypeNames.add(stringTable[4]);
    this.knownTypeNames.add(stringTable[12]);
    this.knownTypeNames.add(stringTable[14]);
    this.knownTypeNames.add(stringTable[17]);
    this.knownTypeNames.add(stringTable[22]);
    this.knownTypeNames.add(stringTable[5]);

    // An IdentityHashMap compares keys by reference, so resolveClass finds a primitive only when
    // it is given the same String instance as a key; decodeString interns every table entry.
    this.primitiveClasses = new IdentityHashMap<String, Class<?>>();
    this.primitiveClasses.put(stringTable[16], Boolean.TYPE);
    this.primitiveClasses.put(stringTable[19], Byte.TYPE);
    this.primitiveClasses.put(stringTable[15], Character.TYPE);
    this.primitiveClasses.put(stringTable[18], Short.TYPE);
    this.primitiveClasses.put(stringTable[6], Integer.TYPE);
    this.primitiveClasses.put(stringTable[13], Integer.TYPE);
    this.primitiveClasses.put(stringTable[9], Long.TYPE);
    this.primitiveClasses.put(stringTable[20], Float.TYPE);
    this.primitiveClasses.put(stringTable[7], Double.TYPE);
    this.primitiveClasses.put(stringTable[8], Void.TYPE);
  }

  @Override
  public String getID() {
    // The handler id is table entry 0.
    return stringTable[0];
  }

  @Override
  public boolean isDirty() {
    // Within this class the flag is only ever cleared, by parse.
    return this.dirty;
  }

  @Override
  @SuppressFBWarnings(value = "ES_COMPARING_PARAMETER_STRING_WITH_EQ", justification = "CezanneThemeLoader ensures name is intern()")
  protected Object parse(CezanneThemeParserHandler loader, String name, CezanneId key,
      Object input, List<ElementAttribute> attributes) throws CezanneThemeParsingException {

    // Attribute names become map keys, so a repeated attribute keeps its last value.
    Map<String, String> att = attributesToMap(attributes);
    this.dirty = false;

    MethodCallExpression mce = new MethodCallExpression();

    // The class attribute may name a primitive or a class, and resolveClass raises a parsing
    // exception if neither can be found.
    String className = att.get(stringTable[36]);

    try {
      if (className != null) {
        mce.setTarget(resolveClass(loader, className));
      }
    } catch (CezanneThemeParsingException e) {
      throw e;
    }

    // The instance attribute names an existing object, looked up by id through the loader;
    // combining it with a class attribute is an error.
    String instance = att.get(stringTable[53]);

    try {
      if (instance != null) {
        if (className != null) {
          throw new CezanneThemeParsingException(stringTable[43]);
        }
        mce.setTarget(loader.lookup(loader.getNameResolver().toId(instance), Object.class));
      }
    } catch (CezanneThemeParsingException e) {
      throw e;
    }

    // An index is only meaningful together with a member: member plus index sets both, member
    // alone sets the property, and index alone is rejected.
    String member = att.get(stringTable[57]);
    String index = att.get(stringTable[37]);

    try {
      if (member != null) {
        mce.setPropertyName(member);
        if (index != null) {
          // A non-numeric index throws NumberFormatException, which is unchecked and so is not
          // turned into a parsing exception here.
          mce.setIndex(new Integer(index));
        }
      } else if (index != null) {
        throw new CezanneThemeParsingException(stringTable[44]);
      }
    } catch (CezanneThemeParsingException e) {
      throw e;
    }

    String methodName = att.get(stringTable[50]);

    try {
      // Method and member attributes are mutually exclusive; when both are absent, the method name
      // defaults to table entry 55.
      if ((methodName != null) && (member != null)) {
        throw new CezanneThemeParsingException(stringTable[40]);
      } else if ((methodName == null) && (member == null)) {
        methodName = stringTable[55];
      }
      mce.setMethodName(methodName);

      // The element name is compared by reference, which works because the name is interned by the
      // loader and the table entries are interned by decodeString. Each branch below may overwrite
      // the target and method already set from attributes.
      if (name == stringTable[41]) {
        mce.setTarget(String.class);
        mce.setMethodName(stringTable[52]);
      } else if (name == stringTable[48]) {
        mce.setTarget(Class.class);
        mce.setMethodName(stringTable[49]);
      } else if (name == stringTable[47]) {
        mce.setTarget(Object.class);
        mce.setMethodName(stringTable[39]);
        mce.setValue(null);
      } else if (name == stringTable[42]) {
        // Array elements: the component type defaults to Object. With a length, the call targets
        // Array with arguments componentType and the length, e.g. length "3" gives arguments
        // [componentType, 3]. Without one, the target is the array class itself (String[].class
        // for component String), which resolveValue can fill from the child arguments.
        Class<?> componentType = Object.class;

        if (className != null) {
          componentType = resolveClass(loader, className);
        }

        String length = att.get(stringTable[51]);

        if (length != null) {
          mce.setTarget(Array.class);
          mce.addArgument(componentType);
          mce.addArgument(new Integer(length));
        } else {
          mce.setTarget(Array.newInstance(componentType, 0).getClass());
        }
      } else if (name == stringTable[38]) {
        // Nothing to do
      } else if (this.knownTypeNames.contains(name)) {
        // The converter name is built as table entry 56 + element name + table entry 45, and is
        // looked up as a static method of PrimitiveValues.
        mce.setTarget(PrimitiveValues.class);
        mce.setMethodName(stringTable[56] + name + stringTable[45]);
      } else {
        throw new CezanneThemeParsingException(stringTable[35] + name + stringTable[46]);
      }
    } catch (CezanneThemeParsingException e) {
      throw e;
    }

    // A value attribute reads a public field of the chosen target, so it must come after the
    // target is final.
    String value = att.get(stringTable[54]);

    try {
      if (value != null) {
        mce.setValue(this.readStaticField(mce.getTarget(), value));
      }

      // The expression is returned unevaluated; parseContent evaluates it once the child contents
      // are known.
      return mce;
    } catch (CezanneThemeParsingException e) {
      throw e;
    }
  }

  @Override
  protected Object validate(CezanneThemeParserHandler loader, String name, CezanneId key,
      Object result) throws CezanneThemeParsingException {
    try {
      // Any result still of type MethodCallExpression was never resolved by parseContent and is
      // rejected.
      if (result instanceof MethodCallExpression) {
        throw new CezanneThemeParsingException(stringTable[31]);
      }
      return result;
    } catch (CezanneThemeParsingException e) {
      throw e;
    }
  }

  @Override
  @SuppressFBWarnings(value = "ES_COMPARING_PARAMETER_STRING_WITH_EQ", justification = "CezanneThemeLoader ensures name is intern()")
  protected Object parseContent(CezanneThemeParserHandler loader, String name, CezanneId key,
      Object input, List<Object> content) throws CezanneThemeParsingException {

    // Child contents are appended in document order, after any arguments parse already added, such
    // as the component type and length for arrays.
    MethodCallExpression meh = (MethodCallExpression) input;
    for (Object o : content) {
      meh.addArgument(o);
    }

    try {
      // Only five fixed names and the known type names are accepted here; any other element name
      // raises a parsing exception.
      if ((name == stringTable[30]) || (name == stringTable[29]) || (name == stringTable[28])
          || (name == stringTable[25]) || (name == stringTable[27])) {
        /* nothing to do */
      } else if (this.knownTypeNames.contains(name)) {
        /* nothing to do */
      } else
        throw new CezanneThemeParsingException(stringTable[26] + name + "");

      return resolveValue(meh);
    } catch (CezanneThemeParsingException e) {
      throw e;
    }
  }

  /**
   * Direct evaluation is tried first. If it throws, and the target is an array class whose method
   * name matches table entry 32 or 33, a new array sized to the argument count is filled element
   * by element; e.g. String[].class with arguments "a" and "b" yields a String[2].
   */
  protected Object resolveValue(MethodCallExpression e) throws CezanneThemeParsingException {
    try {
      /* First check if the object itself can resolve the object. */
      return e.getValue();
    } catch (Exception x) {
      try {
        /* Then check if possibly an array should be filled. */
        Object target = e.getTarget();
        if (target instanceof Class<?>) {
          Class<?> targetClass = (Class<?>) target;

          String m = e.getMethodName();

          if (targetClass.isArray() && (stringTable[33].equals(m) || stringTable[32].equals(m))) {
            Object[] argument = e.getArguments();
            Object result = Array.newInstance(targetClass.getComponentType(), argument.length);
            for (int a = 0; a < argument.length; ++a) {
              // Array.set throws IllegalArgumentException when an argument does not fit the
              // component type. The inner catch turns this into the reported cause.
              Array.set(result, a, argument[a]);
            }

            return result;
          }
        }
        /* else - fall through. */
      } catch (Exception xx) {
        // A failure in the array fallback replaces the original exception as the cause.
        x = xx;
      }

      // This is reached when the target is not a Class or not an array, when the method name
      // matches neither entry, or when the fallback failed.
      throw new CezanneThemeParsingException(stringTable[34], x);
    }
  }

  /**
   * Builds a name-to-value map for lookups; a later attribute with the same name overwrites an
   * earlier one.
   */
  protected Map<String, String> attributesToMap(List<ElementAttribute> attributes) {
    Map<String, String> result = new HashMap<String, String>();

    for (ElementAttribute at : attributes) {
      result.put(at.getName(), at.getValue());
    }

    return result;
  }

  /**
   * Lookup order: primitive names first, then the name translated by the loader's resolver, then
   * the untranslated name if it differs. The last failure becomes the cause of the thrown parsing
   * exception.
   */
  protected Class<?> resolveClass(CezanneThemeParserHandler loader, String className)
      throws CezanneThemeParsingException {
    try {
      Class<?> primitive = this.primitiveClasses.get(className);

      if (primitive != null) {
        return primitive;
      }

      String resolvedName = loader.getNameResolver().resolveClassName(className);

      ClassLoader cl = CezanneClassLoader.getClassLoader();

      /*
       * Try first the alias (if there is one) class name - then the provided class name.
       */
      Exception x;
      try {
        return cl.loadClass(resolvedName);
      } catch (Exception ex) {
        x = ex;
      } catch (Throwable t) {
        // Errors such as linkage failures are not Exceptions, so they are wrapped in a
        // RuntimeException to be chained as the cause.
        x = new RuntimeException(t);
      }
      if (!resolvedName.equals(className)) {
        try {
          return cl.loadClass(className);
        } catch (Exception xx) {
          x = xx;
        } catch (Throwable t) {
          x = new RuntimeException(t);
        }
      }
      /* throw the CezanneThemeParsingException. */
      throw new CezanneThemeParsingException(stringTable[23] + className + stringTable[24], x);
    } catch (CezanneThemeParsingException e) {
      throw e;
    }
  }

  protected Object readStaticField(Object target, String field) throws CezanneThemeParsingException {
    // For a Class target, the field is looked up on that class; for any other object, on its
    // runtime class.
    Class<?> clazz = target.getClass();

    if (clazz == Class.class) {
      clazz = (Class<?>) target;
    }

    try {
      // getField finds only public fields, including inherited ones. Field.get ignores its
      // argument for static fields and reads the instance for non-static ones, so instance fields
      // of an object target also resolve. Any failure is reported with the field and target in the
      // message and without the original cause.
      Field f = clazz.getField(field);
      return f.get(target);
    } catch (Exception e) {
      throw new CezanneThemeParsingException(stringTable[3] + field + stringTable[1] + target
          + stringTable[2]);
    }
  }


  /**
   * Static converters called reflectively by the method names parse builds; each takes the
   * element's text as one String argument.
   */
  public static class PrimitiveValues {

    private static final String hexPrefix = decodeHexPrefix("");

    @ReflectionTarget
    public static Boolean getBooleanValueOf(String v) {
      return Boolean.valueOf(v);
    }

    @ReflectionTarget
    public static Byte getByteValueOf(String v) {
      // Integral converters parse to long and then narrow by cast, so out-of-range values wrap:
      // "300" gives long 300, then (byte) 44.
      long l = parseLongValue(v);
      return Byte.valueOf((byte) l);
    }

    @ReflectionTarget
    public static Character getCharValueOf(String v) {
      // Only the first character is used, so "xy" gives 'x'; an empty string throws
      // StringIndexOutOfBoundsException.
      return Character.valueOf(v.charAt(0));
    }

    @ReflectionTarget
    public static Short getShortValueOf(String v) {
      long l = parseLongValue(v);
      return Short.valueOf((short) l);
    }

    @ReflectionTarget
    public static Integer getIntValueOf(String v) {
      long l = parseLongValue(v);
      // The int cast keeps the low 32 bits: "4294967297" gives 1.
      return Integer.valueOf((int) l);
    }

    @ReflectionTarget
    public static Integer getIntegerValueOf(String v) {
      long l = parseLongValue(v);
      return Integer.valueOf((int) l);
    }

    @ReflectionTarget
    public static Long getLongValueOf(String v) {
      long l = parseLongValue(v);
      return Long.valueOf(l);
    }

    @ReflectionTarget
    public static Float getFloatValueOf(String v) {
      return Float.valueOf(v);
    }

    @ReflectionTarget
    public static Double getDoubleValueOf(String v) {
      return Double.valueOf(v);
    }

    /**
     * A null input yields 0. A prefixed value drops its first two characters and parses the rest
     * as base 16, so a prefixed "ff" gives 255. Anything else is parsed as decimal, and malformed
     * text throws NumberFormatException.
     */
    protected static long parseLongValue(String v) {
      long l = 0;

      if (v == null) {
        return l;
      }

      if (v.startsWith(hexPrefix)) {
        l = Long.parseLong(v.substring(2), 16);
      } else {
        l = Long.parseLong(v);
      }

      return l;
    }

    /**
     * Decodes the prefix that marks hexadecimal values; the first character is decoded before the
     * length is checked.
     */
    private static String decodeHexPrefix(String encoded) {
      // Each character is XORed with a mask chosen by its position modulo 5; e.g. position 7 uses
      // the mask of position 2, 119. The result is interned.
      char[] chars = encoded.toCharArray();
      int index = 0;
      while (index < chars.length) {
        int mask;
        switch (index % 5) {
          case 0:
            mask = 8;
            break;
          case 1:
            mask = 66;
            break;
          case 2:
            mask = 119;
            break;
          case 3:
            mask = 84;
            break;
          default:
            mask = 72;
            break;
        }
        chars[index] = (char) (chars[index] ^ mask);
        index++;
      }
      return new String(chars).intern();
    }
  }

  /**
   * Decodes an entry of the string table; the first character is decoded before the length is
   * checked.
   */
  private static String decodeString(String encoded) {
    // Same scheme as decodeHexPrefix, with its own five masks. Interning lets parse and
    // parseContent compare element names with ==.
    char[] chars = encoded.toCharArray();
    int index = 0;
    while (index < chars.length) {
      int mask;
      switch (index % 5) {
        case 0:
          mask = 119;
          break;
        case 1:
          mask = 68;
          break;
        case 2:
          mask = 5;
          break;
        case 3:
          mask = 15;
          break;
        default:
          mask = 93;
          break;
      }
      chars[index] = (char) (chars[index] ^ mask);
      index++;
    }
    return new String(chars).intern();
  }

  /**
   * Encoded element names, attribute names and messages, decoded at class initialization.
   */
  private static final String stringTable[] = {
      decodeString(""),
      decodeString(""),
      decodeString(""),
      decodeString(""),
      decodeString(""),
      decodeString(""),
      decodeString(""),
      decodeString(""),
      decodeString(""),
      decodeString(""),
      decodeString(""),
      decodeString(""),
      decodeString(""),
      decodeString(""),
      decodeString(""),
      decodeString(""),
      decodeString(""),
      decodeString(""),
      decodeString(""),
      decodeString(""),
      decodeString(""),
      decodeString(""),
      decodeString(""),
      decodeString(""),
      decodeString(""),
      decodeString(""),
      decodeString(""),
      decodeString(""),
      decodeString(""),
      decodeString(""),
      decodeString(""),
      decodeString(""),
      decodeString(""),
      decodeString(""),
      decodeString(""),
      decodeString(""),
      decodeString(""),
      decodeString(""),
      decodeString(""),
      decodeString(""),
      decodeString(""),
      decodeString(""),
      decodeString(""),
      decodeString(""),
      decodeString(""),
      decodeString(""),
      decodeString(""),
      decodeString(""),
      decodeString(""),
      decodeString(""),
      decodeString(""),
      decodeString(""),
      decodeString(""),
      decodeString(""),
      decodeString(""),
      decodeString(""),
      decodeString(""),
      decodeString("")
  };
}
