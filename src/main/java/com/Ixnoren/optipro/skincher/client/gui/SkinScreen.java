/*
 * Draws a centred panel with three columns: a live player preview, a swinging 3D preview of the
 * selected cape, and a scrollable grid of CapeManager.BUILT_IN_CAPES. Skin, cape and model buttons
 * sit above the grid, with reset and close buttons below it. m_7856_ computes every layout field
 * and adds the buttons. The render pass reads those fields, and the grid drawing records
 * hoveredCapeIdx, which the click handler uses to pick a cape. Skin and cape files are chosen
 * through native dialogs on separate threads, and the loading is handed back through
 * Minecraft.m_91087_().execute.
 */
package com.Ixnoren.optipro.skincher.client.gui;

import com.Ixnoren.optipro.skincher.client.CapeManager;
import com.Ixnoren.optipro.skincher.client.SkinManager;
import com.Ixnoren.optipro.skincher.client.SkincherSettings;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import java.io.File;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;
import org.lwjgl.PointerBuffer;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.util.tinyfd.TinyFileDialogs;

/**
 * Compact cape selector GUI.
 *
 * Layout: player preview, cape preview and a scrollable cape grid
 * with the skin, cape and model buttons above it.
 */
public class SkinScreen extends Screen {

    /**
     * Model type, "default" or "slim", taken from SkinManager at construction and changed by
     * toggleModel and the reset button.
     */
    private String modelType;
    private String statusMessage = "";
    private int statusColor = 0xFFFFFF;
    /**
     * Counts down by one per m_86600_ call, and the status line shows only while it is above zero.
     */
    private int statusTimer = 0;

    // Scrollable cape grid
    private float scrollTarget = 0;
    /**
     * scrollTarget is where input wants the grid to be; scrollSmooth eases toward it each frame
     * and is the offset actually drawn.
     */
    private float scrollSmooth = 0;
    /**
     * Index in BUILT_IN_CAPES of the cell under the cursor during the latest grid render, or -1.
     * Clicks rely on it, so a click before any render selects nothing.
     */
    private int hoveredCapeIdx = -1;

    // Grid cell
    private static final int CELL_W = 36;
    /**
     * A cell plus its gap is 39 px wide and 49 px tall. These steps set the column count, the row
     * positions and the scroll per wheel unit.
     */
    private static final int CELL_H = 46;
    private static final int CELL_GAP = 3;
    private static final int THUMB_W = 30;
    private static final int THUMB_H = 32;

    private int panelX, panelY, panelW, panelH;
    private int gridX, gridY, gridW, gridH;
    private int previewX, previewY, previewW, previewH;
    private long openTime;
    private float capeRotation = 0;

    public SkinScreen() {
        super(Component.m_237113_("Skincher"));
        this.modelType = SkinManager.getLocalModelType();
    }

