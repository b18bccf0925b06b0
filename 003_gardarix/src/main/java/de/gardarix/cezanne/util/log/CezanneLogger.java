package de.gardarix.cezanne.util.log;

public class CezanneLogger {
	public enum Level {
		DEBUG, INFO, WARN, ERROR
	}
}
