// Stand-in of the host's API for this mod.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

// A fixed-width font: every character advances 6 pixels and a line is 9 pixels high.
public class Font {
    private static final int CHAR_WIDTH = 6;

    // The mod reads the line height under these four names.
    public final int f_92710_ = 9;
    public final int f_92713_ = 9;
    public final int f_92714_ = 9;
    public final int f_92598_ = 9;

    public int m_92895_(String text) {
        return text == null ? 0 : text.length() * CHAR_WIDTH;
    }

    public int m_92852_(Component text) {
        return m_92895_(text.getString());
    }

    public String m_92834_(String text, int maxWidth) {
        return text.substring(0, Math.min(text.length(), Math.max(0, maxWidth / CHAR_WIDTH)));
    }

    public List<FormattedCharSequence> m_92923_(Component text, int maxWidth) {
        // Nothing draws the lines; their count is what layouts read, and each keeps its text (its toString).
        List<FormattedCharSequence> lines = new ArrayList<>();
        wrap(text.getString(), maxWidth).forEach(line -> lines.add(new FormattedCharSequence() {
            @Override
            public String toString() {
                return line;
            }
        }));
        return lines;
    }

    public int m_92920_(String text, int maxWidth) {
        return f_92710_ * wrap(text, maxWidth).size();
    }

    // Breaks at spaces and newlines so that each line fits maxWidth; a word longer than a line keeps a line of its own.
    private List<String> wrap(String text, int maxWidth) {
        List<String> lines = new ArrayList<>();
        for (String paragraph : text.split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ")) {
                if (line.length() > 0 && m_92895_(line + " " + word) > maxWidth) {
                    lines.add(line.toString());
                    line.setLength(0);
                } else if (line.length() > 0) {
                    line.append(' ');
                }
                line.append(word);
            }
            lines.add(line.toString());
        }
        return lines;
    }
}
