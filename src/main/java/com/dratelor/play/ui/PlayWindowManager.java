/*
 * Builds one video window per channel, each a RelativeLayout wrapping a SurfaceView and hidden
 * overlay layers, and arranges the windows into pages of n by n cells for a pager. The listener,
 * taken from the context when it implements OnUiListener, receives window taps, overlay taps,
 * drags, pinches, long presses and surface lifecycle events. A channel's position in the
 * insertion-ordered list decides its page and cell. Pages are built lazily and cached until
 * genPageList resets them, and overlay setters may be called from any thread because they hand
 * view changes to the main thread.
 */
package com.dratelor.play.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draneto.CloudSee.play.R;
import com.dratelor.play.bean.Channel;
import com.dratelor.play.tools.PlayUtil;

import java.util.ArrayList;

/**
 * 播放窗口管理：每个通道一个播放窗口(SurfaceView 及其上的状态层)，按屏数把窗口排成分页，
 * 并把窗口的点击、手势和 surface 生命周期交给 OnUiListener(播放界面)
 */
public class PlayWindowManager {

    /** 播放窗口上各层的 id */
    static final int ID_PTZ_CENTER = 4352;
    /**
     * These fixed ids let findViewById locate each layer. Every window reuses the same set of ids,
     * so a lookup must start from that window's own ViewGroup.
     */
    static final int ID_PTZ_LEFT = 4353;
    static final int ID_PTZ_UP = 4354;
    static final int ID_PTZ_RIGHT = 4355;
    static final int ID_PTZ_DOWN = 4356;
    static final int ID_RETRY_IMG = 4357;
    static final int ID_CONNECTING_TEXT = 4358;
    static final int ID_CONNECTING_PROGRESS = 4359;
    static final int ID_CONNECTING_LAYOUT = 4360;
    static final int ID_FAILED_LAYOUT = 4361;
    static final int ID_FAILED_HINT = 4368;
    static final int ID_CONNECTING_TEXT_LAYOUT = 4369;
    static final int ID_FAILED_TEXT = 4372;
    static final int ID_UNSUPPORTED = 4373;

    /** OnUiListener.onClick 的 type：点击重连、点击失败原因 */
    public static final int CLICK_RETRY = 0x1105;
    public static final int CLICK_FAILED_REASON = 0x1110;

    /** onLifecycle 的 state */
    public static final int SURFACE_CREATED = 1;
    public static final int SURFACE_CHANGED = 2;
    public static final int SURFACE_DESTROYED = 3;

    /**
     * Milliseconds a single finger must stay down, without moving past the slop, before
     * onLongClick fires.
     */
    private static final int LONG_PRESS_TIME = 500;

    /**
     * The one shared instance, replaced when getIntance receives a different context and cleared
     * by destroy.
     */
    private static PlayWindowManager sInstance;

    private Context mContext;
    private OnUiListener mListener;
    /**
     * Bound to the main looper, so runOnUi posts and the long-press timer run on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private ArrayList<Channel> mChannelList = new ArrayList<Channel>();
    /** 分页，未生成的页为 null */
    private ArrayList<View> mPageList = new ArrayList<View>();
    /**
     * The number of windows per page, which is 1 until genPageList sets another count.
     */
    private int mScreenCount = 1;

    /**
     * 播放界面与窗口之间的回调
     */
    public interface OnUiListener {
        /**
         * @param isOverlay true 为点击窗口上的重连/失败原因，type 为 CLICK_*；false 为点击窗口
         */
        void onClick(Channel channel, boolean isOverlay, int type);

        /**
         * @param gestureType 1 左 2 上 3 右 4 下(手指移动方向)，5 缩小 6 放大
         * @param distance    缩放时两指距离的变化
         * @param translate   移动量(y 向上为正)，缩放时为两指跨度的变化
         * @param screenPoint 手指(缩放时为两指中点)在窗口中的位置
         */
        void onGesture(int index, int gestureType, int distance, Point translate, Point screenPoint);

        /**
         * @param state SURFACE_CREATED / SURFACE_CHANGED / SURFACE_DESTROYED
         */
        void onLifecycle(int index, int state, Surface surface, int width, int height);

        void onLongClick(Channel channel);
    }

    /**
     * 取得播放界面的窗口管理，界面换了就新建
     */
    public static PlayWindowManager getIntance(Context context) {
        // The context is compared by identity, so a new activity instance gets a fresh manager
        // with empty lists even if the old manager was never destroyed.
        if (sInstance == null || sInstance.mContext != context) {
            sInstance = new PlayWindowManager(context);
        }
        return sInstance;
    }

