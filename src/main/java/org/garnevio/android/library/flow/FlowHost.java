package org.garnevio.android.library.flow;

/**
 * Marker of the object that runs flow nodes; a node holds it only while it executes.
 */
public interface FlowHost {
}
