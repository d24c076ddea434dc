/*
 * Creates backpack items and resolves each one to an inventory. Every item carries two
 * persistent-data tags: a random UUID naming its storage, and the id of its configured type.
 * Opening reads both tags and reuses the inventory already held in openBackpacks for that UUID.
 * Failing that, it builds one sized by the type, fills it from the database's Base64 data and
 * caches it. Entries leave the map only through removeOpenBackpack or through the live map
 * returned by getOpenBackpacks.
 */
package net.syvotro.astralbackpacks.manager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.syvotro.astralbackpacks.AstralBackpacks;
import net.syvotro.astralbackpacks.model.BackpackType;
import net.syvotro.astralbackpacks.util.ColorUtil;
import net.syvotro.astralbackpacks.util.SerializationUtil;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public class BackpackManager {

    private final AstralBackpacks plugin;
    private final NamespacedKey uuidKey;
    private final NamespacedKey typeKey;
    /**
     * Keyed by backpack UUID, this holds live Inventory objects, so every viewer of one backpack
     * edits the same instance.
     */
    private final Map<UUID, Inventory> openBackpacks = new HashMap<>();

    public BackpackManager(AstralBackpacks plugin) {
        this.plugin = plugin;
        this.uuidKey = new NamespacedKey(plugin, "backpack_uuid");
        this.typeKey = new NamespacedKey(plugin, "backpack_type");
    }

    public ItemStack createBackpackItem(BackpackType type) {
        ItemStack item = new ItemStack(type.getMaterial());
        ItemMeta meta = item.getItemMeta();
        // Without meta the item gets no tags, so isBackpack later reports false for it.
        if (meta == null) return item;

        meta.setDisplayName(ColorUtil.colorize(type.getName()));
        meta.setLore(ColorUtil.colorize(type.getLore()));

        // A value of zero or below means no custom model data is set.
        if (type.getCustomModelData() > 0) {
            meta.setCustomModelData(type.getCustomModelData());
        }

        if (type.isGlow()) {
            // LUCK paired with HIDE_ENCHANTS gives the enchanted glint without a visible
            // enchantment line.
            meta.addEnchant(Enchantment.LUCK, 1, true);
            meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        }

        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        // Each created item gets a fresh random UUID, so two items of the same type have separate
        // storage; an exact copy of one item carries the same UUID and opens the same storage.
        pdc.set(uuidKey, PersistentDataType.STRING, UUID.randomUUID().toString());
        pdc.set(typeKey, PersistentDataType.STRING, type.getId());

        item.setItemMeta(meta);
        return item;
    }

    public Inventory getBackpackInventory(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return null;

        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        String uuidStr = pdc.get(uuidKey, PersistentDataType.STRING);
        String typeId = pdc.get(typeKey, PersistentDataType.STRING);

        // Both tags are required. An item with only the UUID tag passes isBackpack but opens
        // nothing here.
        if (uuidStr == null || typeId == null) return null;

        UUID uuid = UUID.fromString(uuidStr);
        BackpackType type = plugin.getConfigManager().getBackpackType(typeId);
        // A type removed from config makes the backpack unopenable, even if stored data exists for
        // its UUID.
        if (type == null) return null;

        // The cached inventory is returned instead of reloading, so the next opener sees edits
        // made in the open inventory rather than older database contents.
        if (openBackpacks.containsKey(uuid)) {
            return openBackpacks.get(uuid);
        }

        Inventory inv = Bukkit.createInventory(null, type.getSlots(), ColorUtil.colorize(type.getName()));
        
        // Null means nothing has been stored yet, so a new backpack starts empty.
        String data = plugin.getDatabaseManager().loadBackpack(uuid);
        if (data != null) {
            try {
                // setContents rejects an array longer than the inventory, for example after rows
                // were reduced in config. The catch then logs a warning, and the inventory is
                // still cached below without the stored items.
                inv.setContents(SerializationUtil.itemStackArrayFromBase64(data));
            } catch (Exception e) {
                plugin.getLogger().warning("Could not load contents for backpack " + uuid);
            }
        }

        openBackpacks.put(uuid, inv);
        return inv;
    }

    public boolean isBackpack(ItemStack item) {
        // Null and AIR stacks are never backpacks; only the UUID tag decides, not the type tag.
        if (item == null || item.getType() == Material.AIR) return false;
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return false;
        return meta.getPersistentDataContainer().has(uuidKey, PersistentDataType.STRING);
    }

    public UUID getBackpackUUID(ItemStack item) {
        // A true isBackpack guarantees meta and the UUID tag are present, so the null branch below
        // is only defensive.
        if (!isBackpack(item)) return null;
        String uuidStr = item.getItemMeta().getPersistentDataContainer().get(uuidKey, PersistentDataType.STRING);
        return uuidStr != null ? UUID.fromString(uuidStr) : null;
    }

    public void removeOpenBackpack(UUID uuid) {
        openBackpacks.remove(uuid);
    }

    /**
     * Returns the live map itself, not a copy, so changes made through it affect the cache.
     */
    public Map<UUID, Inventory> getOpenBackpacks() {
        return openBackpacks;
    }
}
