/*
 * Builds and holds one OkHttp client and a lazily created Retrofit instance for a single base URL.
 * Callers configure the nested Builder with a tag used as the base URL, an optional OkHttp
 * builder, converter and call adapter factories, plugins and event listener factories. build()
 * folds the plugins into the OkHttp builder as interceptors or configuration steps, then installs
 * one composite event listener factory over every collected listener factory. Constructing a
 * client also registers a provider that adds a fixed entry to the shared report parameters, once
 * across all instances. getRetrofit() builds Retrofit on first use from the stored client and
 * factory lists.
 */
package app.http;

import android.content.Context;

import app.http.hook.ClientConfigurer;
import app.http.hook.NamedComponent;
import app.http.hook.NetworkInterceptor;
import app.report2.ReportManager;
import app.strategy.StrategyInterceptor;
import welvatra.timing.CompositeEventListener;
import welvatra.timing.NetworkEventListener;
import welvatra.timing.ReportEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.EventListener;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * 服务客户端
 */
public class ServiceClient {
    /**
     * Copied from the builder's tag. Retrofit rejects a null value when getRetrofit() first runs,
     * and it also requires a base URL with path segments to end in '/'.
     */
    private final String baseUrl;

    private final String liteVersionKey = "lite_version";
    /**
     * Static, so one flag covers every ServiceClient instance. It is never reset, so registration
     * happens at most once for the life of the class.
     */
    private static final AtomicBoolean reportInfoRegistered = new AtomicBoolean(false);
    private final OkHttpClient okHttpClient;

    private Retrofit retrofit;

    private List<Converter.Factory> converterFactories;
    private List<CallAdapter.Factory> callAdapterFactories;

    /**
     * @param builder 构建参数类
     */
    private ServiceClient(Builder builder) {
        // The client is built once here, so interceptors or listener factories added to the
        // builder after construction never reach it.
        okHttpClient = builder.clientBuilder != null ? builder.clientBuilder.build() : new OkHttpClient();
        baseUrl = builder.tag;

        converterFactories = builder.converterFactories;
        callAdapterFactories = builder.callAdapterFactories;
        // 注册全局上报提供者
        registerReportInfo();
    }

    // 注册上报参数
    private void registerReportInfo() {
        // compareAndSet lets exactly one thread flip the flag, even when clients are constructed
        // concurrently; every later caller returns here.
        if (!reportInfoRegistered.compareAndSet(false, true)) {
            return;
        }
        // The lambda reads the instance field liteVersionKey, so the registered provider keeps a
        // reference to the first client constructed.
        ReportManager.getInstance().addReportInfoProvider(() -> {
            Map<String, Object> reportInfo = new HashMap<>();
            // Only the first ServiceClient constructed adds this provider to the shared ReportManager,
            // so building several clients registers this entry once.
            reportInfo.put(liteVersionKey, "1.5.5");
            return reportInfo;
        });
    }

    /**
     * Returns the client built in the constructor. The Retrofit call factory is consulted only
     * when that field is null, and the cast relies on getRetrofit() having passed an OkHttpClient
     * to Retrofit.
     */
    public OkHttpClient getOkHttpClient() {
        if (okHttpClient != null) {
            return okHttpClient;
        }
        return (OkHttpClient) getRetrofit().callFactory();
    }

    /**
     * synchronized makes the null check and the assignment atomic, so concurrent first calls build
     * only one Retrofit. If building throws, for example on a null or malformed base URL, the
     * field stays null and the next call tries again.
     */
    public synchronized Retrofit getRetrofit() {
        if (retrofit == null) {
            Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl(baseUrl);
            // Call adapter factories are added in list order and Retrofit asks them in that order,
            // so an earlier factory wins when two can handle the same return type.
            if (callAdapterFactories != null) {
                for (CallAdapter.Factory callAdapterFactory : callAdapterFactories) {
                    retrofitBuilder.addCallAdapterFactory(callAdapterFactory);
                }
            }
            // Retrofit tries converter factories in the order added, so caller factories take
            // precedence over the scalars and Gson factories appended below (Gson takes any type, so it goes last).
            if (converterFactories != null) {
                for (Converter.Factory converterFactory : converterFactories) {
                    retrofitBuilder.addConverterFactory(converterFactory);
                }
            }
            retrofitBuilder.addConverterFactory(ScalarsConverterFactory.create());
            retrofitBuilder.addConverterFactory(GsonConverterFactory.create());
            retrofit = retrofitBuilder.build();
        }
        return retrofit;
    }

    /**
     * {@link ServiceClient}的构建类
     */
    public static class Builder {

        // 用作Retrofit的baseUrl
        private String tag;

        /**
         * 数据转换器工厂集合
         *
         * @see Converter.Factory
         */
        private List<Converter.Factory> converterFactories;

        /**
         * 请求适配工厂集合
         *
         * @see CallAdapter.Factory
         */
        private List<CallAdapter.Factory> callAdapterFactories;

        /**
         * Caller-supplied OkHttp builder. build() creates a default one if none was set, then
         * appends plugin interceptors and the event listener factory to this same object, so the
         * caller's instance is changed.
         */
        private OkHttpClient.Builder clientBuilder;

        // 优先拦截器
        private Map<String, List<Object>> preInterceptors;

        // 滞后拦截器
        private Map<String, List<Object>> postInterceptors;

        // 插件
        private final List<Object> plugins = new ArrayList<>();

        private Context context;
        /**
         * Created in the constructor and kept so setReportEventListener can still reach it after
         * it has been placed in eventListenerFactories.
         */
        private final NetworkEventListener.ListenerFactory reportBuilder;

