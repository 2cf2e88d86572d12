// Stand-in for Minecraft 1.20.1 (not the game): takes vertices and draws nothing.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

public class BufferBuilder {
    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {} // begin

    public BufferBuilder m_252986_(Matrix4f pose, float x, float y, float z) { return this; } // vertex

    public BufferBuilder m_7421_(float u, float v) { return this; } // uv

    public void m_5752_() {} // endVertex
}
