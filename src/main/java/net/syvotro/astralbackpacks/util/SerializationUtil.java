/*
 * Converts an ItemStack array to Base64 text and back using Bukkit's object streams. Writing puts
 * the array length first, then one object per slot, empty slots included as null. Reading uses
 * that length to size the array and fills it in the same order, so the result has exactly as many
 * slots as the input.
 */
package net.syvotro.astralbackpacks.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;

import org.bukkit.inventory.ItemStack;
import org.bukkit.util.io.BukkitObjectInputStream;
import org.bukkit.util.io.BukkitObjectOutputStream;

/**
 * Backpack contents as Base64 text: the length, then each slot (null when empty).
 */
public class SerializationUtil {

    public static String itemStackArrayToBase64(ItemStack[] items) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (BukkitObjectOutputStream out = new BukkitObjectOutputStream(bytes)) {
            out.writeInt(items.length);
            for (ItemStack item : items) {
                out.writeObject(item);
            }
        }
        // The bytes are taken only after the try has closed the stream, so all of its buffered
        // output has reached the byte buffer.
        return Base64.getEncoder().encodeToString(bytes.toByteArray());
    }

    public static ItemStack[] itemStackArrayFromBase64(String data) throws IOException, ClassNotFoundException {
        // Text that is not valid Base64 makes the decoder throw IllegalArgumentException, which is
        // not among the declared exceptions.
        try (BukkitObjectInputStream in = new BukkitObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(data)))) {
            // The length must be read before any object: a 27-slot inventory gives 27, then 27
            // readObject calls.
            ItemStack[] items = new ItemStack[in.readInt()];
            for (int i = 0; i < items.length; i++) {
                // Slots written as null come back as null, so empty slots keep their positions.
                items[i] = (ItemStack) in.readObject();
            }
            return items;
        }
    }
}
