/*
 * Android Application that builds the app's shared services once in onCreate and exposes them as
 * public fields through the static getInstance. The API client wraps two Retrofit services built
 * from ApiConfig's URLs, and the request proxy wraps that client. The Room cache and
 * DeviceProvider are created alongside them, while FileStorage and SchedulerProvider exist from
 * construction.
 */
package com.melrizo.player;

import android.app.Application;

import androidx.room.Room;

import app.api.ApiClient;
import app.api.PlayerService;
import app.api.RestApiClient;
import app.api.UrlService;
import app.playback.FileStorage;
import build.BuildInfo;

import com.melrizo.player.data.RequestProxy;
import com.melrizo.player.data.local.room.CacheDatabase;
import com.melrizo.player.util.ApiConfig;
import com.melrizo.player.view.base.ComponentProvider;

import device.DeviceProvider;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import scheduler.SchedulerProvider;

public class App extends Application implements ComponentProvider.Component {

    private static App instance;

    public ScreenManager screenManager;
    public ApiConfig config;
    public ApiClient api;
    public RequestProxy requests;
    public CacheDatabase cacheDatabase;
    public final FileStorage fileStorage = new FileStorage();
    public DeviceProvider deviceProvider;
    public final SchedulerProvider scheduler = new SchedulerProvider();

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so the constructors below can already reach getInstance; before onCreate it
        // returns null.
        instance = this;
        screenManager = new ScreenManager(this);
        config = new ApiConfig(this);
        api = new RestApiClient(config, service(config.apiUrl, PlayerService.class),
                service(config.smallUrlApiUrl, UrlService.class), new BuildInfo(getResources().getInteger(R.integer.build_type)));
        requests = new RequestProxy(api, config);
        // Room only builds the database object here and opens the file on first use.
        cacheDatabase = Room.databaseBuilder(this, CacheDatabase.class, "cache.db").build();
        deviceProvider = new DeviceProvider(fileStorage);
    }

    @Override
    public App getAppComponent() {
        return this;
    }

    /**
     * Each call builds a new Retrofit with Gson for bodies and RxJava2 so that interface methods
     * can return Single. baseUrl must end in a slash, or Retrofit rejects it, and relative paths
     * such as "api/v5.0/..." then resolve under it.
     */
    public static <T> T service(String baseUrl, Class<T> type) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(type);
    }
}
