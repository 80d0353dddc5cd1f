/*
 * Uses the accelerometer to tell portrait from the two landscape turns and reports each change to
 * one ChangeUiCallBack. init builds a shared singleton; start registers OrientationSensorListener,
 * which turns each reading into an angle and posts it to mHandler, where angle ranges and the
 * isPortrait flag decide which callback runs. toggleScreen flips isPortrait, sets the requested
 * orientation and swaps in OrientationSensorListener1, which swaps back once the angle agrees with
 * the new orientation. start must run before toggleScreen, because toggleScreen uses the stored
 * activity, and stop drops both listeners, the callback and the activity.
 */
package com.ixmevia.songdoquch.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;


public class ScreenSwitchUtils {
    private static final String TAG = ScreenSwitchUtils.class.getSimpleName();
    private static volatile ScreenSwitchUtils mInstance;
    /**
     * Read by mHandler, toggleScreen and OrientationSensorListener1; changed only in mHandler and
     * toggleScreen.
     */
    private boolean isPortrait = true;
    private Activity mActivity;

    private SensorManager sm;
    private OrientationSensorListener listener;
    private Sensor sensor;

    private SensorManager sm1;
    private OrientationSensorListener1 listener1;
    private Sensor sensor1;
    private static int PORTRAIT;
    private static int LANDSCRIP;

    private static int AGAI_PORTRAIT;
    private static int AGAI_LANDSCRIP;
    private int state = PORTRAIT;

    /**
     * Created with the no-argument Handler constructor, so messages run on the looper of the
     * thread that constructs the singleton. Only messages with what 888 are handled, and arg1
     * carries the angle.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 888:
                    int orientation = msg.arg1;
                    // 45 to 135 reports isAgainstLan and 225 to 315 reports isLandscape, each only
                    // when leaving portrait; the range near 0 reports isPortrail only when
                    // returning. Angles from 135 to 225, exact boundaries such as 45 or 0, and the
                    // unknown value -1 leave the state unchanged.
                    if (orientation > 45 && orientation < 135) {

                        if (isPortrait) {
                            Log.i("test--", "切换成横屏");
                            if (callBack != null) {
                                callBack.isAgainstLan();
                            }
                            isPortrait = false;
                        }

                    } else if (orientation > 135 && orientation < 225) {
                    } else if (orientation > 225 && orientation < 315) {
                        // isPortrait is already false after either landscape turn, so going
                        // straight from one landscape to the other fires no callback.
                        if (isPortrait) {
                            Log.i("test--", "切换成横屏");
                            if (callBack != null) {
                                callBack.isLandscape();
                            }
                            isPortrait = false;
                        }
                    } else if ((orientation > 315 && orientation < 360) || (orientation > 0 && orientation < 45)) {
                        if (!isPortrait) {
                            Log.i("test--", "切换成竖屏");
                            if (callBack != null) {
                                callBack.isPortrail();
                            }
                            isPortrait = true;
                        }
                    }


                    break;
                default:
                    break;
            }
        }
    };
    private ChangeUiCallBack callBack;

    /**
     * Nothing is registered here; the listeners only start receiving readings in start or
     * toggleScreen.
     */
    private ScreenSwitchUtils(Context context) {
        sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        listener = new OrientationSensorListener(mHandler);
        sm1 = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensor1 = sm1.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        listener1 = new OrientationSensorListener1();

    }

