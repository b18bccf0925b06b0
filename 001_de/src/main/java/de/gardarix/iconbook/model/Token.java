/*
 * Two distinct marker instances, FIRST and SECOND, told apart only by identity.
 */
package de.gardarix.iconbook.model;

public final class Token
{
   public static Token FIRST = new Token();
   public static Token SECOND = new Token();
}
