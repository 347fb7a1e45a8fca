/*
 * Handles /lives: with no arguments a player sees their own count, with one argument a named
 * player's count is shown, and with three a sender holding melvalor.admin can set, add or remove
 * lives. Admin changes go through LifeManager.setLives, which clamps to 0..10 and recolors the
 * name, and are saved at once; a target left at 0 lives is name-banned, kicked and announced. Any
 * other argument shape, including three arguments without the permission, ends in the usage
 * message and a false return.
 */
package com.melvalor.commands;

import com.melvalor.MelvaLor;
import com.melvalor.managers.LifeManager;

import java.util.UUID;

import org.bukkit.BanList;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class LifeCommand implements CommandExecutor {
    
    private final MelvaLor plugin;
    
    public LifeCommand(MelvaLor plugin) {
        this.plugin = plugin;
    }
    
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        LifeManager lifeManager = plugin.getLifeManager();
        
        // If no arguments, show own lives
        if (args.length == 0) {
            if (sender instanceof Player) {
                Player player = (Player) sender;
                // A player with no stored entry reads as 10, the manager's default.
                int lives = lifeManager.getLives(player.getUniqueId());
                sender.sendMessage(ChatColor.GOLD + "You have " + lives + " lives remaining.");
                return true;
            } else {
                sender.sendMessage(ChatColor.RED + "Usage: /lives <player> [set/add/remove] [amount]");
                return false;
            }
        }
        
        // Check specific player's lives
        if (args.length == 1) {
            // Bukkit.getPlayer resolves only online players, so offline players cannot be queried
            // or changed by name.
            Player target = Bukkit.getPlayer(args[0]);
            if (target == null) {
                sender.sendMessage(ChatColor.RED + "Player not found!");
                return false;
            }
            
            int lives = lifeManager.getLives(target.getUniqueId());
            sender.sendMessage(ChatColor.GOLD + target.getName() + " has " + lives + " lives remaining.");
            return true;
        }
        
        // Admin commands (set/add/remove lives)
        if (args.length == 3 && sender.hasPermission("melvalor.admin")) {
            Player target = Bukkit.getPlayer(args[0]);
            if (target == null) {
                sender.sendMessage(ChatColor.RED + "Player not found!");
                return false;
            }
            
            UUID targetUUID = target.getUniqueId();
            // Captured before the switch; add and remove compute from it, e.g. 8 plus 5 gives 13,
            // which setLives clamps to 10.
            int currentLives = lifeManager.getLives(targetUUID);
            
            try {
                // Parsed before the action word is checked, so a bad number is reported even when
                // the action is also unknown.
                int amount = Integer.parseInt(args[2]);
                
                switch (args[1].toLowerCase()) {
                    case "set":
                        lifeManager.setLives(targetUUID, amount);
                        // Reads the count back instead of echoing amount, so the message shows the
                        // clamped value, e.g. set 15 reports 10 and set -2 reports 0.
                        sender.sendMessage(ChatColor.GREEN + "Set " + target.getName() + "'s lives to " + lifeManager.getLives(targetUUID));
                        break;
                        
                    case "add":
                        lifeManager.setLives(targetUUID, currentLives + amount);
                        sender.sendMessage(ChatColor.GREEN + "Added " + amount + " lives to " + target.getName());
                        break;
                        
                    case "remove":
                        // Removing more than the current count, e.g. 3 minus 5, is clamped to 0,
                        // which triggers the ban below.
                        lifeManager.setLives(targetUUID, currentLives - amount);
                        sender.sendMessage(ChatColor.GREEN + "Removed " + amount + " lives from " + target.getName());
                        break;
                        
                    default:
                        sender.sendMessage(ChatColor.RED + "Unknown action. Use set, add, or remove.");
                        return false;
                }
                
                lifeManager.saveData();
                
                // Check if player needs to be banned
                if (lifeManager.isPlayerBanned(targetUUID) && target.isOnline()) {
                    Bukkit.getBanList(BanList.Type.NAME).addBan(
                            target.getName(),
                            "Out of lives - Permadeath activated",
                            null,
                            null
                    );
                    target.kickPlayer(ChatColor.RED + "You have lost all your lives! You are banned from the server.");
                    Bukkit.broadcastMessage(ChatColor.RED + target.getName() + " has lost all their lives and has been banned from the server!");
                }
                
                return true;
            } catch (NumberFormatException e) {
                sender.sendMessage(ChatColor.RED + "Invalid number: " + args[2]);
                return false;
            }
        }
        
        sender.sendMessage(ChatColor.RED + "Usage: /lives [player] [set/add/remove] [amount]");
        return false;
    }
}
