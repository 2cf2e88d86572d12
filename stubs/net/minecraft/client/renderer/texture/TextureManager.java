// Stand-in for Minecraft 1.20.1 (not the game): keeps each texture under its location.
package net.minecraft.client.renderer.texture;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    private final Map<ResourceLocation, DynamicTexture> byPath = new ConcurrentHashMap<>();

    public void m_118495_(ResourceLocation location, DynamicTexture texture) { // register
        byPath.put(location, texture);
    }

    public DynamicTexture m_118506_(ResourceLocation location) { return byPath.get(location); } // getTexture
}