    private PlayWindowManager(Context context) {
        mContext = context;
        // If the context does not implement OnUiListener, the listener stays null and every
        // callback is skipped.
        if (context instanceof OnUiListener) {
            mListener = (OnUiListener) context;
        }
    }

    /**
     * The window is built as soon as the channel is added, so the channel's SurfaceView exists
     * before any page uses it. The list position, not the channel's own index, decides where the
     * window appears.
     */
    public void addChannel(Channel channel) {
        mChannelList.add(channel);
        createWindow(channel);
    }

    public Channel getChannel(int index) {
        return mChannelList.get(index);
    }

    /**
     * 通道的播放窗口(SurfaceView)，其父布局是带状态层的窗口
     */
    public View getView(int index) {
        if (index < 0 || index >= mChannelList.size()) {
            return null;
        }
        return mChannelList.get(index).getSurfaceView();
    }

    /**
     * 某一页上的通道
     */
    public ArrayList<Channel> getValidChannelList(int pageIndex) {
        ArrayList<Channel> list = new ArrayList<Channel>();
        // With 4 windows per page and 10 channels, page 2 covers list indexes 8 and 9, and a page
        // past the end gives an empty list.
        int start = pageIndex * mScreenCount;
        int end = Math.min(start + mScreenCount, mChannelList.size());
        for (int i = start; i < end; i++) {
            list.add(mChannelList.get(i));
        }
        return list;
    }

    /**
     * 按屏数重新分页，窗口从原来的页上取下。各页在 getPageView 时才生成
     *
     * @return 分页列表(与 getPageView 填充的是同一个列表)
     */
    public ArrayList<View> genPageList(int screenCount) {
        mScreenCount = screenCount;
        // Each window is detached from its old page's row, because Android refuses to add a view
        // that still has a parent when getPageView places it in a new row.
        for (Channel channel : mChannelList) {
            View window = (View) channel.getSurfaceView().getParent();
            if (window.getParent() != null) {
                ((ViewGroup) window.getParent()).removeView(window);
            }
        }
        mPageList.clear();
        // This is ceiling division: 10 channels at 4 per page give (10+3)/4 = 3 pages, and
        // screenCount must be positive.
        int pageCount = (mChannelList.size() + screenCount - 1) / screenCount;
        for (int i = 0; i < pageCount; i++) {
            // Null placeholders make the page count right immediately, while the layout work waits
            // until getPageView.
            mPageList.add(null);
        }
        return mPageList;
    }

