package de.gardarix.cezanne;

public class CezanneId {
}
