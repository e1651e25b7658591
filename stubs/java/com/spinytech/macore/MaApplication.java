// Stand-in for the MaCore module framework's Application: per-process ApplicationLogic registration and start-up.
package com.spinytech.macore;

import android.app.ActivityManager;
import android.app.Application;
import android.content.res.Configuration;

import com.spinytech.macore.multiprocess.BaseApplicationLogic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class MaApplication extends Application {

    private static MaApplication sInstance;

    /** 注册的 ApplicationLogic: 进程名, 优先级, 类 */
    private final List<LogicEntry> mLogicEntries = new ArrayList<>();
    /** 当前进程中创建的 ApplicationLogic */
    private final List<BaseApplicationLogic> mLogics = new ArrayList<>();

    public static MaApplication getMaApplication() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        initializeAllProcessRouter();
        initializeLogic();
        createLogics();
    }

    public abstract void initializeAllProcessRouter();

    protected abstract void initializeLogic();

    /**
     * Nothing in this stub calls needMultipleProcess, unlike MaCore, whose onCreate starts its
     * cross-process router service when this returns true.
     */
    public abstract boolean needMultipleProcess();

    protected void registerApplicationLogic(String processName, int priority,
                                            Class<? extends BaseApplicationLogic> logicClass) {
        mLogicEntries.add(new LogicEntry(processName, priority, logicClass));
    }

    /**
     * 按优先级(高者先)创建注册给当前进程的 ApplicationLogic 并调用 onCreate
     */
    private void createLogics() {
        String suffix = processSuffix(getCurrentProcessName());
        List<LogicEntry> entries = new ArrayList<>();
        for (LogicEntry entry : mLogicEntries) {
            if (processSuffix(entry.processName).equals(suffix)) {
                entries.add(entry);
            }
        }
        Collections.sort(entries, new Comparator<LogicEntry>() {
            @Override
            public int compare(LogicEntry a, LogicEntry b) {
                return b.priority - a.priority;
            }
        });
        for (LogicEntry entry : entries) {
            try {
                BaseApplicationLogic logic = entry.logicClass.newInstance();
                logic.setApplication(this);
                mLogics.add(logic);
            } catch (InstantiationException | IllegalAccessException e) {
                throw new RuntimeException("cannot create " + entry.logicClass.getName(), e);
            }
        }
        for (BaseApplicationLogic logic : mLogics) {
            logic.onCreate();
        }
    }

    private String getCurrentProcessName() {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid && info.processName != null) {
                    return info.processName;
                }
            }
        }
        return getApplicationInfo().processName;
    }

    /**
     * 主进程为 "", 其他进程为 ':' 之后的部分 (如 "message")
     */
    private String processSuffix(String processName) {
        if (processName == null) {
            return "";
        }
        int index = processName.indexOf(':');
        return index < 0 ? "" : processName.substring(index + 1);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        for (BaseApplicationLogic logic : mLogics) {
            logic.onTerminate();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        for (BaseApplicationLogic logic : mLogics) {
            logic.onLowMemory();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        for (BaseApplicationLogic logic : mLogics) {
            logic.onTrimMemory(level);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (BaseApplicationLogic logic : mLogics) {
            logic.onConfigurationChanged(newConfig);
        }
    }

    private static class LogicEntry {
        final String processName;
        final int priority;
        final Class<? extends BaseApplicationLogic> logicClass;

        LogicEntry(String processName, int priority, Class<? extends BaseApplicationLogic> logicClass) {
            this.processName = processName;
            this.priority = priority;
            this.logicClass = logicClass;
        }
    }
}
