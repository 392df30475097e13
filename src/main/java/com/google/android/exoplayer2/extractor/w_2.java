/*
 * Builds the extractor array for one container format, chosen once per instance. The int given to
 * the constructor is kept in a final field, and each createExtractors call switches on it to pick
 * which extractor class's static factory runs. Every call returns that factory's result directly.
 */
package com.google.android.exoplayer2.extractor;

import com.google.android.exoplayer2.extractor.amr.AmrExtractor;
import com.google.android.exoplayer2.extractor.flac.FlacExtractor;
import com.google.android.exoplayer2.extractor.flv.FlvExtractor;
import com.google.android.exoplayer2.extractor.mkv.MatroskaExtractor;
import com.google.android.exoplayer2.extractor.mp3.Mp3Extractor;
import com.google.android.exoplayer2.extractor.mp4.FragmentedMp4Extractor;
import com.google.android.exoplayer2.extractor.mp4.Mp4Extractor;
import com.google.android.exoplayer2.extractor.ogg.OggExtractor;
import com.google.android.exoplayer2.extractor.ts.Ac3Extractor;
import com.google.android.exoplayer2.extractor.ts.Ac4Extractor;
import com.google.android.exoplayer2.extractor.ts.AdtsExtractor;
import com.google.android.exoplayer2.extractor.ts.PsExtractor;
import com.google.android.exoplayer2.extractor.ts.TsExtractor;
import com.google.android.exoplayer2.extractor.wav.WavExtractor;

/* Extractors factory whose created extractors are chosen by the index passed at construction. */
public final class w_2 implements ExtractorsFactory {
    /**
     * Final and set only in the constructor, so every createExtractors call on one instance takes
     * the same branch.
     */
    public final int w;

    /**
     * No range check here; any int is accepted, and values outside 0 to 13 reach the default case.
     */
    public w_2(int i) {
        this.w = i;
    }

    @Override // com.google.android.exoplayer2.extractor.ExtractorsFactory
    public final Extractor[] createExtractors() {
        // Nothing is cached, so each call invokes the chosen static factory again.
        switch (this.w) {
            // Case 0 calls ExtractorsFactory's own static w() rather than a single format's class.
            case 0:
                return ExtractorsFactory.w();
            case 1:
                return AmrExtractor.w();
            case 2:
                return FlacExtractor.w();
            case 3:
                return FlvExtractor.w();
            case 4:
                return MatroskaExtractor.w();
            case 5:
                return Mp3Extractor.w();
            case 6:
                return FragmentedMp4Extractor.w();
            case 7:
                // This is the only branch that calls a method named h1 instead of w.
                return Mp4Extractor.h1();
            case 8:
                return OggExtractor.w();
            case 9:
                return Ac3Extractor.w();
            case 10:
                return Ac4Extractor.w();
            case 11:
                return AdtsExtractor.w();
            case 12:
                return PsExtractor.w();
            case 13:
                return TsExtractor.w();
            // Catches 14 and every other value, including negatives: new w_2(-1) and new w_2(99)
            // both return WavExtractor.w()'s result.
            default:
                return WavExtractor.w();
        }
    }
}
