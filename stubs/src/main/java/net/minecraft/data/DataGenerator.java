// Stand-in of the host's API for this mod.
package net.minecraft.data;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class DataGenerator {
    private final PackOutput packOutput;
    private final List<DataProvider> providersToRun = new ArrayList<>();

    public DataGenerator(Path outputFolder) {
        this.packOutput = new PackOutput(outputFolder);
    }

    public PackOutput getPackOutput() {
        return packOutput;
    }

    public <T extends DataProvider> T addProvider(boolean run, T provider) {
        if (run) {
            providersToRun.add(provider);
        }
        return provider;
    }

    // Runs every provider that was added to run, waiting for each one's files.
    public void m_123917_() {
        for (DataProvider provider : providersToRun) {
            provider.m_213708_(CachedOutput.f_236016_).join();
        }
    }
}
