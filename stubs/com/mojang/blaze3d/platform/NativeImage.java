// Stand-in for Minecraft 1.20.1 (not the game): an image in memory; pixels are set as ABGR ints, as in the game.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class NativeImage implements AutoCloseable {
    public enum Format { RGBA }

    private BufferedImage image;

    public NativeImage(Format format, int width, int height, boolean useCalloc) {
        this(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB));
    }

    private NativeImage(BufferedImage image) {
        this.image = image;
    }

    /** read: decodes a PNG; bytes that are no image throw. */
    public static NativeImage m_85058_(InputStream stream) throws IOException {
        BufferedImage decoded = ImageIO.read(stream);
        if (decoded == null) throw new IOException("Could not load image: not a PNG");
        return new NativeImage(decoded);
    }

    public void m_84988_(int x, int y, int abgr) { // setPixelRGBA
        image.setRGB(x, y, (abgr & 0xFF00FF00) | (abgr >> 16 & 0xFF) | (abgr & 0xFF) << 16);
    }

    @Override
    public void close() { image = null; }
}
