// Stand-in for Minecraft 1.20.1 (not the game): a texture that holds its image.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

public class DynamicTexture {
    private NativeImage pixels;

    public DynamicTexture(NativeImage pixels) {
        this.pixels = pixels;
    }

    public void m_117960_(boolean blur, boolean mipmap) {} // setFilter

    public void close() {
        if (pixels != null) pixels.close();
        pixels = null;
    }
}
