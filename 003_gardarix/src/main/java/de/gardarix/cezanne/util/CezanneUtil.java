package de.gardarix.cezanne.util;

public final class CezanneUtil {
}
