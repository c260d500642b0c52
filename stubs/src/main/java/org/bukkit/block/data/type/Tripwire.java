// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package org.bukkit.block.data.type;

import org.bukkit.Material;
import org.bukkit.block.data.BlockData;

public class Tripwire extends BlockData {
    private boolean attached;
    private boolean powered;

    public Tripwire() {
        super(Material.TRIPWIRE);
    }

    public boolean isAttached() { return attached; }

    public void setAttached(boolean attached) { this.attached = attached; }

    public void setPowered(boolean powered) { this.powered = powered; }
}
