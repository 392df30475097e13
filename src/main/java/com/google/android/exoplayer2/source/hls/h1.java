/*
 * Gathers single-method callbacks for player, cache, text-input, shape, remote-binder,
 * network-error and deep-link interfaces into one class. Each method forwards its arguments to a
 * static method elsewhere and returns that result. Only callRemoteInterface and fromBundle read
 * the int given at construction, and the other seven ignore it. The two switches use separate
 * index sets, so a value meaningful to one method falls to the other method's default.
 */
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.Editable;
import android.view.SurfaceView;

import com.google.android.exoplayer2.Bundleable;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.analytics.PlayerId;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.CueGroup;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.cache.CacheKeyFactory;
import com.google.android.exoplayer2.util.DebugViewProvider;
import com.google.android.exoplayer2.util.TimestampAdjuster;
import com.google.android.exoplayer2.video.ColorInfo;
import com.google.android.exoplayer2.video.VideoSize;
import com.google.android.material.carousel.MaskableFrameLayout;
import com.google.android.material.shape.CornerSize;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.textfield.TextInputLayout;
import com.reyun.plugin.oaid.OAIDException;
import com.reyun.plugin.oaid.impl.AsusImpl;
import com.reyun.plugin.oaid.impl.FreemeImpl;
import com.reyun.plugin.oaid.impl.LenovoImpl;
import com.reyun.plugin.oaid.impl.MsaImpl;
import com.reyun.plugin.oaid.impl.OAIDService;
import com.reyun.plugin.oaid.impl.QikuImpl;
import com.reyun.plugin.oaid.impl.SamsungImpl;
import com.reyun.solar.engine.DeepLinkCallBack;
import com.reyun.solar.engine.core.SolarEngine;
import com.reyun.solar.engine.infos.DeeplinkInfo;
import com.reyun.solar.engine.network.Request;
import com.reyun.solar.engine.network.Response;
import com.reyun.solar.engine.network.VolleyError;
import com.reyun.solar.engine.setting.SettingManager;

import java.util.List;
import java.util.Map;

/* Implements several callback interfaces; where a method has variants, the index passed at construction picks one. */
public final class h1 implements HlsExtractorFactory, Bundleable.Creator, CacheKeyFactory, DebugViewProvider, ShapeAppearanceModel.CornerSizeUnaryOperator, TextInputLayout.LengthCounter, OAIDService.RemoteCaller, DeepLinkCallBack, Response.ErrorListener {
    /**
     * Final and read fresh by both switches on each call; it never changes after construction.
     */
    public final int w;

    /**
     * Any int is accepted without validation; values a switch does not list go to that switch's
     * default.
     */
    public h1(int i) {
        this.w = i;
    }

    /**
     * Ignores the index and returns MaskableFrameLayout.h1's result for the same corner size.
     */
    @Override // com.google.android.material.shape.ShapeAppearanceModel.CornerSizeUnaryOperator
    public final CornerSize apply(CornerSize cornerSize) {
        return MaskableFrameLayout.h1(cornerSize);
    }

    /**
     * The key comes entirely from CacheKeyFactory.w for this spec; the index plays no part.
     */
    @Override // com.google.android.exoplayer2.upstream.cache.CacheKeyFactory
    public final String buildCacheKey(DataSpec dataSpec) {
        return CacheKeyFactory.w(dataSpec);
    }

    @Override // com.reyun.plugin.oaid.impl.OAIDService.RemoteCaller
    public final String callRemoteInterface(IBinder iBinder) throws RemoteException, OAIDException {
        // Values 9 to 13 each call their own implementation class's static a(IBinder). Any other
        // value, including 1, 2 and 5 used by fromBundle, goes to the default class. No try block
        // is present, so the declared RemoteException and OAIDException reach the caller
        // unchanged.
        switch (this.w) {
            case 9:
                return AsusImpl.a(iBinder);
            case 10:
                return FreemeImpl.a(iBinder);
            case 11:
                return LenovoImpl.a(iBinder);
            case 12:
                return MsaImpl.a(iBinder);
            case 13:
                return QikuImpl.a(iBinder);
            default:
                return SamsungImpl.a(iBinder);
        }
    }

    @Override // com.google.android.material.textfield.TextInputLayout.LengthCounter
    public final int countLength(Editable editable) {
        // Ignores the index; the count is whatever TextInputLayout.h1 returns for this text.
        return TextInputLayout.h1(editable);
    }

    @Override // com.google.android.exoplayer2.source.hls.HlsExtractorFactory
    public final HlsMediaChunkExtractor createExtractor(Uri uri, Format format, List list, TimestampAdjuster timestampAdjuster, Map map, ExtractorInput extractorInput, PlayerId playerId) {
        // Passes all seven arguments in the same order to MediaParserHlsMediaChunkExtractor.w, and
        // no per-instance state is involved.
        return MediaParserHlsMediaChunkExtractor.w(uri, format, list, timestampAdjuster, map, extractorInput, playerId);
    }

    @Override // com.google.android.exoplayer2.Bundleable.Creator
    public final Bundleable fromBundle(Bundle bundle) {
        // Only 1, 2 and 5 have their own cases. An instance built with 3, 0 or 9 returns
        // VideoSize.w(bundle), for example.
        switch (this.w) {
            case 1:
                return Cue.w(bundle);
            case 2:
                return CueGroup.w(bundle);
            case 5:
                return ColorInfo.w(bundle);
            default:
                return VideoSize.w(bundle);
        }
    }

    @Override // com.google.android.exoplayer2.util.DebugViewProvider
    public final SurfaceView getDebugPreviewSurfaceView(int i, int i2) {
        // Both int arguments go unchanged to DebugViewProvider.h1, regardless of the index.
        return DebugViewProvider.h1(i, i2);
    }

    @Override // com.reyun.solar.engine.network.Response.ErrorListener
    public final void onErrorResponse(VolleyError volleyError, Request request) {
        // Hands the error and the request that failed to SettingManager.a; nothing is returned or
        // handled here.
        SettingManager.a(volleyError, request);
    }

    @Override // com.reyun.solar.engine.DeepLinkCallBack
    public final void onReceived(int i, DeeplinkInfo deeplinkInfo) {
        // Forwards the int code and the deep-link info to SolarEngine.a unchanged.
        SolarEngine.a(i, deeplinkInfo);
    }
}
