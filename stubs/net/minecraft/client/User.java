// Stand-in for Minecraft 1.20.1 (not the game): the signed-in user.
package net.minecraft.client;

import java.util.UUID;

public class User {
    private final UUID uuid;

    public User(UUID uuid) {
        this.uuid = uuid;
    }

    public UUID m_240411_() { return uuid; } // getProfileId
}
