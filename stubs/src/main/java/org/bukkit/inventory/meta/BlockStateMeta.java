// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package org.bukkit.inventory.meta;

import java.util.Objects;

import org.bukkit.block.BlockState;
import org.bukkit.block.ShulkerBox;

/** The meta of a shulker box item: the box's state with its inventory. */
public class BlockStateMeta extends ItemMeta {
    private ShulkerBox state;

    @Override
    public ItemMeta copyFrom(ItemMeta o) {
        super.copyFrom(o);
        if (o instanceof BlockStateMeta b && b.state != null) state = b.state.copy();
        return this;
    }

    /** A copy of the box's state; setBlockState applies a changed one. */
    public BlockState getBlockState() { return state == null ? new ShulkerBox() : state.copy(); }

    public void setBlockState(BlockState blockState) { state = ((ShulkerBox) blockState).copy(); }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && o instanceof BlockStateMeta b && Objects.equals(state, b.state);
    }
}
