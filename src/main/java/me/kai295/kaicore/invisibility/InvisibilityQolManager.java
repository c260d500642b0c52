/*
 * Holds the two switches for masking invisible players' names in death messages. The constructor
 * loads both from the invisibility-qol config section, and each toggle flips its flag and then at
 * once writes both flags back and saves the config file.
 */
package me.kai295.kaicore.invisibility;

import me.kai295.kaicore.KaiCore;

public final class InvisibilityQolManager {

    private final KaiCore plugin;

    private boolean hideNameWhenKilling;
    private boolean hideNameWhenDying;

    public InvisibilityQolManager(KaiCore plugin) {
        this.plugin = plugin;
        load();
    }

    public void load() {
        // A missing key reads as false, so masking stays off unless the config turns it on.
        this.hideNameWhenKilling = plugin.getConfig().getBoolean("invisibility-qol.hide-name-when-killing", false);
        this.hideNameWhenDying = plugin.getConfig().getBoolean("invisibility-qol.hide-name-when-dying", false);
    }

    public void save() {
        plugin.getConfig().set("invisibility-qol.hide-name-when-killing", hideNameWhenKilling);
        plugin.getConfig().set("invisibility-qol.hide-name-when-dying", hideNameWhenDying);
        plugin.saveConfig();
    }

    public boolean isHideNameWhenKilling() {
        return hideNameWhenKilling;
    }

    public void toggleHideNameWhenKilling() {
        this.hideNameWhenKilling = !this.hideNameWhenKilling;
        save();
    }

    public boolean isHideNameWhenDying() {
        return hideNameWhenDying;
    }

    public void toggleHideNameWhenDying() {
        this.hideNameWhenDying = !this.hideNameWhenDying;
        save();
    }
}
