package de.gardarix.cezanne.image;

public enum ImageType {
}
