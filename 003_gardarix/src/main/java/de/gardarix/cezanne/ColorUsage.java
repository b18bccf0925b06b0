package de.gardarix.cezanne;

public enum ColorUsage {
}
