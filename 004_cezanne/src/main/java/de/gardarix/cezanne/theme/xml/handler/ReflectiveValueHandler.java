/*
 * Builds one value from one theme element by reflection. parseValue reads the element's attributes
 * into a DeferredInvocation: a target class or a scoped object, a method name, optional leading
 * arguments and an optional field value. The parser then passes that invocation back to
 * finishElement, which appends the children's values as further arguments and runs it through
 * resolveValue. Array elements with no length fall back to filling a new array from those
 * arguments. Element names are compared by reference with entries of the shared static strings
 * table, so names must be interned.
 */
package de.gardarix.cezanne.theme.xml.handler;

import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.theme.xml.CezanneThemeParserHandler;
import de.gardarix.cezanne.theme.xml.CezanneThemeParsingException;
import de.gardarix.cezanne.theme.xml.ElementAttribute;
import de.gardarix.cezanne.theme.xml.ElementDefinition;
import de.gardarix.cezanne.util.CezanneClassLoader;
import de.gardarix.cezanne.util.DeferredInvocation;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@CodeGroup("cezanne-core")
public class ReflectiveValueHandler extends ElementDefinition<Object> {

	/**
	 * Element names that are parsed by {@link ValueParsers}.
	 */
	protected Set<String> allowedNames = new HashSet<String>();
	
	/** 
	 * Primitive types map.
	 */
	protected Map<String,Class<?>> primitiveTypes;
	
	/** 
	 * Parser result.
	 */
	protected boolean parsed;
	
	/**
	 * Constructor.
	 */
	public ReflectiveValueHandler() {
		super(null, false, false, true);
		// These names also act as the middle part of ValueParsers method names, so they must match
		// those methods once joined with strings[28] and strings[11].
		allowedNames.add(strings[52]);
		allowedNames.add(strings[41]);
		allowedNames.add(strings[47]);
        allowedNames.add(strings[51]);
		allowedNames.add(strings[48]);
		allowedNames.add(strings[50]);
		allowedNames.add(strings[38]);
	    allowedNames.add(strings[45]);
	    allowedNames.add(strings[49]);		
		primitiveTypes = new IdentityHashMap<String, Class<?>>();
		primitiveTypes.put(strings[39], boolean.class);
		primitiveTypes.put(strings[43], byte.class);
		primitiveTypes.put(strings[42], char.class);
		primitiveTypes.put(strings[46], short.class);
		// Two keys lead to int.class, so either spelling resolves to the same primitive type.
		primitiveTypes.put(strings[40], int.class);
		primitiveTypes.put(strings[54], int.class);
		primitiveTypes.put(strings[36], long.class);
		primitiveTypes.put(strings[44], float.class);
		primitiveTypes.put(strings[37], double.class);
		// The void type is included, so resolveClass can return void.class as well as the value
		// primitives.
		primitiveTypes.put(strings[53], void.class);
	}
	
