// Stand-in for Minecraft 1.20.1 (not the game): the player of this client.
package net.minecraft.client.player;

import java.util.UUID;

public class LocalPlayer extends AbstractClientPlayer {
    public LocalPlayer(UUID uuid) {
        super(uuid);
    }
}
