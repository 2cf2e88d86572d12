/*
 * Keeps the client's chosen cape id, model type and optional skin and custom-cape PNG bytes in
 * static fields, and stores them under a "skincher" folder in the game directory. init resolves
 * the paths, creates the folder and loads the saved state. It must run before load or save: until
 * then the paths are null, so both methods only log an error. Each setter updates its field and
 * then rewrites settings.json and the two PNG files, so after a completed save the files on disk
 * match memory.
 */
package com.Ixnoren.optipro.skincher.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;

import org.slf4j.Logger;

public class SkincherSettings {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static Path baseDir;
    private static Path settingsFile;
    private static Path savedSkinFile;
    private static Path savedCapePngFile;

    /**
     * Defaults used until load finds the matching keys; resetAll restores them.
     */
    private static String savedCapeId = "none";
    private static String savedModelType = "default";
    private static byte[] savedSkinData = null;
    private static byte[] savedCustomCapeData = null;

    public static void init() {
        Path gameDir = Minecraft.m_91087_().f_91069_.toPath();
        baseDir = gameDir.resolve("skincher");
        settingsFile = baseDir.resolve("settings.json");
        savedSkinFile = baseDir.resolve("saved_skin.png");
        savedCapePngFile = baseDir.resolve("saved_custom_cape.png");

        // A failure here is ignored, and the later reads and writes then fail and are logged by
        // load and save.
        try { Files.createDirectories(baseDir); } catch (IOException ignored) {}
        load();
    }

    public static void save() {
        try {
            JsonObject json = new JsonObject();
            json.addProperty("capeId", savedCapeId);
            json.addProperty("modelType", savedModelType);
            // Only flags go into the JSON. The bytes are written to the separate PNG files below,
            // and load reads a PNG only when its flag is true.
            json.addProperty("hasCustomSkin", savedSkinData != null);
            json.addProperty("hasCustomCape", savedCustomCapeData != null);

            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            Files.writeString(settingsFile, gson.toJson(json));

            if (savedSkinData != null) {
                Files.write(savedSkinFile, savedSkinData);
            } else {
                // Null data deletes the file, so a cleared skin does not come back on the next
                // load.
                Files.deleteIfExists(savedSkinFile);
            }

            if (savedCustomCapeData != null) {
                Files.write(savedCapePngFile, savedCustomCapeData);
            } else {
                Files.deleteIfExists(savedCapePngFile);
            }

            LOGGER.info("Skincher: settings saved (cape={}, model={}, skin={}, customCape={})",
                    savedCapeId, savedModelType, savedSkinData != null, savedCustomCapeData != null);
        } catch (Exception e) {
            LOGGER.error("Skincher: save error", e);
        }
    }

    public static void load() {
        try {
            // With no settings file yet, every field keeps its default.
            if (!Files.exists(settingsFile)) return;
            String text = Files.readString(settingsFile);
            JsonObject json = JsonParser.parseString(text).getAsJsonObject();

            // Each key is applied only if it is present, so a file missing a key keeps that
            // field's current value.
            if (json.has("capeId")) savedCapeId = json.get("capeId").getAsString();
            if (json.has("modelType")) savedModelType = json.get("modelType").getAsString();

            if (json.has("hasCustomSkin") && json.get("hasCustomSkin").getAsBoolean()
                    && Files.exists(savedSkinFile)) {
                savedSkinData = Files.readAllBytes(savedSkinFile);
                // Files shorter than 50 bytes count as no data; for example, a 10-byte file leaves
                // savedSkinData null.
                if (savedSkinData.length < 50) savedSkinData = null;
            }
            if (json.has("hasCustomCape") && json.get("hasCustomCape").getAsBoolean()
                    && Files.exists(savedCapePngFile)) {
                savedCustomCapeData = Files.readAllBytes(savedCapePngFile);
                if (savedCustomCapeData.length < 50) savedCustomCapeData = null;
            }

            LOGGER.info("Skincher: settings loaded (cape={}, model={}, skin={}, customCape={})",
                    savedCapeId, savedModelType, savedSkinData != null, savedCustomCapeData != null);
        } catch (Exception e) {
            LOGGER.error("Skincher: load error", e);
        }
    }

    public static String getSavedCapeId() { return savedCapeId; }
    public static String getSavedModelType() { return savedModelType; }
    /**
     * Returns the stored array itself, not a copy, and the setters likewise keep the caller's
     * array.
     */
    public static byte[] getSavedSkinData() { return savedSkinData; }
    public static byte[] getSavedCustomCapeData() { return savedCustomCapeData; }

    /**
     * Every setter saves at once, so changing two values writes all the files twice.
     */
    public static void setSavedCapeId(String id) { savedCapeId = id; save(); }
    public static void setSavedModelType(String type) { savedModelType = type; save(); }
    public static void setSavedSkinData(byte[] data) { savedSkinData = data; save(); }
    public static void setSavedCustomCapeData(byte[] data) { savedCustomCapeData = data; save(); }

    /**
     * With both arrays null, the save call deletes both PNG files.
     */
    public static void resetAll() {
        savedCapeId = "none";
        savedModelType = "default";
        savedSkinData = null;
        savedCustomCapeData = null;
        save();
    }
}
