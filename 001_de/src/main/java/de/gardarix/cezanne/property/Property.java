/*
 * Describes a named, typed style property whose default value is either given directly or created
 * on first use by a ReflectiveFactory. fetch asks the component style for the named value and
 * passes the resolved default along. Subclasses override fetch to call the style's type-specific
 * lookup. Resolution needs a CezanneLookAndFeel, taken from the style's getDecorations.
 */
package de.gardarix.cezanne.property;

import de.gardarix.cezanne.CezanneLookAndFeel;
import de.gardarix.cezanne.ComponentStyle2;

public class Property<T> {
    public static int counter;

    
    protected String name;
    protected Class<T> valueType;
    /**
     * Default value; it stays null until resolveValue creates it, when a loader is set.
     */
    protected T value;
    /**
     * Factory for the default value; it is cleared after its first use.
     */
    protected ReflectiveFactory<T> loader;
    protected boolean lazy;
    public static int evalCount;

    public Property (String name, Class<T> valueType) {
        this(name, valueType, (T)null, (ReflectiveFactory<T>)null, false);
    }
    
    public Property (String name, Class<T> valueType, T value) {
        this(name, valueType, value, (ReflectiveFactory<T>)null, false);
    }
    
    public Property (String name, Class<T> valueType, ReflectiveFactory<T> loader) {
        this(name, valueType, (T)null, loader, false);
    }
    
    public Property (String name, Class<T> valueType, T value, boolean lazy) {
        this(name, valueType, value, (ReflectiveFactory<T>)null, lazy);
    }
    
    public Property (String name, Class<T> valueType, T value, ReflectiveFactory<T> loader, boolean lazy) {
        this.name = name;
        this.valueType = valueType;
        this.value = value;
        this.loader = loader;
        this.lazy = lazy;
    }

    public String getName() {
        return this.name;
    }
    
    public T getValue (ComponentStyle2<?> style) {
        return resolveValue(style.getDecorations());
    }
    
    /**
     * Creates the value at most once. The first call that finds a null value runs the loader and
     * then drops it, so later calls return the cached result. If the loader returns null, the
     * value stays null and the loader is still dropped, so creation is never retried.
     */
    public T resolveValue (CezanneLookAndFeel context) {
        if (this.value == null) {
            if (this.loader != null) {
                this.value = this.loader.instantiate(context);
                this.loader = null;
            }
        }
        return this.value;
    }
    
    public T fetch (ComponentStyle2<?> style) {
        return style.getValue(getName(), resolveValue(style.getDecorations()));
    }

    /** Same as {@link #fetch(ComponentStyle2)}. */
    public T get (ComponentStyle2<?> style) {
        return fetch(style);
    }

    /** Same as {@link #fetch(ComponentStyle2)}. */
    public T read (ComponentStyle2<?> style) {
        return fetch(style);
    }

    /** Same as {@link #fetch(ComponentStyle2)}. */
    public T resolve (ComponentStyle2<?> style) {
        return fetch(style);
    }


    /** a flag of the noise guards in the classes that read properties */
    public static boolean debug;
}
