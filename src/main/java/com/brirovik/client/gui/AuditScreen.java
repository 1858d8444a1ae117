/*
 * Client screen that shows one page of territory audit records, taken from the handler's
 * AuditScreenData. The left column is a clickable, scrollable list of entries, the right column is
 * a scrollable grid of the selected entry's inserted and extracted items, and the footer holds
 * page buttons. Clicking a row only changes selectedIndex. The next render sees that
 * builtDetailFor no longer matches and rebuilds the cached Cell lists. Page buttons only send a
 * REQUEST_PAGE packet with the wanted page index. Layout constants are shared by drawing and
 * hit-testing, so a change to one side must be made on the other too.
 */
package com.brirovik.client.gui;

import com.brirovik.gui.AuditScreenData;
import com.brirovik.gui.AuditScreenHandler;
import com.brirovik.inventory.ItemKey;
import com.brirovik.model.AuditEntry;
import com.brirovik.model.ItemChange;
import com.brirovik.network.AuditNetworking;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2487;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_465;

/**
 * 审计界面 —— 左右分栏 + 方格。
 *
 * <p>左栏为审计记录列表，右栏以方格展示所选记录的插入/取出物品。
 * 悬停物品显示物品名称，下方标注插入/取出数量。
 */
@Environment(EnvType.CLIENT)
public final class AuditScreen extends class_465<AuditScreenHandler> {

    // ========================================================================
    // 格式化
    // ========================================================================