	/**
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public String getID() {
		return strings[34];
	}

	/**
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public boolean isParsed() {
		return parsed;
	}

	/**
	 * 
	 * {@inheritDoc}
	 */
	@Override
	@SuppressFBWarnings(value = "ES_COMPARING_PARAMETER_STRING_WITH_EQ", justification = "CezanneThemeLoader ensures name is intern()")
	protected Object parseValue(final CezanneThemeParserHandler handler, final String name, final CezanneId cid,
    		final Object obj, final List<ElementAttribute> attrs) throws CezanneThemeParsingException
    {
		// Attributes become a map, so when a name repeats, the later value wins.
		final Map<String,String> attributes = toAttributeMap(attrs);
            // Reset on every element, since one handler instance serves many elements and isParsed
            // reports this flag.
            parsed = false;

            // The invocation is returned unresolved; finishElement later gets it back as obj, adds
            // child arguments and runs it.
            DeferredInvocation result = new DeferredInvocation();
            
            /* get the target class */
            final String cname = attributes.get(strings[17]);
            if (cname != null) {
                result.setTarget(resolveClass(handler, cname));
            }

            /* get a class instance from scope */
            final String cref = attributes.get(strings[18]);
            // A scoped object and a class attribute are mutually exclusive; with a scoped object,
            // the invocation target is that instance rather than a class.
            if (cref != null) {
                if (cname != null) {
					throw new CezanneThemeParsingException(strings[27]);
                }
                result.setTarget(handler.castValue(handler.getIdScope().getObject(cref), Object.class));
            }

            /* get target method */
            final String tmethod  = attributes.get(strings[15]);
            // The result argument index is only valid together with a target method; the Integer
            // constructor parses it as decimal and throws NumberFormatException on bad text, which
            // is not caught here.
            final String rarg     = attributes.get(strings[9]);
            if (tmethod != null) {
                result.setTargetMethod(tmethod);
                if (rarg != null) {
                    result.setResultArgument(new Integer(rarg));
                }
            } else if (rarg != null) {
                throw new CezanneThemeParsingException(strings[29]);
            }

            /* add parser method */
             String pmethod  = attributes.get(strings[21]);
            // Parser and target methods are exclusive; with neither given, the default method name
            // strings[16] is used, and with only a target method, pmethod stays null, so the
            // method name is set to null.
            if ((pmethod != null) && (tmethod != null)) {
                throw new CezanneThemeParsingException(strings[24]);
            } else if ((pmethod == null) && (tmethod == null)) {
                pmethod = strings[16];
            }
            result.setMethodName(pmethod);

            /* prepare method invocation */
            if (name == strings[25]) {
                result.setTarget(String.class);
                result.setMethodName(strings[13]);
            } else if (name == strings[22]) {
                result.setTarget(Class.class);
                result.setMethodName(strings[23]);
            } else if (name == strings[14]) {
                result.setTarget(Object.class);
                result.setMethodName(strings[26]);
                result.setValue(null);
            } else if (name == strings[19]) {
                /* Array construction */
                Class<?> componenttype = Object.class;
                if (cname != null) {
                    componenttype = resolveClass(handler, cname);
                }
                final String alen = attributes.get(strings[8]);
                if (alen != null) {
                    // With a length, the component type and the length become the first two
                    // arguments, ahead of any children that finishElement appends.
                    result.setTarget(java.lang.reflect.Array.class);
                    result.addArgument(componenttype);
                    result.addArgument(new Integer(alen));
                } else {
                    /* will be set on children callbacks */
                    final Object dummy = java.lang.reflect.Array.newInstance(componenttype, 0);
                    result.setTarget(dummy.getClass());
                }
            } else if (name == strings[12]) {
                /* nothing further to prepare */
            } else if (allowedNames.contains(name)) {
                /* ValueParsers als class */
                result.setTarget(ValueParsers.class);
                // Example: with name n, the invoked method is
                // ValueParsers.strings[28]+n+strings[11], called with the child values as
                // arguments.
                result.setMethodName(strings[28] + name + strings[11]);
            } else {
                throw new CezanneThemeParsingException(strings[20] + name + strings[10]);
            }
            
            // Runs after the branches, so the field is read from the final target: a static field
            // when the target is a class, or an instance field of a scoped object.
            String vfield = attributes.get(strings[30]);
            if (vfield != null) {
                result.setValue(getFieldValue(result.getTarget(), vfield));
            }

		return result;
	}
	
	/**
	 * 
	 * {@inheritDoc}
	 */
	@Override
	protected Object checkValue(final CezanneThemeParserHandler handler, final String name, final CezanneId cid, final Object obj)
		throws CezanneThemeParsingException
    {
		// An invocation still present here means it was never resolved, so it is rejected rather
		// than stored as a value.
		if (obj instanceof DeferredInvocation) {
			throw new CezanneThemeParsingException(strings[35]);
		}
		return obj;
	}

    /**
     * 
     * {@inheritDoc}
     */
	@SuppressFBWarnings(value = "ES_COMPARING_PARAMETER_STRING_WITH_EQ", justification = "CezanneThemeLoader ensures name is intern()")
	@Override
	protected Object finishElement(final CezanneThemeParserHandler handler,
			final String name, final CezanneId cid, final Object obj,
			final List<Object> children) throws CezanneThemeParsingException {
		
		// Children come after any arguments added in parseValue, so for a sized array they follow
		// the component type and length.
		final DeferredInvocation inv = (DeferredInvocation) obj;
		for (Object o : children) {
			inv.addArgument(o);
		}
		if (name == strings[0]) {
			return resolveValue(inv);
		} else if (name == strings[5]) {
			return resolveValue(inv);
		} else if (name == strings[1]) {
			return resolveValue(inv);
		} else if (name == strings[4]) {
			return resolveValue(inv);
		} else if (name == strings[3]) {
			return resolveValue(inv);
		} else if (allowedNames.contains(name)) {
			return resolveValue(inv);
		} else {
			// Names outside these branches and allowedNames are rejected, and the invocation is
			// not run.
			throw new CezanneThemeParsingException(strings[2] + name
					+ ""); //$NON-NLS-1$
		}
	}

