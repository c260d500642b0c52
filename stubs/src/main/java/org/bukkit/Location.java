// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package org.bukkit;

import org.bukkit.block.Block;

/**
 * Keeps no yaw or pitch, unlike Bukkit's Location, so clone and toString carry only the world and
 * the three coordinates.
 */
public class Location implements Cloneable {
    private World world;
    private double x;
    private double y;
    private double z;

    public Location(World world, double x, double y, double z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() { return world; }

    public double getX() { return x; }

    public double getY() { return y; }

    public double getZ() { return z; }

    public int getBlockX() { return (int) Math.floor(x); }

    public int getBlockY() { return (int) Math.floor(y); }

    public int getBlockZ() { return (int) Math.floor(z); }

    public Block getBlock() { return world.getBlockAt(getBlockX(), getBlockY(), getBlockZ()); }

    public Location add(double dx, double dy, double dz) {
        x += dx;
        y += dy;
        z += dz;
        return this;
    }

    public Location add(org.bukkit.util.Vector v) { return add(v.getX(), v.getY(), v.getZ()); }

    @Override
    public Location clone() { return new Location(world, x, y, z); }

    @Override
    public String toString() { return "Location{" + (world == null ? null : world.getName()) + "," + x + "," + y + "," + z + "}"; }
}
