// Stand-in for Minecraft 1.20.1 (not the game): the one client, its folder, user, screen, player and textures.
package net.minecraft.client;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.util.thread.BlockableEventLoop;

public class Minecraft extends BlockableEventLoop {
    private static Minecraft instance;
    /** GUI size of a 1280x720 window at GUI scale 3. */
    private static final int GUI_WIDTH = 427, GUI_HEIGHT = 240;

    public final File f_91069_; // gameDirectory
    public Screen f_91080_; // screen
    public LocalPlayer f_91074_; // player, once in a world
    /** The host's: key mappings registered through RegisterKeyMappingsEvent. */
    public final List<KeyMapping> keyMappings = new ArrayList<>();
    private final User user;
    private final TextureManager textureManager = new TextureManager();

    public Minecraft(File gameDirectory, User user) {
        this.f_91069_ = gameDirectory;
        this.user = user;
        instance = this;
    }

    public static Minecraft m_91087_() { return instance; } // getInstance

    public User m_91094_() { return user; } // getUser

    public TextureManager m_91097_() { return textureManager; } // getTextureManager

    public void m_91152_(Screen screen) { // setScreen
        f_91080_ = screen;
        if (screen != null) screen.m_6575_(this, GUI_WIDTH, GUI_HEIGHT);
    }
}
