package com.dratelor.play.ui;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.draneto.CloudSee.play.R;
import com.dratelor.base.utils.MyLog;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.base.utils.SuperFileUtils;
import com.dratelor.base.view.TopBarLayout;
import com.dratelor.play.bean.Channel;
import com.dratelor.play.bean.Device;
import com.dratelor.play.tools.PlayConsts;
import com.dratelor.play.tools.PlaySettings;
import com.dratelor.play.tools.PlayUtil;
import com.dratelor.play.view.MyPagerAdp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Playback screen that keeps one Channel per play window, addressed by its position in
 * channelList, and reacts to surface lifecycle events from PlayWindowManager.
 */
public class JVPlayActivity extends PlayActivity implements PlayWindowManager.OnUiListener {
    public static int playFlag = -1;
    /***************** UI *****************/
    private TopBarLayout mTopBarView;
    private RelativeLayout playHorRL, playVerRL;
    private GridView multiScreenGridView;
    private ImageView fullScreenIV;
    private static int CURRENT_SCREEN_COUNT = 1;
    private int lastClickIndex;
    private int currentPageIndex;
    private boolean isFullScreen;
    private MyViewPager playViewPager;
    private int deviceIndex;
    private int channelIndex;
    private ImageView leftSingleSoundTrack, rightSingleSoundTrack;
    private int[] leftSoundTrackImgArray = {R.drawable.img_soundtrack_left_0,
            R.drawable.img_soundtrack_left_1, R.drawable.img_soundtrack_left_2,
            R.drawable.img_soundtrack_left_3, R.drawable.img_soundtrack_left_4,
            R.drawable.img_soundtrack_left_5, R.drawable.img_soundtrack_left_6};
    private int[] rightSoundTrackImgArray = {R.drawable.img_soundtrack_right_0,
            R.drawable.img_soundtrack_right_1, R.drawable.img_soundtrack_right_2,
            R.drawable.img_soundtrack_right_3, R.drawable.img_soundtrack_right_4,
            R.drawable.img_soundtrack_right_5, R.drawable.img_soundtrack_right_6};
    /****************** 数据 ******************/
    private ArrayList<Device> deviceList;
    private ArrayList<Channel> channelList;
    private ArrayList<Channel> currentPageChannelList;
    private PlayWindowManager manager;
    /******************* 辅助手势 *****************************/
    protected RelativeLayout horPlayHelp;
    private List<View> horpics;
    private MyPagerAdp horadp;
    private ViewPager horViewPager;
    private int flag;

