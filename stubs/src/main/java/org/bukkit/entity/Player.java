// Stand-in for the Minecraft server's Bukkit API: an online player, who has no permissions.
package org.bukkit.entity;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {

    private final String name;
    private final UUID uniqueId;
    private String displayName;
    private String playerListName;
    private Player killer;

    public Player(String name) {
        this.name = name;
        this.uniqueId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(UTF_8));
        this.displayName = name;
        this.playerListName = name;
    }

    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getPlayerListName() {
        return playerListName;
    }

    public void setPlayerListName(String playerListName) {
        this.playerListName = playerListName;
    }

    public Player getKiller() {
        return killer;
    }

    public void setKiller(Player killer) {
        this.killer = killer;
    }

    public boolean isOnline() {
        return Bukkit.getPlayer(uniqueId) == this;
    }

    /**
     * No kick or quit event is fired here, unlike Bukkit.
     */
    public void kickPlayer(String message) {
        System.out.println(name + " was kicked: " + message);
        Bukkit.getServer().quit(name);
    }

    @Override
    public void sendMessage(String message) {
        System.out.println("[" + name + "] " + message);
    }

    @Override
    public boolean hasPermission(String permission) {
        // Every check is false here, unlike Bukkit, where operators and granted permissions give
        // true.
        return false;
    }
}
