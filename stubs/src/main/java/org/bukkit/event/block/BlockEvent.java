// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Event;

public class BlockEvent extends Event {
    private final Block block;

    public BlockEvent(Block block) {
        super();
        this.block = block;
    }

    public Block getBlock() { return block; }
}
