// Stand-in for Minecraft 1.20.1 (not the game): hands out the shaders, which draw nothing here.
package net.minecraft.client.renderer;

public class GameRenderer {
    private static final ShaderInstance POSITION_TEX = new ShaderInstance();

    public static ShaderInstance m_172817_() { return POSITION_TEX; } // getPositionTexShader
}
