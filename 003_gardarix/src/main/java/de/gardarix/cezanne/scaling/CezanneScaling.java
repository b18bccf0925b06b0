package de.gardarix.cezanne.scaling;

public class CezanneScaling {
}