        /**
         * Filled in call order, with the report factory always first. build() wraps the whole list
         * in one composite factory.
         */
        private List<EventListener.Factory> eventListenerFactories;


        /**
         * @param context 用于构建网络上报的监听
         * @see NetworkEventListener.ListenerFactory
         */
        public Builder(Context context) {
            this.context = context;
            // 添加网络上报监听
            reportBuilder = new NetworkEventListener.ListenerFactory(context);
            addEventListenerFactory(reportBuilder);
        }


        /**
         * 设置用作baseUrl的tag
         *
         * @param tag 请求的基础地址
         */
        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * 配置请求的客户端相关，可以配置超时时间和使用自定义拦截器等Client属性。
         */
        public Builder setClientBuilder(OkHttpClient.Builder builder) {
            // OkHttp keeps a single event listener factory, and build() replaces it with the
            // composite one, so any factory already on the given builder is copied into the list
            // here to preserve it. Each call with a builder that carries a factory adds another
            // entry, and passing null leaves earlier entries in place.
            this.clientBuilder = builder;
            if (clientBuilder != null) {
                // 若有自定义的EventListener，则添加
                EventListener.Factory listenerFactory = clientBuilder.getEventListenerFactory$okhttp();
                if (listenerFactory != null) {
                    addEventListenerFactory(listenerFactory);
                }
            }
            return this;
        }

        /**
         * 构建请求客户端
         */
        public ServiceClient build() {
            // Each call appends to the same clientBuilder, so calling build() twice adds the
            // plugin interceptors a second time.
            if (clientBuilder == null) {
                clientBuilder = new OkHttpClient.Builder();
            }
            // 加载拦截链
            if (!plugins.isEmpty()) {
                // Plugins are applied in the order they were added, and OkHttp runs interceptors
                // in the order they are added. For a named component the sequence is: the pre list
                // stored under its name, its own configure step, its own interceptor wrapped in
                // StrategyInterceptor, then the post list. Pre entries therefore run before the
                // component's interceptor and post entries after it.
                for (Object plugin : plugins) {
                    // A plugin that is both an Interceptor and a NamedComponent takes only this
                    // branch, so its pre list, post list and configure step are all skipped.
                    if (plugin instanceof Interceptor) {
                        clientBuilder.addInterceptor((Interceptor) plugin);
                    } else if (plugin instanceof NamedComponent) {
                        NamedComponent component = (NamedComponent) plugin;
                        // When preInterceptors is unset or has no entry for the name, nothing is
                        // added before the component.
                        List<Object> interceptors = preInterceptors == null
                                ? null : preInterceptors.get(component.getName());
                        if (interceptors != null) {
                            applyPlugins(clientBuilder, interceptors);
                        }
                        if (plugin instanceof ClientConfigurer) {
                            ClientConfigurer configurer = (ClientConfigurer) plugin;
                            configurer.configure(clientBuilder);
                        }
                        if (plugin instanceof NetworkInterceptor) {
                            NetworkInterceptor interceptor = (NetworkInterceptor) plugin;
                            clientBuilder.addInterceptor(new StrategyInterceptor(interceptor));
                        }
                        interceptors = postInterceptors == null ? null : postInterceptors.get(component.getName());
                        if (interceptors != null) {
                            applyPlugins(clientBuilder, interceptors);
                        }
                    }
                }
            }
            // 设置事件监听
            clientBuilder.eventListenerFactory(new CompositeEventListener.CompositeEventListenerFactory(eventListenerFactories));
            return new ServiceClient(this);
        }

        /**
         * 设置自定义的{@see EventListener.Factory}, 事件监听
         *
         * @param factory 事件监听
         * @see EventListener
         */
        public Builder addEventListenerFactory(EventListener.Factory factory) {
            // Created lazily on the first add. Duplicates are kept, and entries stay in call
            // order.
            if (eventListenerFactories == null) {
                eventListenerFactories = new ArrayList<>();
            }
            eventListenerFactories.add(factory);
            return this;
        }

        /**
         * 设置网络上报监听器。
         */
        public Builder setReportEventListener(ReportEventListener listener) {
            // Delegates to the factory already registered in the constructor, so the call order
            // relative to addEventListenerFactory does not matter.
            reportBuilder.setReportEventListener(listener);
            return this;
        }

        /**
         * 在请求链中加入插件
         */
        public Builder addPlugin(NamedComponent plugin) {
            // Only NamedComponent is accepted here, but build() handles each entry by the
            // interfaces it implements at runtime.
            plugins.add(plugin);
            return this;
        }

        /**
         * Handles one level only. NamedComponent entries here are configured and wrapped like
         * top-level plugins, but their own pre and post lists are not looked up, and entries of
         * any other type are ignored.
         */
        private void applyPlugins(OkHttpClient.Builder clientBuilder, List<Object> pluginsToApply) {
            for (Object plugin : pluginsToApply) {
                if (plugin instanceof Interceptor) {
                    clientBuilder.addInterceptor((Interceptor) plugin);
                } else if (plugin instanceof NamedComponent) {
                    if (plugin instanceof ClientConfigurer) {
                        ClientConfigurer configurer = (ClientConfigurer) plugin;
                        configurer.configure(clientBuilder);
                    }
                    if (plugin instanceof NetworkInterceptor) {
                        NetworkInterceptor interceptor = (NetworkInterceptor) plugin;
                        clientBuilder.addInterceptor(new StrategyInterceptor(interceptor));
                    }
                }
            }
        }

    }
}
