package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * This class allows the concatenated traversal of an array of {@link Enumeration} instances.
 *
 * @param <T> the type of elements in the concatenated enumerations
 */
@CodeGroup("cezanne-util")
public class ConcatenatedEnumeration<T> implements Enumeration<T> {

    /**
     * An array of underlying enumerations.
     */
    protected Enumeration<T>[] enumerations;

    /**
     * The index of the current enumeration.
     */
    protected int index;

    /**
     * Creates a concatenated {@link Enumeration} for the given array of enumerations.
     *
     * @param enumerations the enumerations to concatenate
     */
    public ConcatenatedEnumeration(final Enumeration<T>[] enumerations) {
        super();

        this.enumerations = enumerations;
    }


    /**
     * Advances to the next enumeration in the {@link #enumerations array of enumerations} that
     * {@link Enumeration#hasMoreElements() has more elements}, skipping {@code null} and exhausted ones.
     * After the last enumeration has been fully traversed, this method returns {@code false}.
     *
     * @return {@code true} if this enumeration {@link Enumeration#hasMoreElements() has more elements}, {@code false} otherwise
     */
    protected boolean advanceToElement() {
        for (; this.index < this.enumerations.length; this.index++) {
            if (this.enumerations[this.index] == null) {
                continue;
            }

            if (this.enumerations[this.index].hasMoreElements()) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean hasMoreElements() {
        return this.advanceToElement();
    }

    @Override
    public T nextElement() {
        if (!this.advanceToElement()) {throw new NoSuchElementException();}

        return this.enumerations[this.index].nextElement();
    }
}
