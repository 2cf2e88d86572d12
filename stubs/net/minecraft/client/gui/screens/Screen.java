// Stand-in for Minecraft 1.20.1 (not the game): a screen with its buttons; clicks reach the button under the mouse.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected Minecraft f_96541_; // minecraft
    public int f_96543_, f_96544_; // width, height
    protected Font f_96547_; // font
    private final List<Button> buttons = new ArrayList<>();

    protected Screen(Component title) {}

    public final void m_6575_(Minecraft minecraft, int width, int height) { // init(minecraft, width, height)
        f_96541_ = minecraft;
        f_96543_ = width;
        f_96544_ = height;
        f_96547_ = new Font();
        m_169413_();
        m_7856_();
    }

    protected void m_7856_() {} // init

    /** The host's: the buttons now on the screen. */
    public List<Button> children() { return buttons; }

    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) { // render
        for (Button button : buttons) button.m_88315_(g, mouseX, mouseY, partialTick);
    }

    protected Button m_142416_(Button button) { // addRenderableWidget
        buttons.add(button);
        return button;
    }

    protected void m_169413_() { buttons.clear(); } // clearWidgets

    public void m_7379_() { f_96541_.m_91152_(null); } // onClose

    public boolean m_6050_(double mouseX, double mouseY, double delta) { return false; } // mouseScrolled

    public boolean m_6375_(double mouseX, double mouseY, int button) { // mouseClicked
        for (Button b : buttons) {
            if (b.m_6375_(mouseX, mouseY, button)) return true;
        }
        return false;
    }

    public boolean m_7043_() { return true; } // isPauseScreen

    public void m_86600_() {} // tick
}
