/*
 * Replaces a player's skin texture, cape texture and model name on the client by injecting at the
 * head of the three AbstractClientPlayer lookups. Each hook asks SkinManager or CapeManager for a
 * value keyed by the player's UUID from m_20148_. A non-null answer becomes the method's return
 * value, and null leaves the vanilla lookup to run unchanged.
 */
package com.Ixnoren.optipro.skincher.mixin;

import com.Ixnoren.optipro.skincher.client.CapeManager;
import com.Ixnoren.optipro.skincher.client.SkinManager;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(AbstractClientPlayer.class)
public abstract class AbstractClientPlayerMixin {

    @Inject(method = "getSkinTextureLocation", at = @At("HEAD"), cancellable = true)
    private void skincher$overrideSkin(CallbackInfoReturnable<ResourceLocation> cir) {
        // The cast goes through Object because this mixin class is not an AbstractClientPlayer
        // subtype at compile time; at runtime the hook runs inside the real player instance.
        AbstractClientPlayer self = (AbstractClientPlayer) (Object) this;
        ResourceLocation customSkin = SkinManager.getPlayerSkin(self.m_20148_());
        if (customSkin != null) {
            // On a cancellable injection, setting the return value ends the original method at
            // once, so the vanilla texture is never looked up.
            cir.setReturnValue(customSkin);
        }
    }

    @Inject(method = "getCloakTextureLocation", at = @At("HEAD"), cancellable = true)
    private void skincher$overrideCape(CallbackInfoReturnable<ResourceLocation> cir) {
        AbstractClientPlayer self = (AbstractClientPlayer) (Object) this;
        ResourceLocation customCape = CapeManager.getPlayerCape(self.m_20148_());
        if (customCape != null) {
            cir.setReturnValue(customCape);
        }
    }

    @Inject(method = "getModelName", at = @At("HEAD"), cancellable = true)
    private void skincher$overrideModel(CallbackInfoReturnable<String> cir) {
        AbstractClientPlayer self = (AbstractClientPlayer) (Object) this;
        String customModel = SkinManager.getPlayerModel(self.m_20148_());
        if (customModel != null) {
            cir.setReturnValue(customModel);
        }
    }
}