    /**
     * Computes the layout from the screen size and adds five buttons. Running it again, as
     * refreshButtons does, rebuilds everything and restarts the fade-in.
     */
    @Override
    protected void m_7856_() {
        super.m_7856_();
        this.openTime = System.currentTimeMillis();

        // Panel size follows the screen but is clamped to 340–460 wide and 210–280 high. For
        // example, a 480-wide screen gives 408, and a 600-wide one hits the 460 cap. Below 340 px
        // the panel is wider than the screen, and panelX goes negative.
        this.panelW = Math.min(460, Math.max(340, (int)(this.f_96543_ * 0.85)));
        this.panelH = Math.min(280, Math.max(210, (int)(this.f_96544_ * 0.80)));
        this.panelX = (this.f_96543_ - panelW) / 2;
        this.panelY = (this.f_96544_ - panelH) / 2;

        int col1W = 70;   // player
        int col2W = 80;   // cape preview
        int col3X = panelX + col1W + col2W + 8;
        // The third column gets whatever width the two fixed columns and 16 px of margins leave;
        // for example, panelW 408 gives col3W 242, starting 158 px into the panel.
        int col3W = panelW - col1W - col2W - 16;

        previewX = panelX + col1W + 4;
        previewY = panelY + 22;
        previewW = col2W;
        previewH = panelH - 60;

        // Buttons in col 3 top
        int btnY = panelY + 18, btnH = 16, gap = 2;
        // Three buttons share col3W with two gaps; for example, (242 - 4) / 3 = 79.
        int btnW = (col3W - gap * 2) / 3;
        this.m_142416_(Button.m_253074_(
                Component.m_237113_("§f↑ Skin"), btn -> openSkinFileDialog()
        ).m_252987_(col3X, btnY, btnW, btnH).m_253136_());

        this.m_142416_(Button.m_253074_(
                Component.m_237113_("§f↑ Cape"), btn -> openCapeFileDialog()
        ).m_252987_(col3X + btnW + gap, btnY, btnW, btnH).m_253136_());

        // The label is read from modelType only when the button is built, so the handler sets it
        // again after toggleModel.
        this.m_142416_(Button.m_253074_(
                Component.m_237113_(modelLabel()), btn -> {
                    toggleModel();
                    btn.m_93666_(Component.m_237113_(modelLabel()));
                }
        ).m_252987_(col3X + (btnW + gap) * 2, btnY, btnW, btnH).m_253136_());

        // Cape grid area
        gridX = col3X;
        gridY = btnY + btnH + 8;
        gridW = col3W;
        // The grid starts 42 px below the panel top and leaves 28 px at the bottom for the lower
        // buttons, so gridH is panelH - 70, between 140 and 210.
        gridH = panelH - (gridY - panelY) - 28;

        // Bottom buttons
        int bottomY = panelY + panelH - 22;
        int halfW = (col3W - gap) / 2;
        // SkincherSettings.resetAll runs after the manager calls, so the stored settings end at
        // their defaults whatever those calls saved. refreshButtons then rebuilds the buttons so
        // the model button reads Steve again.
        this.m_142416_(Button.m_253074_(
                Component.m_237113_("§cСброс"), btn -> {
                    SkinManager.resetLocalSkin();
                    CapeManager.selectBuiltInCape("none");
                    SkincherSettings.resetAll();
                    modelType = "default";
                    setStatus("§cСброшено!", 0xFF5555);
                    refreshButtons();
                }
        ).m_252987_(col3X, bottomY, halfW, btnH).m_253136_());

        this.m_142416_(Button.m_253074_(
                Component.m_237113_("Закрыть"), btn -> this.m_7379_()
        ).m_252987_(col3X + halfW + gap, bottomY, halfW, btnH).m_253136_());
    }

    /**
     * Draws back to front: dimmed backdrop, panel, title, column dividers, the three columns and
     * the status line, with the superclass pass last.
     */
    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        long elapsed = System.currentTimeMillis() - openTime;
        // The fade-in goes from 0 to 1 over the first 200 ms after layout; for example, at 100 ms
        // the backdrop alpha is 0.25.
        float fade = Math.min(1f, elapsed / 200f);

        g.m_280509_(0, 0, this.f_96543_, this.f_96544_, alpha(0x000000, 0.50f * fade));
        drawPanel(g, panelX, panelY, panelW, panelH, fade);

        // Title
        g.m_280137_(this.f_96547_, "§l§fSkincher §8v2.0",
                panelX + panelW / 2, panelY + 5, 0xFFFFFF);

        // Dividers
        int d1 = panelX + 70, d2 = panelX + 150;
        // The x offsets 70 and 150 match col1W and col1W + col2W from the layout.
        g.m_280509_(d1, panelY + 16, d1 + 1, panelY + panelH - 6, alpha(0xFFFFFF, 0.06f));
        g.m_280509_(d2, panelY + 16, d2 + 1, panelY + panelH - 6, alpha(0xFFFFFF, 0.06f));

        renderPlayerPreview(g, mouseX, mouseY);
        renderCapePreview(g, partialTick);
        renderCapeGrid(g, mouseX, mouseY);

