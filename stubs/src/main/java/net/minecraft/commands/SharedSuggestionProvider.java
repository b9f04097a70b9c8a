// Stand-in of the host's API for this mod.
package net.minecraft.commands;

import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import net.minecraft.resources.ResourceLocation;

public interface SharedSuggestionProvider {
    static CompletableFuture<Suggestions> m_82970_(Iterable<String> candidates, SuggestionsBuilder builder) {
        String remaining = builder.getRemaining().toLowerCase(Locale.ROOT);
        for (String candidate : candidates) {
            if (candidate.toLowerCase(Locale.ROOT).startsWith(remaining)) builder.suggest(candidate);
        }
        return builder.buildFuture();
    }

    // A location matches on its full text, or on its path alone when the typed text names no namespace.
    static CompletableFuture<Suggestions> m_82957_(Stream<ResourceLocation> candidates, SuggestionsBuilder builder) {
        String remaining = builder.getRemaining().toLowerCase(Locale.ROOT);
        candidates.forEach(id -> {
            if (id.toString().startsWith(remaining) || (remaining.indexOf(':') < 0 && id.m_135815_().startsWith(remaining))) {
                builder.suggest(id.toString());
            }
        });
        return builder.buildFuture();
    }
}
