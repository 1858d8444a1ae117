// Stand-in for Minecraft's World: block states and block entities by position, and which chunks
// are loaded (all, unless a run unloads one).
package net.minecraft;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class class_1937 {
    public final boolean field_9236;
    private final class_5321<class_1937> key;
    private final Map<class_2338, class_2680> states = new HashMap<>();
    private final Map<class_2338, class_2586> blockEntities = new HashMap<>();
    private final Set<Long> unloadedChunks = new HashSet<>();

    public class_1937(class_5321<class_1937> key, boolean isClient) {
        this.key = key;
        this.field_9236 = isClient;
    }

    public class_2680 method_8320(class_2338 pos) {
        return states.getOrDefault(pos, class_2248.AIR.method_9564());
    }

    public class_2586 method_8321(class_2338 pos) {
        return blockEntities.get(pos);
    }

    public class_5321<class_1937> method_27983() {
        return key;
    }

    public boolean method_8393(int chunkX, int chunkZ) {
        return !unloadedChunks.contains(chunkKey(chunkX, chunkZ));
    }

    /** setBlockState: places the state, with a new block entity when the block has one. */
    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        states.put(pos, state);
        blockEntities.remove(pos);
        class_2586 blockEntity = state.method_26204().createBlockEntity();
        if (blockEntity != null) {
            blockEntities.put(pos, blockEntity);
        }
        return true;
    }

    /** removeBlock: air in place of the block, its block entity and contents gone. */
    public boolean method_8650(class_2338 pos, boolean move) {
        return method_8652(pos, class_2248.AIR.method_9564(), 3);
    }

    public void setChunkLoaded(int chunkX, int chunkZ, boolean loaded) {
        if (loaded) {
            unloadedChunks.remove(chunkKey(chunkX, chunkZ));
        } else {
            unloadedChunks.add(chunkKey(chunkX, chunkZ));
        }
    }

    private static long chunkKey(int chunkX, int chunkZ) {
        return (long) chunkX << 32 | chunkZ & 0xFFFFFFFFL;
    }
}
