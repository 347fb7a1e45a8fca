// Stand-in for the Minecraft server's Bukkit API: the name ban list, kept in memory.
package org.bukkit;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class BanList {

    public enum Type { NAME }

    private final Map<String, String> reasons = new HashMap<>();

    // The plug-in bans forever: expires and source are always null.
    public void addBan(String target, String reason, Date expires, String source) {
        reasons.put(target.toLowerCase(), reason);
    }

    public String getReason(String target) {
        return reasons.get(target.toLowerCase());
    }
}
