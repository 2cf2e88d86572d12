// Stand-in for Minecraft 1.20.1 (not the game): a player on the server, with the client it is connected from.
package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ServerPlayer extends Player {
    /** The host's: the client of this player, null for a player whose client is not in this process. */
    public final Minecraft client;

    public ServerPlayer(UUID uuid, Minecraft client) {
        super(uuid, new Level(false));
        this.client = client;
    }
}
