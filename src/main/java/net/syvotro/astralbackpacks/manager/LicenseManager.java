/*
 * Tracks whether the configured license key is accepted by a remote HTTP endpoint. checkLicense
 * sends the key as a GET query parameter from an asynchronous task and sets the validated flag.
 * The flag starts false and becomes true only when a 200 response body contains "active":true. Any
 * other outcome sets it false and schedules the error banner to the console on the main thread;
 * that includes a non-200 code, a timeout or an exception. Listeners read isValidated to gate
 * backpack use and call sendErrorMessage to show the banner.
 */
package net.syvotro.astralbackpacks.manager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import net.syvotro.astralbackpacks.AstralBackpacks;
import net.syvotro.astralbackpacks.util.ColorUtil;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;

public class LicenseManager {

    private final AstralBackpacks plugin;
    /**
     * Starting false means backpack use is blocked until the first check succeeds.
     */
    private boolean validated = false;
    private static final String API_URL = "https://license.example/?key=";
    private static final String DISCORD_LINK = "https://community.example/invite";

    public LicenseManager(AstralBackpacks plugin) {
        this.plugin = plugin;
    }

    public void checkLicense(boolean firstCheck) {
        // The key is read on the calling thread before the async task starts; if it is absent, the
        // placeholder text is sent.
        String key = plugin.getConfig().getString("license-key", "PUT THE LICENSE KEY HERE");

        // Run asynchronously to avoid blocking the main thread
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            try {
                // URL-encoding keeps spaces or characters such as & in the key from changing the
                // query.
                URL url = new URL(API_URL + URLEncoder.encode(key, StandardCharsets.UTF_8));
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                // Connecting and each read are limited to five seconds, after which an exception
                // lands in the catch below.
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);

                // getResponseCode is what actually sends the request and waits for the status
                // line.
                if (conn.getResponseCode() == 200) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    StringBuilder content = new StringBuilder();
                    String inputLine;
                    while ((inputLine = in.readLine()) != null) {
                        content.append(inputLine);
                    }
                    in.close();
                    conn.disconnect();

                    String response = content.toString();
                    // This is a plain substring match, so the body must contain "active":true
                    // exactly, with no space after the colon.
                    if (response.contains("\"active\":true")) {
                        validated = true;
                        // firstCheck only controls these two log lines; hourly rechecks are silent
                        // on success or rejection.
                        if (firstCheck) plugin.getLogger().info("License validated successfully!");
                    } else {
                        validated = false;
                        if (firstCheck) plugin.getLogger().warning("Invalid License! Please check your license-key in config.yml.");
                    }
                } else {
                    validated = false;
                    // Connection failures are logged on every check, not only the first.
                    plugin.getLogger().warning("Failed to connect to license server. HTTP Code: " + conn.getResponseCode());
                }
            } catch (Exception e) {
                validated = false;
                plugin.getLogger().warning("Error while validating license: " + e.getMessage());
            }
            // This runs after every branch. runTask moves the banner back to the main thread
            // before it is sent to the console.
            if (!validated) {
                // Report the failed check on the console
                Bukkit.getScheduler().runTask(plugin, () -> sendErrorMessage(Bukkit.getConsoleSender()));
            }
        });
    }

    public boolean isValidated() {
        return validated;
    }

    public void sendErrorMessage(CommandSender sender) {
        // Every line is passed through colorize so its & colour codes are turned into formatting.
        sender.sendMessage(ColorUtil.colorize("&c&l===================================================="));
        sender.sendMessage(ColorUtil.colorize("&e&l            ASTRAL BACKPACKS - LICENSE ERROR"));
        sender.sendMessage(ColorUtil.colorize(""));
        sender.sendMessage(ColorUtil.colorize("&cInvalid License! You must be in our Discord server to use this plugin."));
        sender.sendMessage(ColorUtil.colorize("&eYou can get a FREE license key here:"));
        sender.sendMessage(ColorUtil.colorize("&b" + DISCORD_LINK));
        sender.sendMessage(ColorUtil.colorize(""));
        sender.sendMessage(ColorUtil.colorize("&c&l===================================================="));
    }
}
