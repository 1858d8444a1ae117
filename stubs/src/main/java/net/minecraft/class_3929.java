// Stand-in for Minecraft's HandledScreens (client): screen factories by handler type; opening
// builds the client's handler from the opening data through its type, then the screen.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerType;

public final class class_3929 {
    private static final Map<class_3917<?>, class_3930<?, ?>> PROVIDERS = new HashMap<>();

    private class_3929() {
    }

    public static <H extends class_1703, S extends class_465<H>> void method_17542(class_3917<? extends H> type, class_3930<H, S> provider) {
        PROVIDERS.put(type, provider);
    }

    public static class_3930<?, ?> provider(class_3917<?> type) {
        return PROVIDERS.get(type);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static class_465<?> open(class_3917<?> type, int syncId, class_1661 inventory, class_2561 title, class_2540 buf) {
        class_1703 handler = ((ExtendedScreenHandlerType<?>) type).create(syncId, inventory, buf);
        class_3930 provider = PROVIDERS.get(type);
        if (provider == null) {
            return null;
        }
        class_465<?> screen = provider.create(handler, inventory, title);
        // The window is a fixed 427 by 240 here, rather than the client's scaled size.
        screen.method_25423(427, 240);
        return screen;
    }

    public interface class_3930<H extends class_1703, S extends class_465<H>> {
        S create(H handler, class_1661 inventory, class_2561 title);
    }
}
