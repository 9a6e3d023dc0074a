package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import dorbevio.turizmo.rinkodara.com.turizmogidas.GlideRequests;
import dorbevio.turizmo.rinkodara.com.turizmogidas.MyAppGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * Hand-written in place of the class Glide's annotation processor would generate (the processor is
 * not run in this build). Glide looks it up by name at start-up: it forwards to the app's
 * MyAppGlideModule and makes every request manager a GlideRequests, which GlideApp relies on.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final MyAppGlideModule appGlideModule;

    /**
     * Glide creates this class by reflection through a constructor taking one Context, so this
     * signature has to stay.
     */
    public GeneratedAppGlideModuleImpl(Context context) {
        appGlideModule = new MyAppGlideModule();
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    /**
     * The app module decides whether modules declared in the manifest are loaded as well.
     */
    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    /**
     * Nothing is excluded, so every library module Glide finds stays registered.
     */
    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // Every RequestManager Glide builds comes from here. A plain RequestManager would break
        // the GlideRequests casts GlideApp makes.
        return new RequestManagerRetriever.RequestManagerFactory() {
            @NonNull
            @Override
            public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                                        @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
                return new GlideRequests(glide, lifecycle, treeNode, context);
            }
        };
    }
}
