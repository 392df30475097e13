package com.norrarix.hyshow.utils;

import com.bumptech.glide.request.RequestOptions;

/**
 * The request options type of the app's Glide API (GlideRequests stores its defaults as one).
 */
public final class GlideOptions extends RequestOptions {
}
