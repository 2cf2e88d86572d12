// Stand-in for Minecraft 1.20.1 (not the game): measures text plainly, 6 px a character, formatting codes left out.
package net.minecraft.client.gui;

public class Font {
    public int m_92895_(String text) { // width
        return text.replaceAll("§.", "").length() * 6;
    }
}