    public void setChangeCallBack(ChangeUiCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Double-checked creation on a volatile field. Only the first caller's context is used, and
     * later calls return the same instance whatever context they pass.
     */
    public static ScreenSwitchUtils init(Context context) {
        if (mInstance == null) {
            synchronized (Object.class) {
                if (mInstance == null) {
                    mInstance = new ScreenSwitchUtils(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * Stores the activity that toggleScreen later rotates, and starts feeding angles to mHandler.
     */
    public void start(Activity mActivity) {
        this.mActivity = mActivity;
        sm.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI);
    }

    public void stop() {
        sm.unregisterListener(listener);
        sm1.unregisterListener(listener1);
        callBack = null;
        mActivity = null;
    }

    /**
     * Stops the angle reporting and starts OrientationSensorListener1 before flipping the flag, so
     * new readings during the forced rotation do not reach mHandler and cannot undo it. mActivity
     * must already be set by start.
     */
    public void toggleScreen() {
            sm.unregisterListener(listener);
            sm1.registerListener(listener1, sensor1, SensorManager.SENSOR_DELAY_UI);
        if (isPortrait) {
            isPortrait = false;
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            isPortrait = true;
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public boolean isPortrait() {
        return isPortrait;
    }

    public class OrientationSensorListener implements SensorEventListener {
        public static final int ORIENTATION_UNKNOWN = -1;

        private static final int _DATA_X = 0;
        private static final int _DATA_Y = 1;
        private static final int _DATA_Z = 2;

        private Handler rotateHandler;

        public OrientationSensorListener(Handler handler) {
            rotateHandler = handler;
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        /**
         * Negates the raw axes and computes an angle only when the horizontal part, sqrt(X² + Y²),
         * is at least half of |Z|; a flatter device leaves -1. The angle is 90 minus atan2(-Y, X)
         * in degrees, wrapped into 0 to 359. Upright portrait (raw y about 9.8, x 0) gives
         * atan2(9.8, 0) = 90 and so 0, while a raw x of about 9.8 gives atan2(0, -9.8) = 180 and
         * so 270.
         */
        @Override
        public void onSensorChanged(SensorEvent event) {
            float[] values = event.values;
            int orientation = ORIENTATION_UNKNOWN;
            float X = -values[_DATA_X];
            float Y = -values[_DATA_Y];
            float Z = -values[_DATA_Z];
            float magnitude = X * X + Y * Y;
            // only compute an angle when the device is not lying flat
            if (magnitude * 4 >= Z * Z) {
                // 180 divided by pi, which turns radians into degrees.
                float OneEightyOverPi = 57.29577957855f;
                float angle = (float) Math.atan2(-Y, X) * OneEightyOverPi;
                orientation = 90 - (int) Math.round(angle);
                while (orientation >= 360) {
                    orientation -= 360;
                }
                while (orientation < 0) {
                    orientation += 360;
                }
            }
            if (rotateHandler != null) {
                // The angle travels in arg1 under what 888, the only code mHandler acts on.
                rotateHandler.obtainMessage(888, orientation, 0).sendToTarget();
            }
        }

    }

    /**
     * Active only after toggleScreen: it waits until the device is held in the orientation just
     * forced, then restores the main listener and removes itself.
     */
    public class OrientationSensorListener1 implements SensorEventListener {
        public static final int ORIENTATION_UNKNOWN = -1;

        private static final int _DATA_X = 0;
        private static final int _DATA_Y = 1;
        private static final int _DATA_Z = 2;

        @Override
        public void onSensorChanged(SensorEvent event) {
            float[] values = event.values;
            float X = -values[_DATA_X];
            float Y = -values[_DATA_Y];
            float Z = -values[_DATA_Z];
            int orientation = ORIENTATION_UNKNOWN;
            float magnitude = X * X + Y * Y;
            // only compute an angle when the device is not lying flat
            if (magnitude * 4 >= Z * Z) {
                float OneEightyOverPi = 57.29577957855f;
                float angle = (float) Math.atan2(-Y, X) * OneEightyOverPi;
                orientation = 90 - (int) Math.round(angle);
                while (orientation >= 360) {
                    orientation -= 360;
                }
                while (orientation < 0) {
                    orientation += 360;
                }
            }
            // Hands back control for 225 to 315 after a switch to landscape, or near 0 after a
            // switch to portrait. The 45 to 135 range is not checked here, so holding the device
            // in the other landscape keeps this listener active.
            if (orientation > 225 && orientation < 315) {
                if (!isPortrait) {
                    sm.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI);
                    sm1.unregisterListener(listener1);
                }
            } else if ((orientation > 315 && orientation < 360) || (orientation > 0 && orientation < 45)) {
                if (isPortrait) {
                    sm.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI);
                    sm1.unregisterListener(listener1);
                }
            }

        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    }

    /**
     * mHandler calls isLandscape, isAgainstLan and isPortrail on the transitions described there.
     */
    public interface ChangeUiCallBack {
        void isLandscape();

        void isAgainstLan();

        void isPortrail();

        void isAgainstPor();
    }
}
