/*
 * Holds the settings for one backpack variant: its inventory height in rows, the display item
 * (material, custom model data, name, lore, glow), crafting settings and two permission strings.
 * Every field is final and set only in the constructor, and the getters return them unchanged
 * apart from getSlots.
 */
package net.syvotro.astralbackpacks.model;

import java.util.List;

import org.bukkit.Material;

@SuppressWarnings("ClassCanBeRecord")
public class BackpackType {

    private final String id;
    private final int rows;
    private final Material material;
    private final int customModelData;
    private final String name;
    private final List<String> lore;
    private final boolean craftable;
    private final List<String> recipe;
    private final String permission;
    private final String createPermission;
    private final boolean glow;

    public BackpackType(String id, int rows, Material material, int customModelData, String name, List<String> lore,
                         boolean craftable, List<String> recipe, String permission, String createPermission,
                         boolean glow) {
        this.id = id;
        this.rows = rows;
        this.material = material;
        this.customModelData = customModelData;
        this.name = name;
        // The lore and recipe lists are stored as the same references that were passed in, so
        // later changes to those lists show through the getters.
        this.lore = lore;
        this.craftable = craftable;
        this.recipe = recipe;
        this.permission = permission;
        this.createPermission = createPermission;
        this.glow = glow;
    }

    public String getId() { return id; }
    public int getRows() { return rows; }
    /**
     * Nine slots per row; for example, 3 rows gives 27 slots. Rows are not range-checked, so 0
     * rows gives 0 slots.
     */
    public int getSlots() { return rows * 9; }
    public Material getMaterial() { return material; }
    public int getCustomModelData() { return customModelData; }
    public String getName() { return name; }
    public List<String> getLore() { return lore; }
    public boolean isCraftable() { return craftable; }
    public List<String> getRecipe() { return recipe; }
    public String getPermission() { return permission; }
    public String getCreatePermission() { return createPermission; }
    public boolean isGlow() { return glow; }
}
