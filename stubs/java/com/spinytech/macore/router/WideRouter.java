// Stand-in for the MaCore module framework's cross-process router: records each process's router service (one process here).
package com.spinytech.macore.router;

import java.util.HashMap;

public class WideRouter {

    private static final HashMap<String, Class<? extends LocalRouterConnectService>> sLocalRouterClasses = new HashMap<>();

    public static void registerLocalRouter(String processName, Class<? extends LocalRouterConnectService> targetClass) {
        sLocalRouterClasses.put(processName, targetClass);
    }
}
