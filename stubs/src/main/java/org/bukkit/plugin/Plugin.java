// Stand-in for the Minecraft server's Bukkit API.
package org.bukkit.plugin;

import java.util.logging.Logger;

public interface Plugin {

    Logger getLogger();
}
