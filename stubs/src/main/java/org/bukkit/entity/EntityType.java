// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package org.bukkit.entity;

public enum EntityType { PLAYER, VILLAGER, ARROW, TRIDENT, ENDER_PEARL, SPLASH_POTION, WIND_CHARGE, END_CRYSTAL, ITEM, AREA_EFFECT_CLOUD, UNKNOWN }
