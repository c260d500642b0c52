// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package org.bukkit.block.data;

import org.bukkit.Material;

public class BlockData {
    private final Material material;

    public BlockData(Material material) {
        this.material = material;
    }
}
