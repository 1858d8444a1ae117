// Stand-in for Minecraft's PlayerEntity: name, UUID, permission level, sneaking, eye position and
// look direction, hands, open screen handler, and the messages sent to the player.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public abstract class class_1657 extends class_1297 {
    private final GameProfile profile;
    public final class_1661 inventory = new class_1661();
    public final class_1703 field_7498 = new class_1707(0, null);
    public class_1703 field_7512 = field_7498;
    public final List<class_2561> messages = new ArrayList<>();
    public int permissionLevel;
    public boolean sneaking;
    public class_243 eyePos = new class_243(0.5, 1.62, 0.5);
    public class_243 look = new class_243(0, 0, 1);

    protected class_1657(class_1937 world, String name) {
        super(world);
        // Offline players get a UUID made from their name, as the game makes it.
        profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
    }

    public UUID method_5667() {
        return profile.getId();
    }

    public GameProfile method_7334() {
        return profile;
    }

    public class_1799 method_5998(class_1268 hand) {
        return hand == class_1268.MAIN_HAND ? inventory.mainHand : inventory.offHand;
    }

    public void method_6122(class_1268 hand, class_1799 stack) {
        if (hand == class_1268.MAIN_HAND) {
            inventory.mainHand = stack;
        } else {
            inventory.offHand = stack;
        }
    }

    public boolean method_5715() {
        return sneaking;
    }

    /**
     * Only records the message and ignores overlay, which in Minecraft shows the message above the
     * hotbar instead of in chat.
     */
    public void method_7353(class_2561 message, boolean overlay) {
        messages.add(message);
    }

    public boolean method_5687(int level) {
        return permissionLevel >= level;
    }

    public class_243 method_33571() {
        return eyePos;
    }

    /**
     * Ignores tickDelta and returns the set vector, unlike Minecraft, which interpolates the
     * rotation.
     */
    public class_243 method_5828(float tickDelta) {
        return look;
    }

    public abstract MinecraftServer method_5682();

    public abstract OptionalInt method_17355(class_3908 factory);
}