    /******************* -----surface生命周期----- *****************************/
    @Override
    public void onLifecycle(int index, int state, Surface surface, int width, int height) {
        Channel channel = channelList.get(index);
        // 区分当前屏surface和非当前屏surface
        boolean isCurrent = false;
        // A surface counts as current only if its index matches a channel on the visible page.
        // This decides between resuming now and connecting later in the background.
        for (int j = 0; j < currentPageChannelList.size(); j++) {
            if (index == currentPageChannelList.get(j).getIndex()) {
                isCurrent = true;
                break;
            }
        }

        switch (state) {

            // State 1 is surface creation. The surface is stored on the channel first, because
            // resumeChannel and connect read it from there.
            case 1:

                MyLog.e("JVPlayActivity", "AboutPlay_surface created:index=" + index + ", isFromCurrent="
                        + isCurrent);
                MyLog.e("JVPlayActivity",
                        "8mmnnklkl-STATUS_CREATED,index=" + index + ";\nSurfaceWidth="
                                + channel.getSurfaceView().getWidth() + ";SurfaceHeight="
                                + channel.getSurfaceView().getHeight());
                // 创建surface
                channel.setSurface(surface);// 给通道设置surface

                // For a visible window, resumeChannel either resumes rendering or connects with
                // this surface. The 200 ms sleep then blocks the thread that delivered the
                // callback.
                if (isCurrent) {// 播放连接过程可见屏幕内，连接surface;
                    // 当前surface，resume
                    resumeChannel(channel);
                    MyLog.e("JVPlayActivity", "surface created:index=" + index + ",resumeChannel");
                    try {
                        Thread.sleep(200);
                    } catch (Exception e) {
                    }
                } else if (1 == CURRENT_SCREEN_COUNT) {
                    // In single-screen mode, a channel off the visible page that is not yet
                    // connected is connected on a new thread after 500 ms. It connects without a
                    // surface.
                    if (!channel.isConnected()) {
                        // 非当前surface，延时后连接
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    sleep(500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                MyLog.e("JVPlayActivity",
                                        "surface created:index=" + channel.getIndex()
                                                + ",connectChannel");
                                // With isStart false, connectDevice gets a null surface, and on
                                // success the channel is marked as not playing directly.
                                connect(channel.getParent(), channel, false, false, false);
                                MyLog.e("yuyuyu1", "surface create 调用连接");
                            }

                        }.start();
                    }
                }
                break;

            // State 2 records the new surface and its size as the last port size, and resets the
            // port offset to 0,0.
            case 2:
                // 切换surface
                MyLog.e("JVPlayActivity", "surface changed:index=" + index + ",do nothing");

                channel.setSurface(surface);
                channel.setLastPortWidth(width);
                channel.setLastPortHeight(height);
                channel.setLastPortLeft(0);
                channel.setLastPortBottom(0);
                break;
            // State 3 clears the surface and pauses the channel. A channel that is still
            // connecting is not stopped here, since pauseChannel acts only on connected channels.
            case 3:
                // 销毁surface
                MyLog.e("JVPlayActivity", "surface destroyed:index=" + index + ",surface = null & pause channel");
                channel.setSurface(null);// 释放通道上的surface
                // 设置暂停状态
                pauseChannel(channel);
                break;
        }
    }

    // 根据当前所在通道，断开其他通道,单屏
    public void disconnectOtherWindow(int index) {
        // In single-screen paging, only the current window and its direct neighbours are kept.
        // Neighbours that are connected get paused, and every other connected or connecting window
        // is disconnected. Example: with 5 channels and index 2, windows 1 and 3 are paused and 0
        // and 4 are disconnected. When index is 0 or the last one, there must be at least two
        // channels, because index + 1 or index - 1 is read without a check.
        MyLog.e("JVPlayActivity", "AboutPlay_-1-1_disconnectOtherWindow_E");
        // For the first window, everything from index 2 upward is dropped and index 1 is only
        // paused.
        if (index == 0) {// 当前第一屏
            for (int i = 2; i < channelList.size(); i++) {
                if (channelList.get(i).isConnected() || channelList.get(i).isConnecting()) {
                    // 连接-停止连接
                    PlayUtil.disConnectWindow(i);
                    channelList.get(i).setHasShownNotJovisonDev(false);
                    MyLog.e("JVPlayActivity", "AboutPlay_00-pageChangeListener-left,disconnect,index=" + i);
                }
            }
            if (channelList.get(index + 1).isConnected()) {
                // 以连接-暂停
                pauseChannel(channelList.get(index + 1));
                MyLog.e("JVPlayActivity", "AboutPlay_00-pageChangeListener-left,pause,index=" + (index + 1));
            }
            MyLog.e("JVPlayActivity", "AboutPlay_-1-1_disconnectOtherWindow_1");
        } else if (index == channelList.size() - 1) {// 当前最后一屏
            for (int i = 0; i < channelList.size() - 2; i++) {
                if (channelList.get(i).isConnected() || channelList.get(i).isConnecting()) {
                    PlayUtil.disConnectWindow(i);
                    channelList.get(i).setHasShownNotJovisonDev(false);
                    MyLog.e("JVPlayActivity", "AboutPlay_00-pageChangeListener-right,disconnect,index=" + i);
                }
            }
            if (channelList.get(index - 1).isConnected()) {
                pauseChannel(channelList.get(index - 1));
                MyLog.e("JVPlayActivity", "AboutPlay_00-pageChangeListener-right,pause,index=" + (index - 1));
            }
            MyLog.e("JVPlayActivity", "AboutPlay_-1-1_disconnectOtherWindow_2");
        } else {// 当前中间
            for (int i = 0; i < channelList.size(); i++) {
                if (channelList.get(i).isConnected() || channelList.get(i).isConnecting()) {
                    // A neighbour is paused only if it is already connected; one that is still
                    // connecting is left alone, as is the current window itself.
                    if ((index == i) || (index == i + 1) || (index == i - 1)) {
                        if ((index == i + 1) || (index == i - 1)) {
                            if (channelList.get(i).isConnected()) {
                                pauseChannel(channelList.get(i));
                                MyLog.e("JVPlayActivity", "AboutPlay_00-pageChangeListener-center,pause,index=" + i);
                            }
                        }
                    } else {
                        PlayUtil.disConnectWindow(i);
                        channelList.get(i).setHasShownNotJovisonDev(false);
                        MyLog.e("JVPlayActivity", "AboutPlay_00-pageChangeListener-center,disconnect,index=" + i);
                    }
                }
            }
            MyLog.e("JVPlayActivity", "AboutPlay_-1-1_disconnectOtherWindow_3");
        }
        MyLog.e("JVPlayActivity", "AboutPlay_-1-1_disconnectOtherWindow_X");
    }

    /**
     * @param device  实体机
     * @param channel 单通道
     * @param isStart 当前与否
     * @return 是否开始连接
     */
    private boolean connect(Device device, Channel channel, boolean isStart,
                            boolean isNeedRecvThumbnail, boolean isNeedRecvRemoteCfg) {
        // Returns true only when PlayUtil.connectDevice returns a value above 0. The loading
        // message for the window is sent before any connect attempt.
        int intRes = -1;
        boolean result = false;
        MyLog.e("JVPlayActivity", "AboutPlay_22-connectChannel-E;index=" + channel.getIndex());
        handler.sendMessage(handler.obtainMessage(4641, channel
                .getIndex(), R.string.connecting2, null));// 加载
        MyLog.e(
                "JVPlayActivity",
                "77777777777AboutPlay_55-connectChange-iOK-index="
                        + channel.getIndex()
                        + "before connect,show loading");

        // 连接设备
        String capturePath = null;
        // With scene snapshots on, the capture path is SCENE_PATH + full device number + separator
        // + channel number + ".jpg", and the directory is created first. Example: device "A1",
        // channel 3 gives SCENE_PATH + "A1" + separator + "3.jpg". With snapshots off, null is
        // passed.
        if (PlaySettings.getInstance().isSceneOn()) {// 现场快照设置开关
            // 传递图片接收路径
            String sceneDirPath = PlayConsts.SCENE_PATH + device.getFullNo()
                    + File.separator;
            SuperFileUtils.createDirectory(sceneDirPath);
            capturePath = sceneDirPath + channel.getChannel() + ".jpg";
        }
        if (device != null && channel != null) {
            // The connecting flag is set before the call, so resumeChannel sees this channel as
            // connecting and does not start a second connect.
            channel.setConnecting(true);
            // Only the current channel is given its surface. Other channels connect without
            // rendering.
            if (isStart) {// 当前通道
                MyLog.e("JVPlayActivity", "AboutPlay_connect887;index=" + channel.getIndex()
                        + ";surface=" + channel.getSurface() + ";isPlayDirectly=" + isStart
                        + ";surface=" + channel.getSurface());
                intRes = PlayUtil.connectDevice(channel, device, channel.getSurface(), capturePath);
            } else {// 非当前通道
                MyLog.e("JVPlayActivity", "AboutPlay_connect887;index=" + channel.getIndex()
                        + ";surface=" + channel.getSurface() + ";isPlayDirectly=" + isStart);
                intRes = PlayUtil.connectDevice(channel, device, null, capturePath);
                MyLog.e("JVPlayActivity", "AboutPlay_88-SetPaused_Position4,index=" + channel.getIndex()
                        + ";paused=" + true);
            }
            // On failure, every state flag is cleared, so a later resumeChannel starts a fresh
            // connect.
            if (intRes > 0) {// 连接成功
                channel.setPlayDirectly(isStart);
                result = true;
            } else {
                // 连接失败
                channel.setPaused(false);
                channel.setConnected(false);
                channel.setConnecting(false);
                channel.setIFRAMEOK(false);
                channel.setOFrameOK(false);
                MyLog.e("JVPlayActivity", "AboutPlay_22-connectChannel-intRes;index="
                        + channel.getIndex() + ";connectIntRes=" + intRes);
            }

            MyLog.e("JVPlayActivity", "AboutPlay_22-connectChannel-index=" + channel.getIndex()
                    + ";start connect ;isPlayDirectly=" + isStart);

        } else {
            MyLog.e("JVPlayActivity", "AboutPlay_22-connectChannel-index=" + channel.getIndex()
                    + ";device is null or channel is null");
        }
        MyLog.e("JVPlayActivity", "AboutPlay_22-connectChannel-X;index=" + channel.getIndex()
                + ";connectIntRes=" + intRes);
        return result;
    }


    // 恢复当前通道的surface,恢复播放
    public boolean resumeChannel(Channel channel) {
        // Outcomes: if the channel is connecting, rendering is resumed on its surface and true is
        // returned. If it is idle, a connect with its surface is started. If it is connected and
        // paused with a surface, resumeVideo is called. In every other case, nothing is done and
        // false is returned.
        boolean playDirectly;
        if (null == channel) {
            MyLog.e("JVPlayActivity", "AboutPlay_33-resumeChannel-Error;channel is null;");
            return false;
        }
        MyLog.e("JVPlayActivity", "AboutPlay_33-resumeChannel-E;index=" + channel.getIndex()
                + ",resume Channel" + ",isOFrame=" + channel.isOFrameOK() + ",isIFrame="
                + channel.isIFRAMEOK() + ",isPause=" + channel.isPaused() + ",isConnecting="
                + channel.isConnecting() + ",isConnected=" + channel.isConnected());
        if (!channel.isConnected()) {
            MyLog.e("JVPlayActivity", "AboutPlay_33-resumeChannel-1;index=" + channel.getIndex());
            if (channel.isConnecting()) {
                handler.sendMessage(handler.obtainMessage(
                        4641, channel.getIndex(),
                        R.string.connecting1, null));
                MyLog
                        .e(
                                "JVPlayActivity",
                                "77777777777AboutPlay_55-connectChange-iOK-index="
                                        + channel.getIndex()
                                        + "is connecting,show loading");
                MyLog.e("JVPlayActivity", "AboutPlay_33-resumeChannel-index=" + channel.getIndex()
                        + ";is connecting do nothing,surface=" + channel.getSurface());
                PlayUtil.resumeSurface(channel.getIndex(), channel.getSurface());// 恢复渲染
                playDirectly = true;
            } else {// 没有连接
                playDirectly = connect(channel.getParent(), channel, true, false, false);
                if (!playDirectly) {// 连接失败
                    handler.sendMessage(handler.obtainMessage(
                            4642,
                            channel.getIndex(), R.string.connect_failed1, null));
                    MyLog.e("JVPlayActivity", "AboutPlay_33-resumeChannel-index=" + channel.getIndex()
                            + ";connecting failed");
                } else {
                    MyLog.e("yuyuyu1", "resume 调用连接");
                    channel.setPaused(false);
                    MyLog.e("JVPlayActivity", "AboutPlay_33-resumeChannel-index=" + channel.getIndex()
                            + ";start connecting," + "surface=" + channel.getSurface());
                }
            }
        } else {
            if (channel.isPaused()) {
                MyLog.e("JVPlayActivity", "AboutPlay_33-resumeChannel-2;index=" + channel.getIndex());
                if (channel.getSurface() != null) {
                    MyLog.e("JVPlayActivity", "AboutPlay_33-resumeChannel-3;index=" + channel.getIndex());
                    playDirectly = PlayUtil.resumeVideo(channel.getIndex(), channel.getSurface());// 恢复渲染
                    MyLog.e("JVPlayActivity", "AboutPlay_33-resumeChannel-4;index=" + channel.getIndex()
                            + "；resumeResult=" + playDirectly);
                    // The paused flag follows the resume result, so a failed resume stays paused
                    // and can be tried again.
                    channel.setPaused(playDirectly ? false : true);
                    MyLog.e("JVPlayActivity", "AboutPlay_33-resumeChannel-index=" + channel.getIndex()
                            + ";paused resuming");
                    if (!playDirectly) {
                        MyLog.e("JVPlayActivity", "AboutPlay_33-resumeChannel-4;index=" + channel.getIndex()
                                + "；resumeResult=" + playDirectly + "1111111111111111111");
                        handler.sendMessage(handler.obtainMessage(
                                4641,
                                channel.getIndex(), R.string.resuming3, null));
                    } else {
                        MyLog.e("JVPlayActivity", "AboutPlay_33-resumeChannel-4;index=" + channel.getIndex()
                                + "；resumeResult=" + playDirectly + "2222222222222222222");
                        handler.sendMessage(handler.obtainMessage(
                                4641,
                                channel.getIndex(), R.string.resuming4, null));
                    }

                } else {
                    playDirectly = false;
                    MyLog.e("JVPlayActivity", "AboutPlay_33-resumeChannel-index=" + channel.getIndex()
                            + ";surface is null");
                }
            } else {
                playDirectly = false;
                MyLog.e("JVPlayActivity", "AboutPlay_33-resumeChannel:index=" + channel.getIndex()
                        + ";connected & !paused do nothing ");
            }
        }
        MyLog.e("JVPlayActivity", "AboutPlay_33-resumeChannel-X;index=" + channel.getIndex()
                + ";result=" + playDirectly);
        return playDirectly;
    }

    /**
     * @param channel 要暂停的通道
     * @return 是否暂停成功
     */
    public boolean pauseChannel(Channel channel) {
        // Only a connected, unpaused channel is paused. The paused flag is set before pauseVideo
        // and stays true even if pauseVideo returns false. False is also returned when the channel
        // is already paused or not connected.
        boolean playDirectly = false;
        if (null == channel) {
            MyLog.e("JVPlayActivity", "AboutPlay_44-pauseChannel-Error;channel is null;");
            return false;
        }
        MyLog.e("JVPlayActivity", "AboutPlay_44-pauseChannel-E;index=" + channel.getIndex());
        if (channel.isConnected()) {
            MyLog.e("JVPlayActivity", "AboutPlay_44-pauseChannel-1;index=" + channel.getIndex());
            if (!channel.isPaused()) {
                MyLog.e("JVPlayActivity", "AboutPlay_44-pauseChannel-2;index=" + channel.getIndex());
                channel.setPaused(true);
                playDirectly = PlayUtil.pauseVideo(channel.getIndex());
                MyLog.e("JVPlayActivity", "AboutPlay_44-pauseChannel-6;index=" + channel.getIndex());
                MyLog.e("JVPlayActivity", "AboutPlay_44-pauseChannel-X;index=" + channel.getIndex() + ";videopause="
                        + playDirectly);
            }
        }
        MyLog.e("JVPlayActivity", "AboutPlay_44-pauseChannel-X;index=" + channel.getIndex()
                + ";result=" + playDirectly + ",isOFrame=" + channel.isOFrameOK()
                + ",isIFrame=" + channel.isIFRAMEOK() + ",isPause=" + channel.isPaused()
                + ",isConnecting=" + channel.isConnecting() + ",isConnected="
                + channel.isConnected());
        return playDirectly;
    }

    /**
     * Builds the flat channelList and renumbers each channel to its list position. onLifecycle,
     * disconnectOtherWindow and the PlayUtil window calls address channels by this index.
     */
    public void setChannels() {
        currentPageIndex = 0;
        lastClickIndex = 0;
        channelList = new ArrayList<Channel>();
        // In single-device mode or playFlag 3, only the channels of deviceIndex are taken, and
        // lastClickIndex is channelIndex itself. A non-empty deviceList must then contain
        // deviceIndex.
        if (PlaySettings.getInstance().isSingleDevPlayMode() || playFlag == 3) {// 单设备模式
            if (null != deviceList && deviceList.size() != 0) {
                if (deviceList.get(deviceIndex).getChannelList().size() > 0) {
                    channelList.addAll(deviceList.get(deviceIndex).getChannelList().toList());
                }
                lastClickIndex = channelIndex;
            }

            MyLog.v("JVPlayActivity", "setChannels-mWatchValue=单设备;size=" + channelList.size());
        } else {// 多设备模式
            if (null != deviceList && deviceList.size() != 0) {
                for (int i = 0; i < deviceList.size(); i++) {
                    // The offset is read before this device's channels are appended. Example:
                    // devices with 4 and 2 channels, deviceIndex 1 and channelIndex 1 give
                    // currentPageIndex 4 and lastClickIndex 5.
                    if (deviceIndex == i) {
                        currentPageIndex = channelList.size();
                        lastClickIndex = channelList.size() + channelIndex;
                        MyLog.v("JVPlayActivity", "setChannels-initSettings;currentPageIndex=" + currentPageIndex
                                + ";lastClickIndex=" + lastClickIndex + ";dev="
                                + deviceList.get(i).getFullNo());
                    }
                    if (deviceList.get(i).getChannelList().size() > 0) {
                        channelList.addAll(deviceList.get(i).getChannelList().toList());
                    }
                }
            }
            MyLog.v("JVPlayActivity", "setChannels-mWatchValue=多设备;size=" + channelList.size());
        }

        for (int i = 0; i < channelList.size(); i++) {
            channelList.get(i).setIndex(i);
            channelList.get(i).setHasShownNotJovisonDev(false);
            manager.addChannel(channelList.get(i));
        }
        MyLog.v("JVPlayActivity", "setChannels-currentPageIndex=" + currentPageIndex + ";lastClickIndex="
                + lastClickIndex);
    }

    /**
     * 在后台线程断开所有已连接或正在连接的通道
     */
    public void disconnectAll() {
        // Disconnects on a new thread and returns at once, so channels can still be connected
        // afterwards; isAllDisconnected reports the current state. Any exception stops the loop
        // and is only printed.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // The length is read once before the loop.
                    int len = channelList.size();
                    for (int i = 0; i < len; i++) {
                        if (channelList.get(i) != null && (channelList.get(i).isConnected() || channelList.get(i).isConnecting())) {
                            MyLog.e("JVPlayActivity", "AboutPlay-disconnectAll-E,index=" + i);
                            channelList.get(i).setHasShownNotJovisonDev(false);
                            PlayUtil.disConnectWindow(i);
                            MyLog.e("JVPlayActivity", "AboutPlay-disconnectAll-X,index=" + i);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }

    public boolean isAllDisconnected() {
        // Returns true for a null or empty list. It stops at the first connected or connecting
        // channel, and only that channel has its flag cleared. If an exception occurs, the value
        // reached so far is returned.
        boolean ret = true;
        if (null != channelList && channelList.size() != 0) {
            try {
                int len = channelList.size();
                for (int i = 0; i < len; i++) {
                    if (channelList.get(i).isConnected() || channelList.get(i).isConnecting()) {
                        ret = false;
                        MyLog.e("JVPlayActivity", "AboutPlay-isAllDisconnected-E,index=" + channelList.get(i).getIndex() + ",need disconnect," + "devNum" + channelList.get(i).getParent().getFullNo());
                        channelList.get(i).setHasShownNotJovisonDev(false);
                        MyLog.e("JVPlayActivity", "AboutPlay-isAllDisconnected-X,index=" + channelList.get(i).getIndex() + ",need disconnect," + "devNum" + channelList.get(i).getParent().getFullNo());
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Only the flags are reset. Nothing is disconnected through PlayUtil.
     */
    public void resetAllChannelState() {
        try {
            if (null != channelList && channelList.size() != 0) {
                int len = channelList.size();
                for (int i = 0; i < len; i++) {
                    channelList.get(i).setConnected(false);
                    channelList.get(i).setConnecting(false);
                    channelList.get(i).setAgreeTextChat(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches to full-screen landscape unless the configuration is already landscape or full
     * screen is already on; otherwise it switches to portrait. The sound-track images are reset to
     * their first level both ways.
     */
    private void changeOrientation() {
        Channel channel = channelList.get(lastClickIndex);
        playHorRL.setVisibility(View.GONE);
        playVerRL.setVisibility(View.GONE);
        multiScreenGridView.setVisibility(View.GONE);
        leftSingleSoundTrack.setImageResource(leftSoundTrackImgArray[0]);
        rightSingleSoundTrack.setImageResource(rightSoundTrackImgArray[0]);
        // Single-screen mode restores the original size before the layout is switched.
        if (CURRENT_SCREEN_COUNT == 1) {
            changeOriginSize();
        }
        if (Configuration.ORIENTATION_LANDSCAPE != playConfiguration.orientation
                && !isFullScreen) {// 全屏播放,左右滑动
            isFullScreen = true;
            MyLog.v("JVPlayActivity", "change => landscape");
            playViewPager.setLayoutParams(reParamsHor);
            playHorRL.setLayoutParams(reParamsHor);
            mTopBarView.setVisibility(View.GONE);
            fullScreen(true);
            fullScreenIV.setVisibility(View.GONE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            // Sliding is enabled in landscape in both cases. Without multi-screen support, the
            // view also drops to one screen first.
            if (!PlaySettings.getInstance().isSupportMultiScreen()) {// 动态一屏
                changeOneScreen();
                playViewPager.setDisableSliding(false);
            } else {
                playViewPager.setDisableSliding(false);
            }
            // The gesture guide appears in landscape until the "playhelp2" preference is true, and
            // never for playFlag 3. Its pages and adapter are rebuilt each time.
            if (!MySharedPreference.getBoolean("playhelp2") && 3 != playFlag) {
                horPlayHelp.setVisibility(View.VISIBLE);
                horViewPager.setCurrentItem(0);
                getHorpic();
                horadp = new MyPagerAdp(horpics);
                horViewPager.setAdapter(horadp);
            }
        } else {
            MyLog.v("JVPlayActivity", "change => portrait");
            isFullScreen = false;
            playViewPager.setLayoutParams(reParamsVer);
            mTopBarView.setVisibility(View.VISIBLE);
            fullScreen(false);
            fullScreenIV.setVisibility(View.VISIBLE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Sets flag to 1 and builds the two guide pages in a fixed order, guide first and empty page
     * second.
     */
    private void getHorpic() {
        flag = 1;
        horpics = new ArrayList<View>();

        View view1 = LayoutInflater.from(this).inflate(R.layout.help_gesture_guide, null);
        View view2 = LayoutInflater.from(this).inflate(R.layout.help_gesture_guide_none, null);

        horpics.add(view1);
        horpics.add(view2);
    }
}
