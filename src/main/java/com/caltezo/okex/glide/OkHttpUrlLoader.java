/*
 * Plugs OkHttp into Glide's stream loading for GlideUrl models. The Factory holds one
 * OkHttpClient, either passed in or built by createClient, and each build call wraps that same
 * client in a new OkHttpUrlLoader. Each loader then makes a new OkHttpStreamFetcher for every
 * model it is asked to fetch. Because teardown does nothing, the factory never shuts the client
 * down.
 */
package com.caltezo.okex.glide;

import android.content.Context;

import com.bumptech.glide.integration.okhttp3.OkHttpStreamFetcher;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

import java.io.InputStream;

import okhttp3.OkHttpClient;

public class OkHttpUrlLoader implements StreamModelLoader<GlideUrl> {

    private final OkHttpClient client;

    public OkHttpUrlLoader(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(GlideUrl model, int width, int height) {
        // Width and height are ignored, so the fetcher reads the full resource at the model's URL.
        return new OkHttpStreamFetcher(client, model);
    }

    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {

        private OkHttpClient client;

        public Factory() {
            this(createClient());
        }

        public Factory(OkHttpClient client) {
            this.client = client;

        }

        @Override
        public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
            return new OkHttpUrlLoader(client);
        }

        @Override
        public void teardown() {
            // No-op.
        }
    }

    // Uses the platform's default certificate and hostname checks.
    public static OkHttpClient createClient() {
        return new OkHttpClient.Builder().build();
    }

}
