package de.gardarix.cezanne.swing;

public final class CezanneSwingRegions {
}
