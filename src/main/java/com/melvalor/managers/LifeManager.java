package com.melvalor.managers;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Keeps lives in memory by UUID and persists them under "players.<uuid>". Unknown players count as
 * MAX_LIVES and are stored only once changed.
 */
public class LifeManager {
    
    private final Plugin plugin;
    private final File configFile;
    private FileConfiguration config;
    
    // Map to store player lives
    private final Map<UUID, Integer> playerLives = new HashMap<>();
    
    // Constants
    private static final int MAX_LIVES = 10;
    
    public LifeManager(Plugin plugin, File configFile) {
        this.plugin = plugin;
        this.configFile = configFile;
        loadData();
    }
    
    // Load data from file
    public void loadData() {
        if (!configFile.exists()) {
            try {
                configFile.createNewFile();
            } catch (IOException e) {
                plugin.getLogger().severe("Could not create player lives file!");
                e.printStackTrace();
            }
        }
        
        // This runs even when creating the file failed.
        config = YamlConfiguration.loadConfiguration(configFile);
        
        // Load player lives from config
        if (config.contains("players")) {
            // getKeys(false) lists only the direct children, one per UUID string.
            for (String uuidString : config.getConfigurationSection("players").getKeys(false)) {
                try {
                    UUID uuid = UUID.fromString(uuidString);
                    // A non-numeric value reads as 0, which counts as banned.
                    int lives = config.getInt("players." + uuidString);
                    playerLives.put(uuid, lives);
                } catch (IllegalArgumentException e) {
                    // Skipped keys stay in config and are written back on the next save.
                    plugin.getLogger().warning("Invalid UUID in player lives file: " + uuidString);
                }
            }
        }
    }
    
    // Save data to file
    public void saveData() {
        if (config == null) {
            config = new YamlConfiguration();
        }
        
        // Save player lives to config
        for (Map.Entry<UUID, Integer> entry : playerLives.entrySet()) {
            // Keys are only set, never removed, so entries already in the file persist.
            config.set("players." + entry.getKey().toString(), entry.getValue());
        }
        
        try {
            config.save(configFile);
        } catch (IOException e) {
            plugin.getLogger().severe("Could not save player lives file!");
            e.printStackTrace();
        }
    }
    
    // Get player lives
    public int getLives(UUID playerUUID) {
        // A player with no entry reads as full lives, without creating one.
        return playerLives.getOrDefault(playerUUID, MAX_LIVES);
    }
    
    // Set player lives
    public void setLives(UUID playerUUID, int lives) {
        // Clamps to 0..MAX_LIVES, e.g. -3 becomes 0 and 14 becomes 10. Every change refreshes the
        // name color.
        playerLives.put(playerUUID, Math.max(0, Math.min(lives, MAX_LIVES)));
        updatePlayerNameColor(playerUUID);
    }
    
    // Decrement player lives
    public void decrementLives(UUID playerUUID) {
        int currentLives = getLives(playerUUID);
        setLives(playerUUID, currentLives - 1);
    }
    
    // Increment player lives (capped at MAX_LIVES)
    public void incrementLives(UUID playerUUID) {
        int currentLives = getLives(playerUUID);
        // At the cap, nothing is written and the color is not refreshed.
        if (currentLives < MAX_LIVES) {
            setLives(playerUUID, currentLives + 1);
        }
    }
    
    // Check if a player should be banned (0 lives)
    public boolean isPlayerBanned(UUID playerUUID) {
        // Set values never go below 0, but values loaded from the file can, and they also count as
        // banned.
        return getLives(playerUUID) <= 0;
    }
    
    // Update player's name color based on lives
    public void updatePlayerNameColor(UUID playerUUID) {
        Player player = Bukkit.getPlayer(playerUUID);
        // Offline players get no color here; their color is applied on their next join.
        if (player != null && player.isOnline()) {
            int lives = getLives(playerUUID);
            ChatColor color = getColorForLives(lives);
            
            // Update both the display name and the player list name
            String displayName = color + player.getName();
            player.setDisplayName(displayName);
            player.setPlayerListName(displayName);
        }
    }
    
    // Get color based on number of lives
    public ChatColor getColorForLives(int lives) {
        // Example: 5 lives gives YELLOW, 10 gives DARK_GREEN. Values above 10 are also DARK_GREEN.
        if (lives <= 0) {
            return ChatColor.DARK_RED; // No lives left
        } else if (lives == 1) {
            return ChatColor.RED; // Critical - only 1 life left
        } else if (lives <= 3) {
            return ChatColor.GOLD; // Danger - 2-3 lives left
        } else if (lives <= 6) {
            return ChatColor.YELLOW; // Warning - 4-6 lives left
        } else if (lives <= 9) {
            return ChatColor.GREEN; // Good - 7-9 lives left
        } else {
            return ChatColor.DARK_GREEN; // Full lives (10)
        }
    }
    
    // Update all online players' name colors
    public void updateAllPlayerColors() {
        for (Player player : Bukkit.getOnlinePlayers()) {
            updatePlayerNameColor(player.getUniqueId());
        }
    }
}