        // Status
        if (statusTimer > 0 && !statusMessage.isEmpty()) {
            // The message stays fully opaque until the last 12 counts, then fades linearly; for
            // example, statusTimer 6 gives alpha 0.5.
            float fadeOut = Math.min(1f, statusTimer / 12f);
            g.m_280137_(this.f_96547_, statusMessage,
                    this.f_96543_ / 2, panelY + panelH + 6,
                    alpha(statusColor, fadeOut));
        }

        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    // ═══════════════════════════════════════
    //  Player preview
    // ═══════════════════════════════════════

    private void renderPlayerPreview(GuiGraphics g, int mouseX, int mouseY) {
        // Any exception is swallowed, so a failing entity draw ends only this method and the rest
        // of the screen still renders.
        try {
            if (this.f_96541_ == null || this.f_96541_.f_91074_ == null) return;
            int cx = panelX + 35;
            // With panelH limited to 210–280, panelH / 7 is 30–40, so the clamp gives 30–32. The
            // entity is drawn at cy - scale, the panel's vertical centre, and the label sits scale
            // + 6 px below it.
            int scale = Math.max(20, Math.min(32, panelH / 7));
            int cy = panelY + panelH / 2 + scale;
            InventoryScreen.m_274545_(
                    g, cx, cy - scale, scale, cx - mouseX, cy - scale - mouseY,
                    this.f_96541_.f_91074_
            );
            g.m_280137_(this.f_96547_, "§7Превью", cx, cy + 6, 0x666666);
        } catch (Exception ignored) {}
    }

    // ═══════════════════════════════════════
    //  Cape 3D preview
    // ═══════════════════════════════════════

    private void renderCapePreview(GuiGraphics g, float pt) {
        // The preview follows CapeManager's current id, not SkincherSettings. For "none" or a
        // missing texture it shows placeholder text.
        String selected = CapeManager.getLocalCapeId();
        ResourceLocation tex = null;
        if (selected != null && !selected.equals("none")) {
            tex = CapeManager.getPreviewTexture(selected);
        }

        int cx = previewX + previewW / 2;
        int cy = previewY + previewH / 2;

        g.m_280509_(previewX + 4, previewY, previewX + previewW - 4, previewY + previewH, alpha(0x000000, 0.30f));

        if (tex == null) {
            g.m_280137_(this.f_96547_, "§8Нет", cx, cy - 4, 0x555555);
            g.m_280137_(this.f_96547_, "§8плаща", cx, cy + 6, 0x555555);
            return;
        }

        // If the id is not among BUILT_IN_CAPES, the name stays empty and only the colour code is
        // drawn under the preview.
        String name = "";
        for (CapeManager.CapeOption cape : CapeManager.BUILT_IN_CAPES) {
            if (cape.id.equals(selected)) { name = cape.displayName; break; }
        }

        // capeRotation grows by 0.8 × partialTick per frame and feeds a sine, so the cape swings
        // between -25 and +25 instead of turning continuously.
        capeRotation += pt * 0.8f;

        PoseStack pose = g.m_280168_();
        // This push is matched by the pop below, and the early return above comes before it, so
        // the pose stack stays balanced.
        pose.m_85836_();
        pose.m_252880_(cx, cy - 8, 100.0F);
        float angle = (float) Math.sin(capeRotation * 0.02) * 25.0f;
        pose.m_252781_(Axis.f_252436_.m_252977_(angle));
        pose.m_252781_(Axis.f_252529_.m_252977_(8.0f));

        int hw = 28, hh = 40;
        RenderSystem.setShaderTexture(0, tex);
        RenderSystem.setShader(GameRenderer::m_172817_);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        Matrix4f m = pose.m_85850_().m_252922_();
        BufferBuilder buf = Tesselator.m_85913_().m_85915_();
        buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85817_);
        // The UVs select texels x 1–11 and y 1–17 of a 64×32 texture. That 10×16 area is stretched
        // onto the 56×80 quad built from hw and hh.
        float u0 = 1f/64f, u1 = 11f/64f, v0 = 1f/32f, v1 = 17f/32f;
        buf.m_252986_(m, -hw, -hh, 0).m_7421_(u0, v0).m_5752_();
        buf.m_252986_(m, -hw,  hh, 0).m_7421_(u0, v1).m_5752_();
        buf.m_252986_(m,  hw,  hh, 0).m_7421_(u1, v1).m_5752_();
        buf.m_252986_(m,  hw, -hh, 0).m_7421_(u1, v0).m_5752_();
        Tesselator.m_85913_().m_85914_();

