package de.gardarix;

// Parameter type that tells synthetic constructors apart.
class SyntheticMarker {
}
