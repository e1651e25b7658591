// Stand-in for the MaCore module framework's in-process router: finds the provider and action a request names and runs it.
package com.spinytech.macore.router;

import android.content.Context;

import com.spinytech.macore.MaAction;
import com.spinytech.macore.MaActionResult;
import com.spinytech.macore.MaApplication;
import com.spinytech.macore.MaProvider;

import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LocalRouter {

    /** 找不到 provider 或 action; 按应用的约定 1 为失败 */
    private static final int CODE_NOT_FOUND = 1;

    private static LocalRouter sInstance;

    private final MaApplication mApplication;
    private final HashMap<String, MaProvider> mProviders = new HashMap<>();
    private final ExecutorService mThreadPool = Executors.newCachedThreadPool();

    private LocalRouter(MaApplication application) {
        mApplication = application;
    }

    public static synchronized LocalRouter getInstance(MaApplication application) {
        if (sInstance == null) {
            sInstance = new LocalRouter(application);
        }
        return sInstance;
    }

    public synchronized void registerProvider(String providerName, MaProvider provider) {
        provider.loadActions();
        mProviders.put(providerName, provider);
    }

    /**
     * 同步 action 在调用线程执行; 异步 action 在工作线程执行, RouterResponse 读取时等待结果
     */
    public RouterResponse route(final Context context, RouterRequest request) {
        MaProvider provider;
        synchronized (this) {
            provider = mProviders.get(request.getProvider());
        }
        if (provider == null) {
            return new RouterResponse(new MaActionResult.Builder().code(CODE_NOT_FOUND)
                    .msg("Not found the provider: " + request.getProvider()).data("").build());
        }
        final MaAction action = provider.findAction(request.getAction());
        if (action == null) {
            return new RouterResponse(new MaActionResult.Builder().code(CODE_NOT_FOUND)
                    .msg("Not found the action: " + request.getAction()).data("").build());
        }
        final HashMap<String, String> data = request.getData();
        if (action.isAsync(context, data)) {
            return new RouterResponse(mThreadPool.submit(new Callable<MaActionResult>() {
                @Override
                public MaActionResult call() {
                    return action.invoke(context, data);
                }
            }));
        }
        return new RouterResponse(action.invoke(context, data));
    }
}
