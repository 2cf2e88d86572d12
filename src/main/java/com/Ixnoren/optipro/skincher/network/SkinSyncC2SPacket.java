/*
 * Carries a skin PNG from client to server as deflated bytes along with a model name. The first
 * constructor compresses on the sending side, and the buffer constructor reads back exactly what
 * encode wrote: an int length, the bytes, then a string capped at 32. handle runs on the server
 * thread. It inflates the skin, checks its size, stores it in ServerSkinData and broadcasts it
 * uncompressed to every player. compress and decompress are public statics.
 */
package com.Ixnoren.optipro.skincher.network;

import com.Ixnoren.optipro.skincher.Config;
import com.Ixnoren.optipro.skincher.server.ServerSkinData;

import java.io.ByteArrayOutputStream;
import java.util.UUID;
import java.util.function.Supplier;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SkinSyncC2SPacket {

    private final byte[] compressedSkinData;
    private final String modelType;

    public SkinSyncC2SPacket(byte[] skinData, String modelType) {
        this.compressedSkinData = compress(skinData);
        this.modelType = modelType;
    }

    public SkinSyncC2SPacket(FriendlyByteBuf buf) {
        int len = buf.readInt();
        // The length is checked against the remaining bytes before the array is allocated, so a
        // negative or oversized prefix throws and never allocates.
        if (len < 0 || len > buf.readableBytes()) throw new IllegalArgumentException("Bad skin data length: " + len);
        this.compressedSkinData = new byte[len];
        buf.readBytes(this.compressedSkinData);
        // The 32 limit has to match the one encode writes with.
        this.modelType = buf.m_130136_(32);
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(compressedSkinData.length);
        buf.writeBytes(compressedSkinData);
        buf.m_130072_(modelType, 32);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // The lambda runs later on the server thread, while the packet is marked handled at once.
        context.enqueueWork(() -> {
            ServerPlayer sender = context.getSender();
            if (sender == null) return;

            // Reject empty or oversized skins
            byte[] skinData = decompress(compressedSkinData);
            // The limit applies to the inflated size; in ConfigTest a 64×64 noise PNG over 10,000
            // bytes is dropped when the limit is 10,000.
            if (skinData == null || skinData.length == 0 || skinData.length > Config.maxSkinSize) return;

            UUID uuid = sender.m_20148_();
            ServerSkinData.storeSkin(uuid, skinData, modelType);

            SkinSyncS2CPacket broadcastPacket = new SkinSyncS2CPacket(uuid, skinData, modelType);
            // ALL includes the sender, so the sending client gets its own skin back as a new
            // texture.
            NetworkHandler.CHANNEL.send(PacketDistributor.ALL.noArg(), broadcastPacket);
        });
        context.setPacketHandled(true);
    }

    public static byte[] compress(byte[] data) {
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length);
        byte[] chunk = new byte[8192];
        while (!deflater.finished()) {
            // deflate returns how many bytes it put into chunk, and only those are copied.
            out.write(chunk, 0, deflater.deflate(chunk));
        }
        deflater.end();
        return out.toByteArray();
    }

    /** Gives null for bytes that do not inflate. */
    public static byte[] decompress(byte[] data) {
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 2);
        byte[] chunk = new byte[8192];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(chunk);
                // No output while more input or a dictionary is needed means the stream is
                // truncated or unusable; returning null stops an endless loop, so {1, 2, 3, 4}
                // gives null.
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) return null;
                out.write(chunk, 0, n);
            }
            return out.toByteArray();
        } catch (DataFormatException e) {
            return null;
        } finally {
            inflater.end();
        }
    }
}
