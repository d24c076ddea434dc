// Bukkit API stand-in.
package org.bukkit.inventory.meta;

import java.io.Serializable;
import java.util.*;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.persistence.PersistentDataContainer;

public class ItemMeta implements Serializable {
    private String displayName;
    private List<String> lore;
    private Integer customModelData;
    private final Map<Enchantment, Integer> enchants = new EnumMap<>(Enchantment.class);
    private final Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
    private final PersistentDataContainer container = new PersistentDataContainer();

    public void setDisplayName(String name) { this.displayName = name; }
    public void setLore(List<String> lore) { this.lore = lore; }
    public void setCustomModelData(Integer data) { this.customModelData = data; }
    public void addItemFlags(ItemFlag... itemFlags) { flags.addAll(List.of(itemFlags)); }
    public PersistentDataContainer getPersistentDataContainer() { return container; }

    /**
     * ignoreLevelRestriction is ignored, and true comes only for a new enchantment; Bukkit checks
     * the level limit and also returns true when the level changes.
     */
    public boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) { return enchants.put(enchantment, level) == null; }

    @Override
    public String toString() {
        return "{name=" + displayName + ", lore=" + lore + ", model=" + customModelData + ", enchants=" + enchants
                + ", flags=" + flags + ", data=" + container + "}";
    }
}
