package com.jalbenia.weexapplication.utils;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Lets Glide's annotation processor generate GlideApp in this package.
 */
@GlideModule
public class AppGlideModuleImpl extends AppGlideModule {
}
