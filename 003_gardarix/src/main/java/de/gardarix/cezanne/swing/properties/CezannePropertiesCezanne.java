package de.gardarix.cezanne.swing.properties;

public interface CezannePropertiesCezanne {
}
