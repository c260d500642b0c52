// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package org.bukkit.block.data;

import org.bukkit.Material;

/** Data of a block that can hold water, such as a trapdoor. */
public class Waterlogged extends BlockData {
    private boolean waterlogged;

    public Waterlogged(Material material) {
        super(material);
    }

    public boolean isWaterlogged() { return waterlogged; }

    public void setWaterlogged(boolean waterlogged) { this.waterlogged = waterlogged; }
}