    //@formatter:off
    private static final DateTimeFormatter FULL_TIME  = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneId.systemDefault());
    /**
     * Used by relativeTime once an entry is 30 days old or more, while FULL_TIME above labels the
     * detail title. Both format in the system default time zone.
     */
    private static final DateTimeFormatter DATE_ONLY  = DateTimeFormatter.ofPattern("yyyy-MM-dd").withZone(ZoneId.systemDefault());

    /**
     * Fixed panel size in pixels. Every x/y below is an offset from the panel's top-left corner.
     */
    private static final int BG_W = 340;
    private static final int BG_H = 204;

    /**
     * The content area runs from CONTENT_TOP (22) down to BG_H - FOOTER_H (186), giving 164 px of
     * height for both columns.
     */
    private static final int HEADER_H = 18;
    private static final int FOOTER_H = 18;

    private static final int LIST_X = 5;
    private static final int LIST_W = 132;
    /**
     * Row i of the list starts at i*24 minus listScroll. The click and scroll handlers use the
     * same value, so changing it changes hit-testing too.
     */
    private static final int ROW_H  = 24;

    private static final int DIVIDER_X = LIST_X + LIST_W + 1;   // 138
    /**
     * The detail column starts 5 px right of the divider and ends 5 px before the panel's right
     * edge, so it is 335 - 143 = 192 px wide.
     */
    private static final int DETAIL_X  = DIVIDER_X + 5;          // 143

    /** 方格物品大小（含边框） */
    private static final int CELL   = 18;
    /** 方格水平步长 */
    private static final int CELL_STRIDE = 24;
    /** 方格垂直步长（含数量行） */
    private static final int CELL_V_STRIDE = CELL + 2 + 8;       // 28
    /** 内容区起始 y 偏移（header 下方） */
    private static final int CONTENT_TOP = HEADER_H + 4;         // 22

    // 颜色
    private static final int C_PANEL        = 0xF017171C;
    /**
     * Colours are ARGB ints with alpha in the top byte, so C_PANEL above (0xF0) is slightly
     * see-through while these are opaque.
     */
    private static final int C_HEADER       = 0xFF202028;
    private static final int C_BORDER       = 0xFF3A3A45;
    private static final int C_ACCENT       = 0xFFFFD24A;
    private static final int C_CARD         = 0xFF22222B;
    private static final int C_CARD_SEL     = 0xFF2C2C38;
    private static final int C_SLOT         = 0xFF2A2A33;
    private static final int C_DIVIDER      = C_SLOT;
    private static final int C_GREEN        = 0xFF5FD35F;
    private static final int C_RED          = 0xFFE25555;
    private static final int C_GRAY         = 0xFF9A9AA5;
    private static final int C_TEXT         = 0xFFCFCFD6;
    /**
     * Background for destroy rows that are not selected.
     */
    private static final int C_DANGER_BG    = 0xFF2A1C1C;
    //@formatter:on

    // ========================================================================
    // 状态
    // ========================================================================

    private final class_1799[] headStacks;
    /**
     * -1 on an empty page, otherwise an index into data().entries().
     */
    private int selectedIndex;
    /**
     * Both scroll values are pixel offsets, kept between 0 and their maximum by clamp in the
     * scroll handler.
     */
    private int listScroll;
    private int detailScroll;

    /** 方格单元：一个变动物品 */
    @Environment(EnvType.CLIENT)
        private record Cell(class_1799 stack, long delta) {}

    /**
     * Cached cells for the selected entry, split by the sign of each delta.
     */
    private List<Cell> detailInserted = List.of();
    private List<Cell> detailExtracted = List.of();
    /**
     * The selection these cells were built for. A mismatch with selectedIndex makes render rebuild
     * them.
     */
    private int builtDetailFor = -1;

    // ========================================================================
    // 构造
    // ========================================================================

    public AuditScreen(AuditScreenHandler handler, class_1661 inventory, class_2561 title) {
        super(handler, inventory, title);
        // Puts the panel size into the base screen's size fields. Drawing reads the origin from
        // field_2776 and field_2800.
        this.field_2792 = BG_W;
        this.field_2779 = BG_H;

        // Builds one head stack per entry in the same order, so headStacks[i] matches
        // entries.get(i). Each stack's SkullOwner tag is that entry's player name.
        List<AuditEntry> entries = handler.data().entries();
        headStacks = new class_1799[entries.size()];
        for (int i = 0; i < entries.size(); i++) {
            class_1799 head = new class_1799(class_1802.field_8575);
            class_2487 nbt = head.method_7948();
            nbt.method_10582("SkullOwner", entries.get(i).playerName());
            headStacks[i] = head;
        }
        // Starts with the first record selected, or -1 when the page is empty.
        selectedIndex = entries.isEmpty() ? -1 : 0;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // Builds the cells for the initial selection before the first frame.
        rebuildDetail();
    }

    private AuditScreenData data() {
        return this.field_2797.data();
    }

    // ========================================================================
    // 详情构建
    // ========================================================================

    private void rebuildDetail() {
        // An out-of-range selection, including -1, leaves both grids empty. It still records
        // builtDetailFor, so render does not rebuild on every frame.
        if (selectedIndex < 0 || selectedIndex >= data().entries().size()) {
            detailInserted = List.of();
            detailExtracted = List.of();
            builtDetailFor = selectedIndex;
            return;
        }
        AuditEntry entry = data().entries().get(selectedIndex);
        List<Cell> ins = new ArrayList<>();
        List<Cell> ext = new ArrayList<>();
        // Each change becomes one Cell, and a zero delta counts as inserted. Example: deltas +4,
        // 0, -3 give two inserted cells and one extracted cell.
        for (ItemChange change : entry.changes()) {
            class_1799 stack = new ItemKey(change.itemId(), change.nbt()).toStack();
            // The icon's count is fixed at one. The real amount is drawn as a separate label under
            // the cell.
            stack.method_7939(1);
            if (change.delta() >= 0) {
                ins.add(new Cell(stack, change.delta()));
            } else {
                ext.add(new Cell(stack, change.delta()));
            }
        }
        detailInserted = ins;
        detailExtracted = ext;
        // A newly built selection starts with its grid scrolled to the top.
        detailScroll = 0;
        builtDetailFor = selectedIndex;
    }

    // ========================================================================
    // 渲染
    // ========================================================================

    @Override
    public void method_25394(class_332 ctx, int mx, int my, float delta) {
        this.method_25420(ctx);
        // Clicks only change selectedIndex, so the cells are rebuilt lazily here on the next
        // frame.
        if (builtDetailFor != selectedIndex) {
            rebuildDetail();
        }

        final int x = this.field_2776;
        final int y = this.field_2800;

        // 外框
        ctx.method_25294(x, y, x + BG_W, y + BG_H, C_PANEL);
        ctx.method_49601(x, y, BG_W, BG_H, C_BORDER);

        // header
        ctx.method_25294(x, y, x + BG_W, y + HEADER_H, C_HEADER);
        // One-pixel line under the header in the accent colour at 0x33 alpha, about 20% opacity.
        ctx.method_25294(x, y + HEADER_H, x + BG_W, y + HEADER_H + 1, 0x33FFD24A);
        ctx.method_51439(this.field_22793,
            class_2561.method_43471("screen.lingdi-renixn.header"),
            x + 8, y + 5, C_ACCENT, false);
        // The owner name and total are right-aligned: the measured width is subtracted from the
        // right edge minus an 8 px margin.
        class_2561 meta = class_2561.method_43469("screen.lingdi-renixn.header_meta",
            data().ownerName(), data().total());
        int metaW = this.field_22793.method_27525(meta);
        ctx.method_51439(this.field_22793, meta, x + BG_W - 8 - metaW, y + 5, C_GRAY, false);

        // 左右分隔线
        int divX = x + DIVIDER_X;
        int contentTop = y + CONTENT_TOP;
        int contentBot = y + BG_H - FOOTER_H;
        ctx.method_25294(divX, contentTop, divX + 1, contentBot, C_DIVIDER);

        // Draws the list, then the detail, then the footer. The detail tooltip is drawn after all
        // of them so it sits on top.
        renderList(ctx, mx, my);
        List<class_2561> detailTip = renderDetail(ctx, mx, my);
        renderFooter(ctx, mx, my);

        if (detailTip != null) {
            ctx.method_51434(this.field_22793, detailTip, mx, my);
        }
    }

    // ========================================================================
    // 左栏：列表
    // ========================================================================

    private void renderList(class_332 ctx, int mx, int my) {
        // Draws one card per entry inside a clip box, shifted up by listScroll.
        final int x = this.field_2776;
        final int y = this.field_2800;
        int lx = x + LIST_X;
        int ly = y + CONTENT_TOP;
        int lb = y + BG_H - FOOTER_H;
        List<AuditEntry> entries = data().entries();

        // An empty page shows a centred message instead of rows and opens no clip box.
        if (entries.isEmpty()) {
            class_2561 msg = class_2561.method_43471("screen.lingdi-renixn.empty");
            int mw = this.field_22793.method_27525(msg);
            ctx.method_51439(this.field_22793, msg,
                lx + (LIST_W - mw) / 2, ly + 30, C_GRAY, false);
            return;
        }

        // Restricts drawing to the list rectangle until method_44380 at the end.
        ctx.method_44379(lx, ly, lx + LIST_W, lb);
        for (int i = 0; i < entries.size(); i++) {
            int rowY = ly + i * ROW_H - listScroll;
            // Skips rows fully outside the content area. Example: with listScroll 30, row 0 spans
            // ly-30 to ly-6 and is skipped, while row 1 starts at ly-6 and is drawn partly
            // clipped.
            if (rowY + ROW_H < ly || rowY > lb) continue;
            AuditEntry entry = entries.get(i);
            boolean sel = (i == selectedIndex);
            // Hover only counts inside the visible part of the row, so a half-clipped row cannot
            // light up from outside the list.
            boolean hov = mx >= lx && mx < lx + LIST_W
                && my >= Math.max(rowY, ly) && my < Math.min(rowY + ROW_H, lb);
            boolean destroy = "destroy".equals(entry.type());

            // Selected beats hovered. A destroy row that is not selected always gets a red-tinted
            // background, lighter when hovered. A background of 0 means nothing is filled.
            int bg = sel ? C_CARD_SEL : (hov ? C_CARD : 0);
            if (destroy && !sel) bg = hov ? 0xFF3A2424 : C_DANGER_BG;
            if (bg != 0) ctx.method_25294(lx, rowY + 1, lx + LIST_W - 2, rowY + ROW_H - 1, bg);

            // A 2 px accent bar on the left marks the selected row.
            if (sel) {
                ctx.method_25294(lx, rowY + 1, lx + 2, rowY + ROW_H - 1, C_ACCENT);
            }

            // The row's head icon comes from the array built in the constructor.
            ctx.method_51427(headStacks[i], lx + 5, rowY + 4);
            int tx = lx + 26;
            ctx.method_51439(this.field_22793, class_2561.method_43470(entry.playerName()), tx, rowY + 4,
                destroy ? C_RED : C_ACCENT, false);

            // The age text is right-aligned with a 4 px margin on the card's top line.
            class_2561 rel = relativeTime(entry.time());
            int rw = this.field_22793.method_27525(rel);
            ctx.method_51439(this.field_22793, rel, lx + LIST_W - 4 - rw, rowY + 4, C_GRAY, false);

            // Destroy rows show a label in place of the item summary.
            if (destroy) {
                ctx.method_51439(this.field_22793, class_2561.method_43471("screen.lingdi-renixn.destroyed"),
                    tx, rowY + 14, C_RED, false);
            } else {
                drawSummary(ctx, entry, tx, rowY + 14);
            }
        }
        ctx.method_44380();
    }

    private void drawSummary(class_332 ctx, AuditEntry entry, int x, int y) {
        // Sums positive and negative deltas separately. Example: +5, +3, -2 prints "+8 / -2", a
        // lone -2 prints "-2", and no changes or only zeros print "+0".
        long pos = 0, neg = 0;
        for (ItemChange c : entry.changes()) {
            if (c.delta() >= 0) pos += c.delta(); else neg += -c.delta();
        }
        int cx = x;
        if (pos > 0 || neg == 0) {
            String t = "+" + pos;
            ctx.method_51433(this.field_22793, t, cx, y, C_GREEN, false);
            cx += this.field_22793.method_1727(t);
        }
        if (neg > 0) {
            // The separator appears only when both parts are shown.
            if (pos > 0) {
                ctx.method_51433(this.field_22793, " / ", cx, y, C_GRAY, false);
                cx += this.field_22793.method_1727(" / ");
            }
            ctx.method_51433(this.field_22793, "-" + neg, cx, y, C_RED, false);
        }
    }

    // ========================================================================
    // 右栏：详情（方格）
    // ========================================================================

    private List<class_2561> renderDetail(class_332 ctx, int mx, int my) {
        // Returns the hovered cell's tooltip lines, or null, for the caller to draw last.
        final int x = this.field_2776;
        final int y = this.field_2800;
        int dx = x + DETAIL_X;
        int dxEnd = x + BG_W - 5;
        int dxw = dxEnd - dx;
        int dcy = y + CONTENT_TOP;
        int dcb = y + BG_H - FOOTER_H;
        List<AuditEntry> entries = data().entries();

        // Nothing is drawn and no tooltip is returned when nothing is selected.
        if (selectedIndex < 0 || selectedIndex >= entries.size()) return null;
        AuditEntry entry = entries.get(selectedIndex);

        // 标题行
        ctx.method_51439(this.field_22793, class_2561.method_43470(entry.playerName()), dx, dcy, C_ACCENT, false);
        // The full timestamp is right-aligned on the title line opposite the player name.
        class_2561 ts = class_2561.method_43470(FULL_TIME.format(Instant.ofEpochMilli(entry.time())));
        int tsw = this.field_22793.method_27525(ts);
        ctx.method_51439(this.field_22793, ts, dxEnd - tsw, dcy, C_GRAY, false);
        // The grid area starts 14 px below the title. The clip box and the scroll limit in
        // method_25401 both use this same offset.
        int sepY = dcy + 14;
        ctx.method_25294(dx, sepY - 3, dxEnd, sepY - 2, C_SLOT);

        // destroy
        if ("destroy".equals(entry.type())) {
            class_2561 m = class_2561.method_43469("screen.lingdi-renixn.destroyed_by", entry.playerName());
            ctx.method_51439(this.field_22793, m, dx, sepY + 4, C_RED, false);
            return null;
        }

        // The number of columns that fit, at least one. Example: (192 + 2) / 24 = 8 columns.
        int gridCols = Math.max(1, (dxw + 2) / CELL_STRIDE);
        List<class_2561> tip = null;
        ctx.method_44379(dx, sepY, dxEnd, dcb);
        // Content is drawn shifted up by detailScroll and is clipped to the area below the title.
        int drawY = sepY - detailScroll;

        // 插入物品
        if (!detailInserted.isEmpty()) {
            ctx.method_51439(this.field_22793,
                class_2561.method_43471("screen.lingdi-renixn.section_inserted"), dx, drawY, C_GREEN, false);
            // The heading takes 11 px. detailContentHeight adds the same 11 px per section and the
            // same 4 px gap after the inserted grid, so the two must stay in step.
            drawY += 11;
            Sec s = renderGrid(ctx, detailInserted, dx, drawY, gridCols, mx, my, sepY, dcb, true);
            drawY = s.nextY + 4;
            // tip keeps whichever section reports a hovered cell.
            if (s.tooltip != null) tip = s.tooltip;
        }
        // 取出物品
        if (!detailExtracted.isEmpty()) {
            ctx.method_51439(this.field_22793,
                class_2561.method_43471("screen.lingdi-renixn.section_extracted"), dx, drawY, C_RED, false);
            drawY += 11;
            Sec s = renderGrid(ctx, detailExtracted, dx, drawY, gridCols, mx, my, sepY, dcb, false);
            drawY = s.nextY;
            if (s.tooltip != null) tip = s.tooltip;
        }

        ctx.method_44380();
        return tip;
    }

    /**
     * Result of renderGrid: the y just below the grid and the hovered cell's tooltip, or null.
     */
    @Environment(EnvType.CLIENT)
        private record Sec(int nextY, List<class_2561> tooltip) {}

    /**
     * 方格渲染。
     * <p>每格：背景与边框 + 物品本体 + 下方数量文字。
     * 悬停时返回物品名称及数量作为 tooltip。
     *
     * @param inserted true=新增（绿色 +数），false=取出（红色 -数）
     */
    private Sec renderGrid(class_332 ctx, List<Cell> cells, int sx, int sy, int cols,
                           int mx, int my, int clipY, int clipBot, boolean inserted) {
        // Cells fill row by row. Example: with 8 columns, index 10 lands in row 1, column 2, at
        // (sx+48, sy+28).
        List<class_2561> tip = null;
        for (int i = 0; i < cells.size(); i++) {
            int col = i % cols;
            int row = i / cols;
            int cx = sx + col * CELL_STRIDE;
            int cy = sy + row * CELL_V_STRIDE;
            // Skips cells whose 28 px slot is wholly above or below the clip range.
            if (cy + CELL_V_STRIDE < clipY || cy > clipBot) continue;

            Cell cell = cells.get(i);

            // 方格背景
            ctx.method_25294(cx, cy, cx + CELL, cy + CELL, C_SLOT);
            ctx.method_49601(cx, cy, CELL, CELL, 0xFF15151A);

            // 物品
            ctx.method_51427(cell.stack(), cx + 1, cy + 1);

            // 数量（格子外）
            long amt = Math.abs(cell.delta());
            // The sign comes from the section and the number from the absolute delta, shortened by
            // compact.
            String label = (inserted ? "+" : "-") + compact(amt);
            int lw = this.field_22793.method_1727(label);
            // The label is centred under the 18 px cell, so a wide label extends past both sides.
            ctx.method_51433(this.field_22793, label, cx + (CELL - lw) / 2, cy + CELL + 1,
                inserted ? C_GREEN : C_RED, true);

            // 悬停
            if (mx >= cx && mx < cx + CELL && my >= Math.max(cy, clipY) && my < Math.min(cy + CELL, clipBot)) {
                tip = List.of(
                    cell.stack().method_7964(),
                    class_2561.method_43469(inserted
                            ? "screen.lingdi-renixn.inserted_detail"
                            : "screen.lingdi-renixn.extracted_detail",
                        amt));
            }
        }
        // Height uses ceiling division. Example: 10 cells in 8 columns make 2 rows, 56 px, so
        // nextY is sy+56.
        int rows = (cells.size() + cols - 1) / cols;
        int totalH = rows * CELL_V_STRIDE;
        return new Sec(sy + totalH, tip);
    }

    // ========================================================================
    // Footer
    // ========================================================================

    private void renderFooter(class_332 ctx, int mx, int my) {
        final int x = this.field_2776;
        final int y = this.field_2800;
        // The footer occupies the bottom 18 px of the panel.
        int fy = y + BG_H - FOOTER_H;
        ctx.method_25294(x, fy, x + BG_W, y + BG_H, C_HEADER);
        ctx.method_25294(x, fy, x + BG_W, fy + 1, 0x14FFFFFF);
        AuditScreenData p = data();
        // These button rectangles must match the hit tests in method_25402: the left one at x+6,
        // the right one at x+BG_W-22, each 16x12 at fy+3.
        drawPageButton(ctx, x + 6, fy + 3, "<", p.hasPrev(), mx, my);
        drawPageButton(ctx, x + BG_W - 6 - 16, fy + 3, ">", p.hasNext(), mx, my);
        // The page number is shown one-based, while data().page() is zero-based.
        class_2561 pm = class_2561.method_43469("screen.lingdi-renixn.page", p.page() + 1, p.pageCount());
        int pw = this.field_22793.method_27525(pm);
        ctx.method_51439(this.field_22793, pm, x + (BG_W - pw) / 2, fy + 5, C_GRAY, false);
    }

    private void drawPageButton(class_332 ctx, int bx, int by, String l, boolean en, int mx, int my) {
        // A disabled button never shows hover and draws its label in a dim grey.
        boolean hov = en && mx >= bx && mx < bx + 16 && my >= by && my < by + 12;
        ctx.method_25294(bx, by, bx + 16, by + 12, hov ? C_CARD_SEL : C_SLOT);
        ctx.method_49601(bx, by, 16, 12, C_BORDER);
        int c = en ? (hov ? C_ACCENT : C_TEXT) : 0xFF4A4A52;
        int lw = this.field_22793.method_1727(l);
        ctx.method_51433(this.field_22793, l, bx + (16 - lw) / 2, by + 2, c, false);
    }

    // ========================================================================
    // 输入
    // ========================================================================

    @Override
    public boolean method_25402(double mx, double my, int btn) {
        // Checks footer buttons first, then list rows. Anything else goes to the base screen.
        int x = this.field_2776, y = this.field_2800;
        int fy = y + BG_H - FOOTER_H;
        if (my >= fy + 3 && my < fy + 3 + 12) {
            // A click on a disabled direction falls through to the checks below.
            if (mx >= x + 6 && mx < x + 6 + 16 && data().hasPrev()) {
                requestPage(data().page() - 1);
                return true;
            }
            if (mx >= x + BG_W - 6 - 16 && mx < x + BG_W - 6 && data().hasNext()) {
                requestPage(data().page() + 1);
                return true;
            }
        }
        int lx = x + LIST_X, ly = y + CONTENT_TOP, lb = y + BG_H - FOOTER_H;
        if (mx >= lx && mx < lx + LIST_W && my >= ly && my < lb) {
            // The row under the cursor. Example: 30 px below the list top with listScroll 20 gives
            // (30+20)/24 = row 2. Clicks below the last row fail the size check and pass on.
            int idx = (int) ((my - ly + listScroll) / ROW_H);
            if (idx >= 0 && idx < data().entries().size()) {
                // Only the index changes here. The next render rebuilds the cells when
                // builtDetailFor no longer matches.
                selectedIndex = idx;
                detailScroll = 0;
                return true;
            }
        }
        return super.method_25402(mx, my, btn);
    }

    @Override
    public boolean method_25401(double mx, double my, double amt) {
        int x = this.field_2776, y = this.field_2800;
        int ly = y + CONTENT_TOP, lb = y + BG_H - FOOTER_H;
        // One wheel notch moves 12 px. The step is subtracted, so a positive amount lowers the
        // offset.
        int step = (int) (amt * 12);
        if (mx >= x + LIST_X && mx < x + LIST_X + LIST_W && my >= ly && my < lb) {
            // The limit is total row height minus the visible 164 px. Example: 10 entries give 240
            // - 164 = 76, and up to 6 entries never scroll.
            listScroll = clamp(listScroll - step, 0, Math.max(0, data().entries().size() * ROW_H - (lb - ly)));
            return true;
        }
        int dxEnd = x + BG_W - 5;
        if (mx >= x + DETAIL_X && mx < dxEnd && my >= ly && my < lb) {
            // The visible grid height is 164 - 14 = 150 px, the same area renderDetail clips to
            // below its title.
            detailScroll = clamp(detailScroll - step, 0, Math.max(0, detailContentHeight() - (lb - (ly + 14))));
            return true;
        }
        return super.method_25401(mx, my, amt);
    }

    /**
     * Recomputes the grid height with the same columns and spacing as renderDetail. Example: 10
     * inserted and 3 extracted in 8 columns give 11+56+4 + 11+28 = 110.
     */
    private int detailContentHeight() {
        int dxw = (this.field_2776 + BG_W - 5) - (this.field_2776 + DETAIL_X);
        int cols = Math.max(1, (dxw + 2) / CELL_STRIDE);
        int h = 0;
        if (!detailInserted.isEmpty())
            h += 11 + ((detailInserted.size() + cols - 1) / cols) * CELL_V_STRIDE + 4;
        if (!detailExtracted.isEmpty())
            h += 11 + ((detailExtracted.size() + cols - 1) / cols) * CELL_V_STRIDE;
        return h;
    }

    private void requestPage(int p) {
        // Packs the zero-based page index into a new buffer and sends it to the server on the
        // REQUEST_PAGE channel.
        class_2540 b = PacketByteBufs.create();
        b.method_10804(p);
        ClientPlayNetworking.send(AuditNetworking.REQUEST_PAGE, b);
    }

    // ========================================================================
    // 工具
    // ========================================================================

    private class_2561 relativeTime(long t) {
        // Age in milliseconds. A future time gives a negative age and reads as "just now".
        // Example: 7,200,000 ms shows 2 hours, and 2,592,000,000 ms (30 days) or more switches to
        // a plain date.
        long d = System.currentTimeMillis() - t;
        if (d < 60_000) return class_2561.method_43471("screen.lingdi-renixn.time.just_now");
        if (d < 3_600_000) return class_2561.method_43469("screen.lingdi-renixn.time.minutes", d / 60_000);
        if (d < 86_400_000) return class_2561.method_43469("screen.lingdi-renixn.time.hours", d / 3_600_000);
        if (d < 2_592_000_000L) return class_2561.method_43469("screen.lingdi-renixn.time.days", d / 86_400_000);
        return class_2561.method_43470(DATE_ONLY.format(Instant.ofEpochMilli(t)));
    }

    /**
     * If hi is below lo, lo wins. Callers pass max(0, ...) as hi, so the result is never negative.
     */
    private static int clamp(int v, int lo, int hi) { return Math.max(lo, Math.min(hi, v)); }

    private static String compact(long n) {
        // Examples: 999 stays "999", 1500 gives "1.5k", 25000 gives "25k", and 2,500,000 gives
        // "2.5m".
        if (n < 1_000) return Long.toString(n);
        if (n < 10_000) return String.format("%.1fk", n / 1000.0);
        if (n < 1_000_000) return (n / 1000) + "k";
        return String.format("%.1fm", n / 1_000_000.0);
    }

    /**
     * Both base drawing hooks are left empty, because method_25394 draws the whole panel itself.
     */
    @Override protected void method_2389(class_332 ctx, float d, int mx, int my) {}
    @Override protected void method_2388(class_332 ctx, int mx, int my) {}
}
