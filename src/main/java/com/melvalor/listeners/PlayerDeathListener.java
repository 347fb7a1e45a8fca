/*
 * Applies the life rules to deaths and joins. On a death the victim loses a life, never going
 * below 0; at 0, a name ban and kick are scheduled and a broadcast is sent, otherwise the victim
 * is told their count. A player killer other than the victim gains a life up to the cap of 10,
 * then all counts are saved. On join, a player whose stored count is 0 is banned and kicked again;
 * anyone else gets a colored name and a welcome showing their count.
 */
package com.melvalor.listeners;

import com.melvalor.MelvaLor;
import com.melvalor.managers.LifeManager;

import org.bukkit.BanList;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;

public class PlayerDeathListener implements Listener {
    
    private final MelvaLor plugin;
    
    public PlayerDeathListener(MelvaLor plugin) {
        this.plugin = plugin;
    }
    
    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) {
        Player deadPlayer = event.getEntity();
        LifeManager lifeManager = plugin.getLifeManager();
        
        // Decrement lives
        lifeManager.decrementLives(deadPlayer.getUniqueId());
        
        // Get remaining lives
        int remainingLives = lifeManager.getLives(deadPlayer.getUniqueId());
        
        // Ban player if they have 0 lives left
        if (remainingLives <= 0) {
            // runTask delays the ban and kick to the next server tick, after this handler returns;
            // the broadcast below is sent immediately, before them.
            Bukkit.getScheduler().runTask(plugin, () -> {
                Bukkit.getBanList(BanList.Type.NAME).addBan(
                        deadPlayer.getName(),
                        "Out of lives - Permadeath activated",
                        null,
                        null
                );
                deadPlayer.kickPlayer(ChatColor.RED + "You have lost all your lives! You are now banned from the server.");
            });
            
            Bukkit.broadcastMessage(ChatColor.RED + deadPlayer.getName() + " has lost all their lives and has been banned from the server!");
        } else {
            deadPlayer.sendMessage(ChatColor.RED + "You died! You have " + remainingLives + " lives remaining.");
        }
        
        // Check if player killed another player
        if (deadPlayer.getKiller() != null && deadPlayer.getKiller() instanceof Player
                && !deadPlayer.getKiller().getUniqueId().equals(deadPlayer.getUniqueId())) {
            Player killer = deadPlayer.getKiller();
            
            // Increment killer's lives
            lifeManager.incrementLives(killer.getUniqueId());
            int killerLives = lifeManager.getLives(killer.getUniqueId());
            
            killer.sendMessage(ChatColor.GREEN + "You gained a life for killing " + deadPlayer.getName() + "! You now have " + killerLives + " lives.");
            lifeManager.updatePlayerNameColor(killer.getUniqueId());
        }
        
        // Save data
        lifeManager.saveData();
    }
    
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        LifeManager lifeManager = plugin.getLifeManager();
        
        // Check if player is banned due to permadeath
        if (lifeManager.isPlayerBanned(player.getUniqueId())) {
            // Runs for any join while the stored count is 0, so the ban is re-applied if it was
            // removed elsewhere.
            Bukkit.getScheduler().runTask(plugin, () -> {
                Bukkit.getBanList(BanList.Type.NAME).addBan(
                        player.getName(),
                        "Out of lives - Permadeath activated",
                        null,
                        null
                );
                player.kickPlayer(ChatColor.RED + "You have lost all your lives! You are banned from the server.");
            });
            return;
        }
        
        // Update player name color
        lifeManager.updatePlayerNameColor(player.getUniqueId());
        
        // Show lives info
        int lives = lifeManager.getLives(player.getUniqueId());
        player.sendMessage(ChatColor.GOLD + "Welcome! You have " + lives + " lives remaining.");
    }
}