    /**
     * 
     * @param inv deferred method invocation instance
     * @return method invocation result
     * @throws CezanneThemeParsingException on method invocation errors
     */
    protected Object resolveValue(final DeferredInvocation inv) throws CezanneThemeParsingException {
        try {
            // The normal path runs the invocation; any exception from it triggers the array
            // fallback below.
            return inv.getValue();
        } catch (final Exception e) {
            try {
                Object target = inv.getTarget();
                String mname = inv.getMethodName();
                // Fallback only for an array-class target named by one of two method names; it
                // creates an array sized to the argument count, e.g. String[].class with arguments
                // a and b gives a String[2].
                if ((target instanceof Class<?>) && ((Class<?>) target).isArray()) {
                    if (strings[31].equals(mname) || (strings[33].equals(mname))) {
                        Object[] data = inv.getArguments();

                        Object result = java.lang.reflect.Array.newInstance(((Class<?>)target).getComponentType(), data.length);
                        for (int i = 0; i < data.length; i++) {
                            // Array.set unwraps boxed values for primitive component types and
                            // throws IllegalArgumentException on a type mismatch, which is
                            // reported through e2.
                            java.lang.reflect.Array.set(result, i, data[i]);
                        }
                        return result;
                    }
                }
            } catch (final Exception e2) {
                throw new CezanneThemeParsingException(strings[32], e2);
            }
            // Reached when the fallback does not apply; the original invocation failure becomes
            // the cause.
            throw new CezanneThemeParsingException(strings[32], e);
        }
    }

    /**
     * 
     * @param list a list of element attributes
     * @return a map
     */
    protected Map<String,String> toAttributeMap(final List<ElementAttribute> list) {
        // A new map per call; an attribute listed twice keeps its last value.
        Map<String, String> attrmap = new HashMap<String, String>();
        for (ElementAttribute attr : list) {
            attrmap.put(attr.getName(), attr.getValue());
        }
        return attrmap;
    }

    /**
	 * 
	 * @param handler
	 * @param cname
	 * @return the class, could be Void.TYPE
	 */
	protected Class<?> resolveClass(final CezanneThemeParserHandler handler, final String cname)
        throws CezanneThemeParsingException
    {
		// Primitive names are checked first, by reference, before any class loading.
		Class<?> primclz = primitiveTypes.get(cname);
		if (primclz != null) {
			return primclz;
		}

        // The id scope may rewrite the name; the rewritten name is tried first, then the raw one.
        String cname2 = handler.getIdScope().resolveClassName(cname);

		/* try classname */
		ClassLoader cl = CezanneClassLoader.getClassLoader();
		Exception cause = null;
        try {
            return (Class<?>)cl.loadClass(cname2);
        } catch (final Exception e) {
             cause = e;
        } catch (final Throwable e) {
            // Errors that are not exceptions, such as linkage errors, are wrapped so they can
            // still serve as the cause.
            cause = new RuntimeException(e);
        }

		// The raw name is retried only when it differs; the cause then reflects this second
		// attempt's failure.
		if (!cname2.equals(cname)) {
			/* try classname */
            try {
               return (Class<?>)cl.loadClass(cname);
            } catch (final Exception e) {
                 cause = e;
            } catch (final Throwable e) {
                cause = new RuntimeException(e);
            }
		}
		
		throw new CezanneThemeParsingException(strings[7] + cname + strings[6], cause);
	}

    /**
     * 
     * @param instance the object
     * @param vfield name of the field
     * @return the value of the field
     */
    protected Object getFieldValue(final Object instance, final String vfield)
            throws CezanneThemeParsingException
    {
        // For a Class instance, the field is looked up on that class itself, so static fields of
        // the target class are found; getField sees only public fields, including inherited ones.
        Class<?>clz = instance.getClass();
        if (clz == java.lang.Class.class) {
            clz = (Class<?>) instance;
        }
            
        try {
            java.lang.reflect.Field field = clz.getField(vfield);
            // For a static field, the instance argument is ignored by Field.get.
            return field.get(instance);
        } catch (final Exception e) {
            throw new CezanneThemeParsingException(strings[57] + vfield
                    + strings[55] + instance + strings[56]);
        }
    }

