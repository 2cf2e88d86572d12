// Stand-in for Minecraft 1.20.1 (not the game): a player as the client sees it, with the game's default
// skin, no cape and the default model. AbstractClientPlayerMixin targets these three methods.
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class AbstractClientPlayer extends Player {
    public AbstractClientPlayer(UUID uuid) {
        super(uuid, new Level(true));
    }

    public ResourceLocation getSkinTextureLocation() {
        return new ResourceLocation("textures/entity/player/wide/steve.png");
    }

    public ResourceLocation getCloakTextureLocation() { return null; }

    public String getModelName() { return "default"; }
}
