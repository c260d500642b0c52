// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package org.bukkit.util;

/**
 * There is no equals here, so only the same object matches; Bukkit compares coordinates within a
 * small epsilon.
 */
public class Vector implements Cloneable {
    private double x;
    private double y;
    private double z;

    public Vector(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() { return x; }

    public double getY() { return y; }

    public double getZ() { return z; }

    public Vector setY(double y) { this.y = y; return this; }

    public double length() { return Math.sqrt(lengthSquared()); }

    public double lengthSquared() { return x * x + y * y + z * z; }

    public Vector multiply(double m) {
        x *= m;
        y *= m;
        z *= m;
        return this;
    }

    public Vector add(Vector v) {
        x += v.x;
        y += v.y;
        z += v.z;
        return this;
    }

    public Vector normalize() { return multiply(1 / length()); }

    @Override
    public Vector clone() { return new Vector(x, y, z); }

    @Override
    public String toString() { return x + "," + y + "," + z; }
}
