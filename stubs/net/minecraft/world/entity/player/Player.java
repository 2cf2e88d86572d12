// Stand-in for Minecraft 1.20.1 (not the game).
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    public Player(UUID uuid, Level level) {
        super(uuid, level);
    }
}
