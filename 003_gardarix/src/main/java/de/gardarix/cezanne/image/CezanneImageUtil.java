package de.gardarix.cezanne.image;

public class CezanneImageUtil {
}