	/**
	 * Static value parsers that are invoked by reflection.
	 */
	public static class ValueParsers {
		/**
		 * Found by name from parseValue and invoked with the child value string.
		 */
		@ReflectionTarget
		public static Boolean getBooleanValueOf(final String value)     { return Boolean.valueOf(value); }
		@ReflectionTarget
		public static Byte    getByteValueOf(final String value)        { return (byte)parseLong(value); }
		@ReflectionTarget
		public static Character   getCharValueOf(final String value)    { return value.charAt(0); }
		@ReflectionTarget
		public static Short   getShortValueOf(final String value)       { return (short)parseLong(value); }
		@ReflectionTarget
		public static Integer getIntValueOf(final String value)         { return (int)parseLong(value); }
		@ReflectionTarget
		public static Integer getIntegerValueOf(final String value)     { return (int)parseLong(value); }
		@ReflectionTarget
		public static Long    getLongValueOf(final String value)        { return parseLong(value); }
		@ReflectionTarget
		public static Float   getFloatValueOf(final String value)       { return Float.valueOf(value); }
		@ReflectionTarget
		public static Double  getDoubleValueOf(final String value)      { return Double.valueOf(value); }

        /**
         * Marks hexadecimal input for parseLong; it is set once in the static block below.
         */
        private final static String hexPrefix;

        static {
            /* the prefix is stored XOR-obfuscated and decoded once on class load */
            final char[] data = "".toCharArray();
            for (int i = 0; i < data.length; i++) {
                final int key;
                // The key repeats every five characters, so positions 0, 5, 10 and so on share one
                // key.
                switch (i % 5) {
                    case 0:
                        key = 57;
                        break;
                    case 1:
                        key = 3;
                        break;
                    case 2:
                        key = 78;
                        break;
                    case 3:
                        key = 86;
                        break;
                    default:
                        key = 11;
                        break;
                }
                data[i] = (char) (data[i] ^ key);
            }
            // Interned like the strings table.
            hexPrefix = new String(data).intern();
        }
        
        /**
       	 * Parses a decimal long, or a hexadecimal one after the prefix.
       	 * @param value the text to parse, may be null
       	 * @return the parsed value, 0 for null
       	 */
       	protected static long parseLong(final String value) {
       		if (value == null) {
       			return 0L;
       		} else if (value.startsWith(hexPrefix)) {
       			// The first two characters are always dropped before parsing in base 16, so a
       			// value whose hex part is ff gives 255; a hex part above Long.MAX_VALUE throws
       			// NumberFormatException.
       			return Long.parseLong(value.substring(2), 16);
       		} else {
       			// Decimal path; any text that is not a long throws NumberFormatException.
       			return Long.parseLong(value);
       		}
       	}
    }
    /**
     * Fixed-position table of 58 entries, read by index throughout the class for attribute names,
     * element names, method names and messages.
     */
    private static final String[] strings;
    
    static {
        /* the strings are stored XOR-obfuscated and decoded once on class load */
        final String[] tmpStrings = new String[] {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", ""
        };
        // Each entry is rewritten character by character using a five-position key cycle with keys
        // other than those used for hexPrefix.
        for (int part = 0; part < tmpStrings.length; part++) {
            final char[] data = tmpStrings[part].toCharArray();
            for (int i = 0; i < data.length; i++) {
                final int key;
                switch (i % 5) {
                    case 0:
                        key = 46;
                        break;
                    case 1:
                        key = 68;
                        break;
                    case 2:
                        key = 76;
                        break;
                    case 3:
                        key = 103;
                        break;
                    default:
                        key = 43;
                        break;
                }
                data[i] = (char) (data[i] ^ key);
            }
            // Interning is needed because parseValue and finishElement compare element names with
            // == against these entries.
            tmpStrings[part] = new String(data).intern();
        }
        // Assigned only after every entry is processed, and before any constructor or method can
        // read it.
        strings = tmpStrings;
    }
}
