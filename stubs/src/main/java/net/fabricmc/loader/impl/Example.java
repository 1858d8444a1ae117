// Example run on the stand-in host: launches the mod, starts a server on a fresh world folder, and
// lets one player mark a chest, put items in, take some out, close it, and open the audit panel
// with the sneaking wand, printing the messages and the panel's text.
package net.fabricmc.loader.impl;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2281;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_332;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

public final class Example {
    private Example() {
    }

    public static void main(String[] args) throws IOException {
        Launch.launch();
        Path worldFolder = Path.of("world");
        if (Files.exists(worldFolder)) {
            try (Stream<Path> files = Files.walk(worldFolder)) {
                files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
            }
        }
        MinecraftServer server = new MinecraftServer(worldFolder);
        server.start();
        class_3222 steve = server.addPlayer("Steve");
        class_2338 chest = new class_2338(0, 64, 0);
        server.method_30002().method_8652(chest, class_2281.CHEST.method_9564(), 3);

        steve.method_6122(class_1268.MAIN_HAND, new class_1799(class_7923.field_41178.method_10223(new class_2960("lingdi-renixn", "territory_wand"))));
        steve.useBlock(chest, class_1268.MAIN_HAND);
        class_1799 wand = steve.method_5998(class_1268.MAIN_HAND);

        steve.method_6122(class_1268.MAIN_HAND, class_1799.field_8037);
        steve.useBlock(chest, class_1268.MAIN_HAND);
        steve.openInventory().method_5447(0, new class_1799(class_1802.field_20391, 32));
        steve.openInventory().method_5447(1, new class_1799(class_1802.field_8831, 16));
        steve.closeScreen();
        steve.useBlock(chest, class_1268.MAIN_HAND);
        steve.openInventory().method_5447(1, new class_1799(class_1802.field_8831, 4));
        steve.closeScreen();

        steve.method_6122(class_1268.MAIN_HAND, wand);
        steve.sneaking = true;
        steve.useBlock(chest, class_1268.MAIN_HAND);
        steve.messages.forEach(message -> System.out.println("[message] " + message));
        class_332 context = new class_332();
        steve.screen.method_25394(context, 0, 0, 0);
        System.out.println("[panel] " + String.join(" | ", context.texts));
        context.items.forEach(stack -> System.out.println("[panel item] " + class_7923.field_41178.method_10221(stack.method_7909())));
        server.stop();
    }
}
