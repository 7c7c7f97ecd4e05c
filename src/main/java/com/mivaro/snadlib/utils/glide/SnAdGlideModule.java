package com.mivaro.snadlib.utils.glide;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module; Glide's annotation processor generates GlideApp from it in this package.
 */
@GlideModule
public final class SnAdGlideModule extends AppGlideModule {

    /**
     * No Glide modules are declared in the manifest, so it is not read.
     */
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
