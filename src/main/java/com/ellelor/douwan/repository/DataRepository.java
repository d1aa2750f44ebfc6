/*
 * Static holder that init sets up once with the application context. init builds a Retrofit client
 * over OkHttp, opens a Room database and opens the disk cache. getService hands out Retrofit API
 * proxies, creating one per interface and reusing it from serviceCache, and getDatabase returns
 * the Room instance. Both depend on init having run first, because retrofit and database stay null
 * until then.
 */
package com.ellelor.douwan.repository;

import android.arch.persistence.room.Room;
import android.content.Context;

import com.ellelor.douwan.repository.converter.JsonConverterFactory;
import com.ellelor.douwan.repository.interceptor.HeaderInterceptor;
import com.ellelor.douwan.repository.interceptor.LoggingInterceptor;
import com.ellelor.douwan.repository.cache.DiskCacheManager;
import com.ellelor.douwan.repository.database.SrDataBase;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 这个类用于初始化并提供网络接口、数据库和磁盘缓存
 */
public class DataRepository {

    static Retrofit retrofit;
    static SrDataBase database;
    static Context appContext;
    /**
     * Keyed by the interface class passed to getService, holding one proxy per interface.
     */
    static Map<Class, Object> serviceCache = new HashMap<>();

    public static SrDataBase getDatabase() {
        return database;
    }

    /**
     * Example: the first getService(UserApi.class) calls retrofit.create and stores the proxy, and
     * later calls return that same object. The unchecked cast matches because each entry was
     * created from its own key class.
     */
    public static <T> T getService(Class<T> clazz){
        Object serviceInstance;
        if(serviceCache.containsKey(clazz)){
            serviceInstance=serviceCache.get(clazz);
        }else{
            serviceInstance = retrofit.create(clazz);
            serviceCache.put(clazz,serviceInstance);
        }
        return (T) serviceInstance;
    }

    public static void init(Context context){
        // The application context is kept so the static field does not hold on to an Activity.
        appContext = context.getApplicationContext();
        initRetrofit();
        initDatabase(context);
        DiskCacheManager.getInstance().openCache(context);
    }

    private static void initRetrofit(){
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Uses a 60-second connect timeout. The header interceptor is added before the logging
        // interceptor, which is set to level NONE.
        builder.connectTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(new HeaderInterceptor())
                .addInterceptor(new LoggingInterceptor().setLevel(LoggingInterceptor.Level.NONE));
        // The douwan.server system property can override the base URL. Gson is registered before
        // JsonConverterFactory, and Retrofit uses the first converter that accepts a given type.
        retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("douwan.server", "https://www.quizapp.example"))
                .client(builder.build())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addConverterFactory(JsonConverterFactory.create())
                .build();
    }

    private static void initDatabase(Context context){
        // The database file is named douwan. Main-thread queries are allowed, which lets
        // UserInfoCache read all users synchronously. A missing migration drops and rebuilds the
        // tables, so stored rows are lost.
        database = Room.databaseBuilder(context, SrDataBase.class, "douwan")
                                            .allowMainThreadQueries()
                                            .fallbackToDestructiveMigration()
                                            .build();
    }
}
