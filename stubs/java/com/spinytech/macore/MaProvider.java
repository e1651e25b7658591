// Stand-in for the MaCore module framework's provider: a named set of router actions.
package com.spinytech.macore;

import java.util.HashMap;

public abstract class MaProvider {

    private final HashMap<String, MaAction> mActions = new HashMap<>();

    protected abstract void registerActions();

    public void registerAction(String actionName, MaAction action) {
        mActions.put(actionName, action);
    }

    public MaAction findAction(String actionName) {
        return mActions.get(actionName);
    }

    /** LocalRouter.registerProvider 时调用一次 */
    public void loadActions() {
        if (mActions.isEmpty()) {
            registerActions();
        }
    }
}
