/*
 * Restriction kinds a material can carry; each constant's name is also its boolean key in the
 * config.
 */
package me.kai295.kaicore.restrictions;

public enum RestrictionType {
    BLOCK_CRAFTING,
    BLOCK_USING,
    BLOCK_DROPPING,
    BLOCK_PICKING_UP,
    BLOCK_PLACING,
    BLOCK_EQUIPPING,
    BLOCK_MOVING_IN_INVENTORY,
    BLOCK_FURNACE_USE,
    BLOCK_TRADING,
    BLOCK_ENCHANTING,
    BLOCK_ANVIL_USE,
    BLOCK_DISPENSING,
    BLOCK_ENTITY_INTERACTION,
    BLOCK_ENDER_CHEST,
    DELETE_ITEM,
}
