// Stand-in of the host's API for this mod.
package com.mojang.logging;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogUtils {
    // Named after the calling class, which is the frame just above this method.
    public static Logger getLogger() {
        String caller = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE)
                .walk(frames -> frames.skip(1).findFirst().map(f -> f.getClassName()).orElse("minecraft"));
        return LoggerFactory.getLogger(caller);
    }
}
