package common.base;

/**
 * Marks the engine's helper classes that hold only static members.
 */
public interface Marker {
}
