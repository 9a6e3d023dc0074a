/*
 * An empty Glide module marked @GlideModule, so Glide's default configuration applies app-wide.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class MyAppGlideModule extends AppGlideModule {}
