// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package org.bukkit.event;

/** Handlers run from LOWEST to MONITOR. */
public enum EventPriority { LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR }
