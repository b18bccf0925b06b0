package de.gardarix.cezanne.util;

public class CezanneClassLoader {
}
