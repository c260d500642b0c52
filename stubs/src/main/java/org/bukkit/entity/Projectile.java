// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package org.bukkit.entity;

import org.bukkit.projectiles.ProjectileSource;

public class Projectile extends Entity {
    private ProjectileSource shooter;

    public ProjectileSource getShooter() { return shooter; }

    public void setShooter(ProjectileSource shooter) { this.shooter = shooter; }
}
