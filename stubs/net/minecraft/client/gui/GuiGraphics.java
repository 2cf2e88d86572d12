// Stand-in for Minecraft 1.20.1 (not the game): draws nothing, but keeps the strings drawn into this frame.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
    private final PoseStack pose = new PoseStack();
    /** The host's: every string drawn into this frame, in order. */
    public final List<String> strings = new ArrayList<>();

    public PoseStack m_280168_() { return pose; } // pose

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {} // fill

    public void m_280137_(Font font, String text, int x, int y, int color) { // drawCenteredString
        strings.add(text);
    }

    public void m_280588_(int x1, int y1, int x2, int y2) {} // enableScissor

    public void m_280618_() {} // disableScissor

    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
                          int textureWidth, int textureHeight) {} // blit
}
