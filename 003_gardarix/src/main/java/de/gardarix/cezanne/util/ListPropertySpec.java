package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

import java.util.List;

/**
 * A {@link PropertySpec} subclass for a {@link List} of arbitrary elements.
 *
 * <p>List property specs are always created {@link #enabled disabled}.</p>
 *
 * @param <T> the element type of the {@link List} properties described by this {@link PropertySpec}
 */
@CodeGroup("cezanne-util")
public class ListPropertySpec<T> extends PropertySpec<List<T>> {

    /**
     * Component type of the {@link List} described by this {@link ListPropertySpec}.
     */
    protected Class<T> elementType;


    /**
     * Creates a {@link ListPropertySpec} for properties of the given type {@literal <T>}.
     * No display name is set and this {@link ListPropertySpec} is disabled.
     *
     * @param pName the name of properties described by this {@link ListPropertySpec}
     */
    public ListPropertySpec(final String pName, final Class<T> pElementType) {
        this(pName, null, pElementType);
    }


    /**
     * Creates a {@link ListPropertySpec} for properties of the given type {@literal <T>}.
     * This {@link ListPropertySpec} is disabled.
     *
     * @param pName the name of properties described by this {@link ListPropertySpec}
     * @param pDisplayName the display name of properties described by this {@link ListPropertySpec}
     */
    public ListPropertySpec(final String pName, final String pDisplayName, final Class<T> pElementType) {
        super(pName, pDisplayName, null, null, null, null, false);

        this.elementType = pElementType;
    }


    /**
     * @return the component type of the {@link List} described by this {@link ListPropertySpec}
     */
    public Class<T> getElementType() {
        return this.elementType;
    }


}
