// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package org.bukkit.inventory;

import org.bukkit.NamespacedKey;

public interface Recipe {
    ItemStack getResult();

    NamespacedKey getKey();
}
