/*
 * Scans QR codes from the camera preview. surfaceCreated opens the camera and attaches a preview
 * callback; each accepted frame is decoded on a new background thread, and the text returns to
 * handleResult on the UI thread. handleResult checks the number and either reports a conflict or
 * opens the number-add screen, then finishes. isDecoding keeps at most one decode running, and
 * isFinished stops further frames once a valid number is handled. releaseCamera runs from both
 * surfaceDestroyed and freeMe.
 */
package com.dratelor.adddevice;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.draneto.CloudSee.customer.R;
import com.dratelor.base.BaseActivity;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.commons.RegularUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.util.List;

/**
 * 二维码扫描添加：从相机预览帧中识别二维码，得到设备号后进入号码添加界面。
 */
public class JVAddScanDeviceActivity extends BaseActivity implements SurfaceHolder.Callback {

    @BindView(R.id.sv_scan)
    SurfaceView mSurfaceView;

    private Camera mCamera;
    private final QRCodeReader mReader = new QRCodeReader();
    /* 上一帧的识别在后台线程中进行时不再取新帧 */
    private volatile boolean isDecoding;
    private boolean isFinished;
    /* 同一个无效二维码只提示一次 */
    private String mLastText;

    private final Camera.PreviewCallback mPreviewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(final byte[] data, Camera camera) {
            // Frames arriving while a decode is in flight are dropped rather than queued, so the
            // shared QRCodeReader is used by one thread at a time.
            if (isDecoding || isFinished) {
                return;
            }
            isDecoding = true;
            Camera.Size size = camera.getParameters().getPreviewSize();
            final int width = size.width;
            final int height = size.height;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final String text = decode(data, width, height);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (text != null) {
                                handleResult(text);
                            }
                            // The flag is cleared on the UI thread after handleResult, so the next
                            // frame is accepted only once this result has been handled.
                            isDecoding = false;
                        }
                    });
                }
            }).start();
        }
    };

    @Override
    protected void initSettings() {
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_add_scan_device);
        ButterKnife.bind(this);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.adddev_scan_title, this);
        mSurfaceView.getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            mCamera = Camera.open();
            // Only the on-screen preview is turned 90 degrees; decode works on the unrotated
            // frame.
            mCamera.setDisplayOrientation(90);
            Camera.Parameters parameters = mCamera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous focus is set only when the camera lists it; otherwise the default
            // parameters are kept.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                mCamera.setParameters(parameters);
            }
            mCamera.setPreviewDisplay(holder);
            mCamera.setPreviewCallback(mPreviewCallback);
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            releaseCamera();
            ToastUtil.show(this, R.string.add_dev_grant_camera);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    private void releaseCamera() {
        if (mCamera != null) {
            // The callback is detached before stopping so no further frames reach
            // mPreviewCallback; nulling mCamera makes a second call do nothing.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * 预览帧为 NV21，其 Y 平面即亮度数据；二维码与方向无关，不需要旋转。
     */
    private String decode(byte[] data, int width, int height) {
        // The luminance source covers the whole frame with no crop and no horizontal flip.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                0, 0, width, height, false);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        try {
            Result result = mReader.decode(bitmap);
            return result.getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            // The reader is reset after every attempt, successful or not, so state from one frame
            // does not carry into the next.
            mReader.reset();
        }
    }

    /**
     * 与号码添加相同的检查，通过后把号码交给号码添加界面。
     */
    private void handleResult(String text) {
        if (isFinished) {
            return;
        }
        // Text is trimmed and upper-cased before checking, so a code reading " s72 " is checked
        // and passed on as "S72".
        String fullNo = text.trim().toUpperCase();
        if (!RegularUtil.checkYSTNum(fullNo)) {
            // A repeated invalid code gives one toast; a different invalid code toasts again and
            // becomes the remembered one.
            if (!fullNo.equals(mLastText)) {
                mLastText = fullNo;
                ToastUtil.show(this, R.string.add_dev_yst_id_error);
            }
            return;
        }
        // isFinished is set before either branch, so frames decoded after this point are ignored;
        // the screen finishes whether the number was a duplicate or passed on.
        isFinished = true;
        if (DeviceUtil.getDeviceByFullNo(fullNo) != null) {
            ToastUtil.show(this, R.string.add_dev_conflict);
        } else {
            Intent intent = new Intent(this, JVAddLineDeviceAcitivity.class);
            intent.putExtra("gid", fullNo);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_btn) {
            finish();
        }
    }

    @Override
    protected void saveSettings() {
    }

    @Override
    protected void freeMe() {
        releaseCamera();
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
    }
}
