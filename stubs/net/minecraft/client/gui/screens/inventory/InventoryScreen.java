// Stand-in for Minecraft 1.20.1 (not the game): the entity preview draws nothing.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.LivingEntity;

public class InventoryScreen {
    public static void m_274545_(GuiGraphics g, int x, int y, int scale, float mouseX, float mouseY,
                                 LivingEntity entity) {} // renderEntityInInventoryFollowsMouse
}
