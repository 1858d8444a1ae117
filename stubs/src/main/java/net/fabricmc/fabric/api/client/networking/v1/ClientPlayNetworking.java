// Stand-in for Fabric API's ClientPlayNetworking: the client's packet goes to the server's receiver
// for the client's player (the player whose client last opened a screen).
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

public final class ClientPlayNetworking {
    public static class_3222 player;

    private ClientPlayNetworking() {
    }

    public static void send(class_2960 channel, class_2540 buf) {
        ServerPlayNetworking.receive(player, channel, buf);
    }
}
