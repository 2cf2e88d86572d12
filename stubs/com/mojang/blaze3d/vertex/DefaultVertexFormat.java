// Stand-in for Minecraft 1.20.1 (not the game).
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
    public static final VertexFormat f_85817_ = new VertexFormat(); // POSITION_TEX
}
