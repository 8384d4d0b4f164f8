package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.manager.RequestManagerRetriever;
import com.dalmetra.com.util.GlideRequestManager;

import java.util.Collections;
import java.util.Set;

/**
 * The app's Glide module as Glide's annotation processor generates it (Glide finds it by this name):
 * its request manager factory makes {@link GlideRequestManager}s, which {@code GlideUtils.with} relies on.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {

    public GeneratedAppGlideModuleImpl(Context context) {
    }

    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return GlideRequestManager::new;
    }
}