    /**
     * 某一页，未生成时按屏数把该页的窗口排成 n×n 的格子
     */
    public View getPageView(int pageIndex) {
        if (pageIndex < 0 || pageIndex >= mPageList.size()) {
            return null;
        }
        View page = mPageList.get(pageIndex);
        if (page == null) {
            // The grid side is the square root of the page size, so 4, 9 and 16 give 2, 3 and 4
            // rows and columns. The count must be a perfect square for every window on the page to
            // get a cell.
            int columns = (int) Math.sqrt(mScreenCount);
            LinearLayout pageLayout = new LinearLayout(mContext);
            pageLayout.setOrientation(LinearLayout.VERTICAL);
            pageLayout.setBackgroundColor(Color.BLACK);
            int start = pageIndex * mScreenCount;
            for (int row = 0; row < columns; row++) {
                LinearLayout rowLayout = new LinearLayout(mContext);
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                // A zero size with weight 1 makes every row equal in height, and the same is done
                // for cell widths below.
                pageLayout.addView(rowLayout, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
                for (int column = 0; column < columns; column++) {
                    // Cells are filled row by row. On page 1 of a 9-window layout, row 2 column 0
                    // is index 9 + 2*3 + 0 = 15.
                    int index = start + row * columns + column;
                    View cell;
                    if (index < mChannelList.size()) {
                        cell = (View) mChannelList.get(index).getSurfaceView().getParent();
                    } else {
                        // Blank views fill the cells after the last channel, so the grid keeps its
                        // shape.
                        cell = new View(mContext);
                    }
                    rowLayout.addView(cell, new LinearLayout.LayoutParams(0,
                            ViewGroup.LayoutParams.MATCH_PARENT, 1));
                }
            }
            page = pageLayout;
            // The page is cached, so later calls return the same view and each window keeps a
            // single parent.
            mPageList.set(pageIndex, page);
        }
        return page;
    }

    /** 暂停所有在播放的通道 */
    public void pauseAll() {
        for (Channel channel : mChannelList) {
            // Only channels that are connected and not yet paused are touched. The paused flag is
            // set first, so resumeAll knows which channels to restart.
            if (channel.isConnected() && !channel.isPaused()) {
                channel.setPaused(true);
                PlayUtil.pauseVideo(channel.getIndex());
            }
        }
    }

    /** 恢复已暂停且窗口可见(有 surface)的通道 */
    public void resumeAll() {
        for (Channel channel : mChannelList) {
            if (channel.isConnected() && channel.isPaused() && channel.getSurface() != null) {
                // A channel stays paused when resuming fails, so a later resumeAll tries it again.
                channel.setPaused(!PlayUtil.resumeVideo(channel.getIndex(), channel.getSurface()));
            }
        }
    }

    /** 关闭所有通道的播放并释放窗口 */
    public void destroy() {
        for (Channel channel : mChannelList) {
            // Channels that are still connecting are disconnected too, and every channel then
            // drops its surface and view references.
            if (channel.isConnected() || channel.isConnecting()) {
                PlayUtil.disConnectWindow(channel.getIndex());
            }
            channel.setSurface(null);
            channel.setSurfaceView(null);
        }
        mChannelList.clear();
        mPageList.clear();
        // No listener callbacks fire after this. The static instance is cleared only if it still
        // refers to this manager, so a newer manager is left in place.
        mListener = null;
        if (sInstance == this) {
            sInstance = null;
        }
    }

    /**
     * 设置窗口上某一层的显隐，可在非 UI 线程调用
     */
    public void setViewVisibility(ViewGroup vg, int id, final int visibility) {
        // The lookup runs on the calling thread, and only the visibility change is moved to the
        // main thread.
        final View view = vg.findViewById(id);
        if (view == null) {
            return;
        }
        runOnUi(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(visibility);
            }
        });
    }

    /**
     * 设置窗口上某一层的大小(图片为正方形，布局只设宽度)和显隐
     */
    public void setViewVisibility(ViewGroup vg, int id, final int size, final int visibility) {
        final View view = vg.findViewById(id);
        if (view == null) {
            return;
        }
        runOnUi(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.width = size;
                // Non-layout views such as images get the size in both dimensions, while layouts
                // change only their width.
                if (!(view instanceof ViewGroup)) {
                    params.height = size;
                }
                view.setLayoutParams(params);
                view.setVisibility(visibility);
            }
        });
    }

    /**
     * 设置窗口上某一层的文字及字号(sp)
     */
    public void setInfo(ViewGroup vg, int id, final String info, final int textSize) {
        View view = vg.findViewById(id);
        // Returns without doing anything when the id is missing or refers to something other than
        // a TextView.
        if (!(view instanceof TextView)) {
            return;
        }
        final TextView textView = (TextView) view;
        runOnUi(new Runnable() {
            @Override
            public void run() {
                textView.setText(info);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            }
        });
    }

    /**
     * 云台圆环中心显示的图标
     */
    public void setCenterResId(ViewGroup vg, final int resId) {
        View view = vg.findViewById(ID_PTZ_CENTER);
        // A missing center view, or a resource id of zero or below, does nothing.
        if (!(view instanceof ImageView) || resId <= 0) {
            return;
        }
        final ImageView imageView = (ImageView) view;
        runOnUi(new Runnable() {
            @Override
            public void run() {
                imageView.setImageResource(resId);
            }
        });
    }

    private void runOnUi(Runnable runnable) {
        // On the main thread the change runs immediately; otherwise it is posted to the
        // main-looper handler and runs later, in posting order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mHandler.post(runnable);
        }
    }

    /**
     * 生成通道的播放窗口：SurfaceView 上叠加云台方向、连接中、连接失败、不支持设备几层
     */
    private void createWindow(final Channel channel) {
        // A RelativeLayout draws its children in the order they are added, so the SurfaceView goes
        // first and every overlay added later is drawn above it.
        RelativeLayout window = new RelativeLayout(mContext);
        // The 1-pixel padding over a white background shows as a thin border between grid cells.
        window.setPadding(1, 1, 1, 1);
        window.setBackgroundColor(Color.WHITE);

        SurfaceView surfaceView = new SurfaceView(mContext);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // The width and height are read from the view at creation and are 0 if the
                // channel's SurfaceView has been cleared; surfaceChanged later reports the size
                // given by the holder.
                if (mListener != null) {
                    View view = channel.getSurfaceView();
                    mListener.onLifecycle(channel.getIndex(), SURFACE_CREATED, holder.getSurface(),
                            view == null ? 0 : view.getWidth(), view == null ? 0 : view.getHeight());
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                if (mListener != null) {
                    mListener.onLifecycle(channel.getIndex(), SURFACE_CHANGED, holder.getSurface(),
                            width, height);
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (mListener != null) {
                    mListener.onLifecycle(channel.getIndex(), SURFACE_DESTROYED, null, 0, 0);
                }
            }
        });
        surfaceView.setOnTouchListener(new WindowTouchListener(channel));
        window.addView(surfaceView, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Stored on the channel so paging, lifecycle handling and pause logic can reach the
        // surface, and the window itself is reached as the SurfaceView's parent.
        channel.setSurfaceView(surfaceView);

        // 云台方向：四边的高亮条和中心图标
        int edge = dp(24);
        // Each edge bar is 24 dp thick, spans its whole side, and is pinned by a single alignment
        // rule; all of the bars start hidden.
        addPtzEdge(window, ID_PTZ_LEFT, edge, ViewGroup.LayoutParams.MATCH_PARENT, RelativeLayout.ALIGN_PARENT_LEFT);
        addPtzEdge(window, ID_PTZ_UP, ViewGroup.LayoutParams.MATCH_PARENT, edge, RelativeLayout.ALIGN_PARENT_TOP);
        addPtzEdge(window, ID_PTZ_RIGHT, edge, ViewGroup.LayoutParams.MATCH_PARENT, RelativeLayout.ALIGN_PARENT_RIGHT);
        addPtzEdge(window, ID_PTZ_DOWN, ViewGroup.LayoutParams.MATCH_PARENT, edge, RelativeLayout.ALIGN_PARENT_BOTTOM);
        ImageView center = new ImageView(mContext);
        center.setId(ID_PTZ_CENTER);
        center.setVisibility(View.GONE);
        window.addView(center, centered(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // 连接中：进度圈和文字
        LinearLayout connecting = new LinearLayout(mContext);
        // The progress circle and text are stacked vertically and the group is centered; it stays
        // hidden until a caller shows it.
        connecting.setId(ID_CONNECTING_LAYOUT);
        connecting.setOrientation(LinearLayout.VERTICAL);
        connecting.setGravity(Gravity.CENTER_HORIZONTAL);
        connecting.setVisibility(View.GONE);
        ProgressBar progressBar = new ProgressBar(mContext);
        progressBar.setId(ID_CONNECTING_PROGRESS);
        connecting.addView(progressBar, new LinearLayout.LayoutParams(dp(40), dp(40)));
        LinearLayout textLayout = new LinearLayout(mContext);
        textLayout.setId(ID_CONNECTING_TEXT_LAYOUT);
        textLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        connecting.addView(textLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textLayout.addView(newText(ID_CONNECTING_TEXT), new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        window.addView(connecting, centered(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // 连接失败：点击重连的图标、失败文字、点击查看原因的提示
        LinearLayout failed = new LinearLayout(mContext);
        failed.setId(ID_FAILED_LAYOUT);
        failed.setOrientation(LinearLayout.VERTICAL);
        failed.setGravity(Gravity.CENTER_HORIZONTAL);
        failed.setVisibility(View.GONE);
        ImageView retry = new ImageView(mContext);
        retry.setId(ID_RETRY_IMG);
        retry.setImageResource(android.R.drawable.ic_popup_sync);
        retry.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The retry icon and the hint below report overlay taps with isOverlay true and their own
        // CLICK_* type, kept apart from a tap on the video itself.
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClick(channel, true, CLICK_RETRY);
                }
            }
        });
        failed.addView(retry, new LinearLayout.LayoutParams(dp(40), dp(40)));
        failed.addView(newText(ID_FAILED_TEXT), new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView hint = newText(ID_FAILED_HINT);
        hint.setTextColor(mContext.getResources().getColor(R.color.main1));
        hint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClick(channel, true, CLICK_FAILED_REASON);
                }
            }
        });
        failed.addView(hint, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        window.addView(failed, centered(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // 非本公司设备提示
        TextView unsupported = newText(ID_UNSUPPORTED);
        unsupported.setText(R.string.play_unsupported_device);
        unsupported.setVisibility(View.GONE);
        RelativeLayout.LayoutParams unsupportedParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Pinned to the bottom center, away from the centered status layers.
        unsupportedParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        unsupportedParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        window.addView(unsupported, unsupportedParams);
    }

    private void addPtzEdge(RelativeLayout window, int id, int width, int height, int rule) {
        View edge = new View(mContext);
        edge.setId(id);
        edge.setBackgroundColor(mContext.getResources().getColor(R.color.play_ptz_direction));
        edge.setVisibility(View.GONE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(rule);
        window.addView(edge, params);
    }

    private RelativeLayout.LayoutParams centered(int width, int height) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        return params;
    }

    private TextView newText(int id) {
        TextView textView = new TextView(mContext);
        textView.setId(id);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    private int dp(int value) {
        // Converts dp to pixels by the display density and truncates the result, so 24 dp at
        // density 2.75 gives 66 px.
        return (int) (value * mContext.getResources().getDisplayMetrics().density);
    }

    /**
     * 窗口触摸：单击、长按、单指拖动(抬起时按方向上报)、双指缩放
     */
    private class WindowTouchListener implements View.OnTouchListener {
        private final Channel channel;
        /**
         * The system's scaled slop, in pixels, separates a tap from a drag and filters out small
         * pinch changes.
         */
        private final int touchSlop;
        private float downX, downY;
        private boolean moved, multiTouch, longPressed;
        /**
         * The last horizontal and vertical distances between the two fingers, updated only when a
         * zoom step is reported.
         */
        private float lastSpanX, lastSpanY;

        private final Runnable longPress = new Runnable() {
            @Override
            public void run() {
                longPressed = true;
                if (mListener != null) {
                    mListener.onLongClick(channel);
                }
            }
        };

        WindowTouchListener(Channel channel) {
            this.channel = channel;
            this.touchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // With no listener the touch is not consumed, so none of the gesture is tracked.
            if (mListener == null) {
                return false;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    moved = false;
                    multiTouch = false;
                    longPressed = false;
                    // 放大后的画面由拖动平移，不让分页抢走
                    if (channel.getLastPortWidth() > v.getWidth()) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    // The long press fires after 500 ms unless a move past the slop, a second
                    // finger, a lift or a cancel removes it first.
                    mHandler.postDelayed(longPress, LONG_PRESS_TIME);
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // Only the second finger starts a pinch, so a third finger does not reset the
                    // starting spans.
                    if (event.getPointerCount() == 2) {
                        multiTouch = true;
                        mHandler.removeCallbacks(longPress);
                        // Paging is blocked for the rest of the gesture, so the pinch is not taken
                        // as a page swipe.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        lastSpanX = Math.abs(event.getX(0) - event.getX(1));
                        lastSpanY = Math.abs(event.getY(0) - event.getY(1));
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (multiTouch && event.getPointerCount() >= 2) {
                        float spanX = Math.abs(event.getX(0) - event.getX(1));
                        float spanY = Math.abs(event.getY(0) - event.getY(1));
                        float lastSpan = (float) Math.hypot(lastSpanX, lastSpanY);
                        float span = (float) Math.hypot(spanX, spanY);
                        // A zoom step is sent only once the diagonal finger distance has changed
                        // by more than the slop since the last step. With a slop of 16, spans
                        // moving from (300,400) to (330,440) give distances 500 and 550, so the
                        // step is a zoom-in (6) with distance 50 and translate (30,40).
                        if (Math.abs(span - lastSpan) > touchSlop) {
                            Point translate = new Point((int) (spanX - lastSpanX), (int) (spanY - lastSpanY));
                            Point center = new Point((int) ((event.getX(0) + event.getX(1)) / 2),
                                    (int) ((event.getY(0) + event.getY(1)) / 2));
                            mListener.onGesture(channel.getIndex(), span > lastSpan ? 6 : 5,
                                    (int) (span - lastSpan), translate, center);
                            lastSpanX = spanX;
                            lastSpanY = spanY;
                        }
                    } else if (!moved && (Math.abs(event.getX() - downX) > touchSlop
                            || Math.abs(event.getY() - downY) > touchSlop)) {
                        moved = true;
                        mHandler.removeCallbacks(longPress);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    mHandler.removeCallbacks(longPress);
                    // After a pinch or a long press that has fired, lifting the finger sends
                    // neither a click nor a swipe.
                    if (multiTouch || longPressed) {
                        break;
                    }
                    if (!moved) {
                        mListener.onClick(channel, false, 0);
                    } else {
                        float dx = event.getX() - downX;
                        float dy = event.getY() - downY;
                        int type;
                        // The larger axis decides the direction. For example, dx -120 and dy 40
                        // give type 1 (left) with translate (-120, -40), because y is negated so
                        // that up is positive.
                        if (Math.abs(dx) > Math.abs(dy)) {
                            type = dx < 0 ? 1 : 3;
                        } else {
                            type = dy < 0 ? 2 : 4;
                        }
                        mListener.onGesture(channel.getIndex(), type, 0,
                                new Point((int) dx, (int) -dy),
                                new Point((int) event.getX(), (int) event.getY()));
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    mHandler.removeCallbacks(longPress);
                    break;
                default:
                    break;
            }
            // Every event is consumed so the window receives the rest of the gesture, which also
            // means the SurfaceView's own touch handling never runs.
            return true;
        }
    }
}
