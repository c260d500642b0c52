// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package org.bukkit.entity;

public class Villager extends AbstractVillager {
    public enum Profession { NONE, ARMORER, BUTCHER, CARTOGRAPHER, CLERIC, FARMER, FISHERMAN, FLETCHER, LEATHERWORKER, LIBRARIAN, MASON, NITWIT, SHEPHERD, TOOLSMITH, WEAPONSMITH }

    private Profession profession = Profession.NONE;

    public Profession getProfession() { return profession; }

    public void setProfession(Profession profession) { this.profession = profession; }
}
