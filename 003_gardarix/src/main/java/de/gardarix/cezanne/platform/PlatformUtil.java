package de.gardarix.cezanne.platform;

public abstract class PlatformUtil {
}
