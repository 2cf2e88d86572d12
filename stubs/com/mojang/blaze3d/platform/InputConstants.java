// Stand-in for Minecraft 1.20.1 (not the game): key codes, as GLFW numbers them.
package com.mojang.blaze3d.platform;

public class InputConstants {
    public static final int KEY_K = 75;

    public enum Type { KEYSYM }
}
