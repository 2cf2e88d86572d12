// Stand-in for Minecraft 1.20.1 (not the game): a world, on the client's side or the server's.
package net.minecraft.world.level;

public class Level {
    private final boolean isClientSide;

    public Level(boolean isClientSide) {
        this.isClientSide = isClientSide;
    }

    public boolean m_5776_() { return isClientSide; } // isClientSide
}
