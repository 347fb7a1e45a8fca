/*
 * Bootstraps a limited-lives system: on enable it creates the data folder, loads life counts from
 * player_lives.yml into one LifeManager, colors online players' names, and wires the death/join
 * listener and the /lives command, which both reach that shared manager through getLifeManager; on
 * disable it writes the counts back.
 */
package com.melvalor;

import com.melvalor.commands.LifeCommand;
import com.melvalor.listeners.PlayerDeathListener;
import com.melvalor.managers.LifeManager;

import java.io.File;

import org.bukkit.plugin.java.JavaPlugin;

public final class MelvaLor extends JavaPlugin {
    
    private LifeManager lifeManager;
    
    @Override
    public void onEnable() {
        // Create plugin data directory if it doesn't exist
        if (!getDataFolder().exists()) {
            getDataFolder().mkdir();
        }
        
        // Initialize life manager
        lifeManager = new LifeManager(this, new File(getDataFolder(), "player_lives.yml"));
        // Players already online get no join event, so their name colors are set here.
        lifeManager.updateAllPlayerColors();
        
        // Register events
        getServer().getPluginManager().registerEvents(new PlayerDeathListener(this), this);
        
        // Register commands
        getCommand("lives").setExecutor(new LifeCommand(this));
        
        getLogger().info("Limited-Life plugin enabled - Limited life system activated!");
    }
    
    @Override
    public void onDisable() {
        // Save player lives data
        if (lifeManager != null) {
            lifeManager.saveData();
        }
        
        getLogger().info("Limited-Life plugin disabled - Life data saved!");
    }
    
    public LifeManager getLifeManager() {
        return lifeManager;
    }
}
