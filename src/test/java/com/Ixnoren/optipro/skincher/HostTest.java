package com.Ixnoren.optipro.skincher;

import example.SkincherExample;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.io.TempDir;

/** Runs the mod in the example host on a fresh game folder; each test class gets a fresh JVM (see the pom). */
abstract class HostTest {
    @TempDir
    static Path gameDir;
    static SkincherExample host;
    static UUID me;

    /** Loads the mod as the example does, after a test class has put its files into the game folder. */
    static void start(boolean join) throws Exception {
        host = new SkincherExample(gameDir.toFile());
        me = host.minecraft.m_91094_().m_240411_();
        host.loadMod();
        if (join) host.join();
        ticks(3);
    }

    static void ticks(int count) {
        for (int i = 0; i < count; i++) host.tick();
    }

    static void command(String line) throws InterruptedException {
        host.command(line);
        host.tick();
    }

    static Button button(String label) {
        return host.minecraft.f_91080_.children().stream()
                .filter(b -> b.getMessage().getString().endsWith(label)).findFirst().orElseThrow();
    }

    static void click(String label) throws InterruptedException {
        Button b = button(label);
        command("click " + (b.x + 2) + " " + (b.y + 2));
    }

    static DynamicTexture texture(ResourceLocation location) {
        return host.minecraft.m_91097_().m_118506_(location);
    }

    /** A PNG of one colour, or of random pixels, which compresses badly. */
    static byte[] png(int width, int height, boolean noise) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Random random = new Random(1);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) image.setRGB(x, y, noise ? random.nextInt() : 0xFF336699);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static File file(String name, byte[] bytes) throws IOException {
        Path path = gameDir.resolve(name);
        Files.createDirectories(path.getParent());
        return Files.write(path, bytes).toFile();
    }
}
