package de.gardarix.cezanne.config;

public class CezanneConfig {
}
