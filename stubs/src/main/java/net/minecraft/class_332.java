// Stand-in for Minecraft's DrawContext (client): records the text, items and tooltip drawn, leaving
// out what falls outside the scissor.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_332 {
    public final List<String> texts = new ArrayList<>();
    public final List<class_1799> items = new ArrayList<>();
    public final List<String> tooltip = new ArrayList<>();
    private int[] scissor;

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
    }

    public void method_49601(int x, int y, int width, int height, int color) {
    }

    public int method_51439(class_327 renderer, class_2561 text, int x, int y, int color, boolean shadow) {
        return method_51433(renderer, text.toString(), x, y, color, shadow);
    }

    public int method_51433(class_327 renderer, String text, int x, int y, int color, boolean shadow) {
        if (visible(y)) {
            texts.add(text);
        }
        return x + renderer.method_1727(text);
    }

    public void method_51427(class_1799 stack, int x, int y) {
        if (visible(y)) {
            items.add(stack);
        }
    }

    public void method_51434(class_327 renderer, List<class_2561> lines, int x, int y) {
        lines.forEach(line -> tooltip.add(line.toString()));
    }

    /**
     * Only the vertical bounds are kept, and for one region at a time, while Minecraft stacks
     * nested scissors and also clips horizontally.
     */
    public void method_44379(int x1, int y1, int x2, int y2) {
        scissor = new int[] {y1, y2};
    }

    public void method_44380() {
        scissor = null;
    }

    private boolean visible(int y) {
        return scissor == null || y + 8 > scissor[0] && y < scissor[1];
    }
}
