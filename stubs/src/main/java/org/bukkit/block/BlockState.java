// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package org.bukkit.block;

import org.bukkit.Material;

public class BlockState {
    private final Material type;

    public BlockState(Material type) {
        this.type = type;
    }

    public Material getType() { return type; }
}
