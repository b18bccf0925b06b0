package de.gardarix;

/**
 * A collection of requests.
 */

public interface TaskCollection extends TypedMarker<Request<?, ?, ?>>
{
}