        RenderSystem.disableBlend();
        pose.m_85849_();

        // Name
        if (this.f_96547_.m_92895_(name) > previewW - 4) {
            while (this.f_96547_.m_92895_(name + "..") > previewW - 4 && name.length() > 1)
                name = name.substring(0, name.length() - 1);
            name = name + "..";
        }
        g.m_280137_(this.f_96547_, "§a" + name, cx, previewY + previewH - 10, 0x55FF55);
    }

    // ═══════════════════════════════════════
    //  Cape grid — scrollable, compact
    // ═══════════════════════════════════════

    private void renderCapeGrid(GuiGraphics g, int mouseX, int mouseY) {
        List<CapeManager.CapeOption> capes = CapeManager.BUILT_IN_CAPES;

        // Moves a quarter of the remaining distance per frame; for example, from 0 toward 49 it
        // goes 12.25, then about 21.4. The easing speed therefore depends on the frame rate.
        scrollSmooth += (scrollTarget - scrollSmooth) * 0.25f;
        int scrollPx = (int) scrollSmooth;

        int cols = Math.max(1, gridW / (CELL_W + CELL_GAP));
        int totalRows = (capes.size() + cols - 1) / cols;
        // Content height minus visible height. For example, gridW 242 gives 6 columns, 14 capes
        // give 3 rows, and 3 × 49 - 140 = 7 px of scroll. Clamping happens here rather than in the
        // wheel handler, so a target pushed past either end is pulled back on the next frame.
        int maxScroll = Math.max(0, totalRows * (CELL_H + CELL_GAP) - gridH);
        if (scrollTarget < 0) scrollTarget = 0;
        if (scrollTarget > maxScroll) scrollTarget = maxScroll;

        g.m_280588_(gridX, gridY, gridX + gridW, gridY + gridH);
        // Reset every frame, so it only reflects cells drawn in the latest pass.
        hoveredCapeIdx = -1;

        for (int i = 0; i < capes.size(); i++) {
            CapeManager.CapeOption cape = capes.get(i);
            int col = i % cols;
            int row = i / cols;

            int cx = gridX + col * (CELL_W + CELL_GAP);
            int cy = gridY + row * (CELL_H + CELL_GAP) - scrollPx;

            // Cells entirely above or below the grid are skipped, so they can never become
            // hovered.
            if (cy + CELL_H < gridY || cy > gridY + gridH) continue;

            boolean selected = cape.id.equals(CapeManager.getLocalCapeId());
            // The extra gridY checks stop a partly scrolled-out cell from counting as hovered
            // where it lies outside the grid.
            boolean hovered = mouseX >= cx && mouseX < cx + CELL_W
                           && mouseY >= cy && mouseY < cy + CELL_H
                           && mouseY >= gridY && mouseY < gridY + gridH;
            if (hovered) hoveredCapeIdx = i;

            // Cell bg
            int bg = selected ? 0x5030CC50 : (hovered ? 0x35FFFFFF : 0x18FFFFFF);
            g.m_280509_(cx, cy, cx + CELL_W, cy + CELL_H, bg);

            // Border
            if (selected) {
                drawBorder(g, cx, cy, CELL_W, CELL_H, 0xCC55FF55);
            } else if (hovered) {
                drawBorder(g, cx, cy, CELL_W, CELL_H, 0x60FFFFFF);
            }

            // Thumbnail via blit
            if (cape.id.equals("none")) {
                // "None" — draw ✕
                g.m_280509_(cx + 3, cy + 2, cx + CELL_W - 3, cy + THUMB_H + 2, 0x20FFFFFF);
                g.m_280137_(this.f_96547_, "§8✕", cx + CELL_W / 2, cy + THUMB_H / 2 - 2, 0x666666);
            } else {
                ResourceLocation tex = CapeManager.getPreviewTexture(cape.id);
                if (tex != null) {
                    int tx = cx + (CELL_W - THUMB_W) / 2;
                    int ty = cy + 2;
                    // Region of the cape texture starting at UV 12,1
                    g.m_280163_(tex, tx, ty, 12f, 1f, THUMB_W, THUMB_H, 64, 32);
                } else {
                    g.m_280137_(this.f_96547_, "§8..", cx + CELL_W / 2, cy + THUMB_H / 2, 0x555555);
                }
            }

            // Name
            String n = cape.id.equals("none") ? "Нет" : cape.displayName;
            int nw = this.f_96547_.m_92895_(n);
            // Same trimming as the preview name, but with a single dot and CELL_W as the limit.
            if (nw > CELL_W) {
                while (this.f_96547_.m_92895_(n + ".") > CELL_W && n.length() > 1) n = n.substring(0, n.length() - 1);
                n = n + ".";
            }
            int tc = selected ? 0x55FF55 : (hovered ? 0xFFFFFF : 0x999999);
            g.m_280137_(this.f_96547_, n, cx + CELL_W / 2, cy + CELL_H - 10, tc);
        }

        g.m_280618_();

        // Scrollbar
        if (maxScroll > 0) {
            // Bar length is the visible share of the content, at least 8 px; for example, 140 ×
            // 140 / 147 = 133. Its position uses scrollSmooth, so it moves with the drawn content.
            int barH = Math.max(8, gridH * gridH / (totalRows * (CELL_H + CELL_GAP)));
            int barY = gridY + (int)((gridH - barH) * (scrollSmooth / maxScroll));
            g.m_280509_(gridX + gridW - 2, barY, gridX + gridW, barY + barH, 0x50FFFFFF);
        }
    }

    // ═══════════════════════════════════════
    //  Helpers
    // ═══════════════════════════════════════

    private void drawPanel(GuiGraphics g, int x, int y, int w, int h, float fade) {
        // a is an alpha of 0–238. The 1 px border uses three quarters of it, while the 3 px offset
        // shadow uses its own 0.40 × fade.
        int a = (int)(fade * 0xEE);
        g.m_280509_(x + 3, y + 3, x + w + 3, y + h + 3, alpha(0, 0.40f * fade));
        g.m_280509_(x - 1, y - 1, x + w + 1, y + h + 1, (a * 3 / 4) << 24 | 0x2A2A40);
        g.m_280509_(x, y, x + w, y + h, (a << 24) | 0x0E0E1E);
        g.m_280509_(x + 3, y, x + w - 3, y + 1, alpha(0xFFFFFF, 0.12f * fade));
    }

    private void drawBorder(GuiGraphics g, int x, int y, int w, int h, int color) {
        g.m_280509_(x, y, x + w, y + 1, color);
        g.m_280509_(x, y + h - 1, x + w, y + h, color);
        g.m_280509_(x, y, x + 1, y + h, color);
        g.m_280509_(x + w - 1, y, x + w, y + h, color);
    }

    private static int alpha(int rgb, float a) {
        // Turns a 0–1 opacity into the top byte, capped at 255; for example, alpha(0xFFFFFF,
        // 0.06f) gives 15 << 24 | 0xFFFFFF. Any alpha bits already in rgb are dropped.
        return (Math.min(255, (int)(a * 255)) << 24) | (rgb & 0xFFFFFF);
    }

    // ═══════════════════════════════════════
    //  Input
    // ═══════════════════════════════════════

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        // The wheel scrolls only over the grid. One unit of delta moves the target one row (49
        // px), and positive delta scrolls up.
        if (mx >= gridX && mx < gridX + gridW && my >= gridY && my < gridY + gridH) {
            scrollTarget -= (float) delta * (CELL_H + CELL_GAP);
            return true;
        }
        return super.m_6050_(mx, my, delta);
    }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        // Uses the hover index from the latest render instead of mx and my. The size check guards
        // against the list having shrunk since then.
        if (button == 0 && hoveredCapeIdx >= 0) {
            List<CapeManager.CapeOption> capes = CapeManager.BUILT_IN_CAPES;
            if (hoveredCapeIdx < capes.size()) {
                CapeManager.CapeOption cape = capes.get(hoveredCapeIdx);
                CapeManager.selectBuiltInCape(cape.id);
                setStatus("§a✓ " + cape.displayName, 0x55FF55);
                return true;
            }
        }
        return super.m_6375_(mx, my, button);
    }

    @Override
    public boolean m_7043_() { return false; }

    @Override
    public void m_86600_() {
        super.m_86600_();
        if (statusTimer > 0) statusTimer--;
    }

    /**
     * Any value other than "default" shows as Slim.
     */
    private String modelLabel() { return modelType.equals("default") ? "Steve" : "Slim"; }

    /**
     * Flips between "default" and "slim" and passes the new value to SkinManager at once.
     */
    private void toggleModel() {
        modelType = modelType.equals("default") ? "slim" : "default";
        SkinManager.setLocalModelType(modelType);
    }

    /**
     * The message lasts 40 calls of m_86600_.
     */
    private void setStatus(String msg, int color) {
        statusMessage = msg;
        statusColor = color;
        statusTimer = 40;
    }

    /**
     * Runs m_169413_ and then m_7856_, so every button is rebuilt from the current field values.
     */
    private void refreshButtons() {
        this.m_169413_();
        this.m_7856_();
    }

    /**
     * The native dialog runs on its own thread, and the chosen file is then loaded inside
     * Minecraft.m_91087_().execute. modelType is read when that loading runs, not when the dialog
     * opens. A cancelled dialog returns null, so nothing happens.
     */
    private void openSkinFileDialog() {
        new Thread(() -> {
            try {
                String path;
                try (MemoryStack stack = MemoryStack.stackPush()) {
                    // A one-entry filter list whose string lives on the MemoryStack. flip sets the
                    // limit to that single entry, and the try block releases the stack once the
                    // dialog returns.
                    PointerBuffer filters = stack.mallocPointer(1);
                    filters.put(stack.UTF8("*.png"));
                    filters.flip();
                    path = TinyFileDialogs.tinyfd_openFileDialog("Select Skin PNG", null, filters, "PNG (*.png)", false);
                }
                if (path != null) {
                    File file = new File(path);
                    Minecraft.m_91087_().execute(() -> {
                        boolean ok = SkinManager.loadAndApplySkin(file, modelType);
                        setStatus(ok ? "§aSkin loaded!" : "§cError!", ok ? 0x55FF55 : 0xFF5555);
                    });
                }
            } catch (Exception e) { e.printStackTrace(); }
        }, "Skincher-SkinDlg").start();
    }

    /**
     * Same flow as openSkinFileDialog, but the file goes to CapeManager.loadCustomCape. Any
     * exception on the dialog thread only prints a stack trace.
     */
    private void openCapeFileDialog() {
        new Thread(() -> {
            try {
                String path;
                try (MemoryStack stack = MemoryStack.stackPush()) {
                    PointerBuffer filters = stack.mallocPointer(1);
                    filters.put(stack.UTF8("*.png"));
                    filters.flip();
                    path = TinyFileDialogs.tinyfd_openFileDialog("Select Cape PNG", null, filters, "PNG (*.png)", false);
                }
                if (path != null) {
                    File file = new File(path);
                    Minecraft.m_91087_().execute(() -> {
                        boolean ok = CapeManager.loadCustomCape(file);
                        setStatus(ok ? "§aCape loaded!" : "§cError!", ok ? 0x55FF55 : 0xFF5555);
                    });
                }
            } catch (Exception e) { e.printStackTrace(); }
        }, "Skincher-CapeDlg").start();
    }
}
