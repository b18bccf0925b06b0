package de.gardarix.cezanne;

public enum PaintLayer {
}
