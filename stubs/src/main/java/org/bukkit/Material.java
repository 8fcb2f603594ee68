// Stand-in of the Bukkit API (not the real one): the materials that NorviRo's menu.yml names, with their legacy ids.
package org.bukkit;

public enum Material {
    AIR(0), BARRIER(166), REDSTONE(331), PAPER(339), BOOK(340), EMERALD(388);

    private final int id;

    Material(int id) {
        this.id = id;
    }

    /** The material of that name, in any case, with spaces for underscores; null when there is none. */
    public static Material matchMaterial(String name) {
        for (Material material : values()) {
            if (material.name().equals(name.toUpperCase().replace(' ', '_'))) {
                return material;
            }
        }
        return null;
    }

    /** The material with that legacy id; null when there is none. */
    public static Material getMaterial(int id) {
        for (Material material : values()) {
            if (material.id == id) {
                return material;
            }
        }
        return null;
    }
}
