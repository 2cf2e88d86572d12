// Stand-in for Minecraft 1.20.1 (not the game): an entity with its UUID and world.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.level.Level;

public class Entity {
    private final UUID uuid;
    private final Level level;

    public Entity(UUID uuid, Level level) {
        this.uuid = uuid;
        this.level = level;
    }

    public UUID m_20148_() { return uuid; } // getUUID

    public Level m_9236_() { return level; } // level
}
