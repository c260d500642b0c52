// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Waterlogged;
import org.bukkit.block.data.type.Tripwire;

/** One block of a world: its type, its data and, for containers, its state with the inventory. */
public class Block {
    private final World world;
    private final int x;
    private final int y;
    private final int z;
    private Material type = Material.AIR;
    private BlockData data = new BlockData(Material.AIR);
    private BlockState state = new BlockState(Material.AIR);

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() { return world; }

    public Location getLocation() { return new Location(world, x, y, z); }

    public Material getType() { return type; }

    /** Sets the type with fresh data and state of the kind it carries. */
    public void setType(Material type) {
        this.type = type;
        this.data = type == Material.TRIPWIRE ? new Tripwire() : type.name().contains("TRAPDOOR") ? new Waterlogged(type) : new BlockData(type);
        this.state = type == Material.DISPENSER ? new Dispenser() : type.name().endsWith("SHULKER_BOX") ? new ShulkerBox() : new BlockState(type);
    }

    public BlockData getBlockData() { return data; }

    public void setBlockData(BlockData data) { this.data = data; }

    public BlockState getState() { return state; }
}
