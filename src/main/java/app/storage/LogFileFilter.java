/*
 * Filename filter whose accept delegates to one of two logger predicates, chosen by a mode fixed
 * at construction.
 */
package app.storage;

import com.reyun.solar.engine.utils.SolarEngineFileLogger;

import java.io.File;
import java.io.FilenameFilter;

public final class LogFileFilter implements FilenameFilter {
    public final int mode;

    public LogFileFilter(int mode) {
        this.mode = mode;
    }

    @Override
    public final boolean accept(File file, String name) {
        // Mode 0 selects b, and every other value, negatives included, selects a.
        switch (this.mode) {
            case 0:
                return SolarEngineFileLogger.b(file, name);
            default:
                return SolarEngineFileLogger.a(file, name);
        }
    }
}
