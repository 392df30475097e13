/*
 * Accepts a file only when HarmonyOSCompatUtils.matchesFileName matches it against the name fixed
 * at construction.
 */
package com.norrarix.hyshow.utils;

import java.io.File;
import java.io.FileFilter;

public final class FileNameFilter implements FileFilter {
    public final String name;

    public FileNameFilter(String name) {
        this.name = name;
    }

    @Override // java.io.FileFilter
    public final boolean accept(File file) {
        return HarmonyOSCompatUtils.matchesFileName(file, this.name);
    }
}
