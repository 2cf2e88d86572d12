// Stand-in for Minecraft 1.20.1 (not the game): a shader, which draws nothing here.
package net.minecraft.client.renderer;

public class ShaderInstance {}
