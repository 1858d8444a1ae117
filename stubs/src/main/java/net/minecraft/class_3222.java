// Stand-in for Minecraft's ServerPlayerEntity, with the player's actions as the game runs them
// (use a block, use the held item, break a block, close the screen) and the client's screen.
package net.minecraft;

import java.util.OptionalInt;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory;
import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    private final MinecraftServer server;
    private int screenHandlerSyncId;
    /** The screen this player's client shows, or null. */
    public class_465<?> screen;

    public class_3222(MinecraftServer server, class_3218 world, String name) {
        super(world, name);
        this.server = server;
    }

    @Override
    public MinecraftServer method_5682() {
        return server;
    }

    public class_3218 method_51469() {
        return (class_3218) world;
    }

    /** openHandledScreen: an open screen closes first; extended factories send their opening data to the client. */
    @Override
    public OptionalInt method_17355(class_3908 factory) {
        if (field_7512 != field_7498) {
            method_7346();
        }
        screenHandlerSyncId = screenHandlerSyncId % 100 + 1;
        class_1703 handler = factory.createMenu(screenHandlerSyncId, inventory, this);
        if (handler == null) {
            return OptionalInt.empty();
        }
        field_7512 = handler;
        if (factory instanceof ExtendedScreenHandlerFactory extended) {
            class_2540 buf = PacketByteBufs.create();
            extended.writeScreenOpeningData(this, buf);
            screen = class_3929.open(handler.method_17358(), screenHandlerSyncId, new class_1661(), factory.method_5476(), buf);
            ClientPlayNetworking.player = this;
        }
        return OptionalInt.of(screenHandlerSyncId);
    }

    /** closeHandledScreen: the client's screen goes away, then the server runs onHandledScreenClosed. */
    public void method_7346() {
        screen = null;
        method_14247();
    }

    /** onHandledScreenClosed. */
    public void method_14247() {
        field_7512 = field_7498;
    }

    /** The player uses a block: the event first; on PASS a container opens its screen, unless the player sneaks with an item in hand. */
    public class_1269 useBlock(class_2338 pos, class_1268 hand) {
        class_1269 result = UseBlockCallback.EVENT.invoker().interact(this, world, hand, new class_3965(pos));
        if (result == class_1269.field_5811 && !(sneaking && !method_5998(hand).method_7960())) {
            class_2680 state = world.method_8320(pos);
            class_1263 inventory = state.method_26204() instanceof class_2281 chest
                    ? class_2281.method_17458(chest, state, world, pos, false)
                    : state.method_26204() instanceof class_2336 ? null : world.method_8321(pos) instanceof class_1263 found ? found : null;
            if (inventory != null) {
                openContainer(inventory);
                result = class_1269.field_5812;
            }
        }
        server.runTasks();
        return result;
    }

    public void openContainer(class_1263 inventory) {
        method_17355(new class_3908() {
            @Override
            public class_1703 createMenu(int syncId, class_1661 playerInventory, class_1657 player) {
                return new class_1707(syncId, inventory);
            }

            @Override
            public class_2561 method_5476() {
                return class_2561.method_43471("container.chest");
            }
        });
    }

    /** The player uses the held item in the air. */
    public class_1269 useItem(class_1268 hand) {
        class_1269 result = method_5998(hand).method_7909().method_7836(world, this, hand).method_5467();
        server.runTasks();
        return result;
    }

    /** The player breaks a block: the event first; the block goes unless a listener cancels. */
    public boolean breakBlock(class_2338 pos) {
        boolean broken = PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(world, this, pos, world.method_8320(pos), world.method_8321(pos));
        if (broken) {
            world.method_8650(pos, false);
        }
        server.runTasks();
        return broken;
    }

    /** The player closes the open screen. */
    public void closeScreen() {
        method_7346();
        server.runTasks();
    }

    /** The inventory of the open container screen. */
    public class_1263 openInventory() {
        return ((class_1707) field_7512).inventory;
    }
}
