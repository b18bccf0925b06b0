package de.gardarix.cezanne;

public class ParameterSet {
}
