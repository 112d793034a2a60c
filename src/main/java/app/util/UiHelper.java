/*
 * Gathers UI helpers for one activity: instance methods show the app's confirm and countdown
 * dialogs, toggle the light status bar and hide the keyboard. Static methods cover view
 * animations, an EditText hit test, a shared click-interval gate, unit conversion, bitmap rotation
 * and starting the APK installer. The activity is held only weakly and read again at each use;
 * methods returning a CountDownDialog hand the shown dialog back to the caller.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import app.ui.dialog.ConfirmCancelDialog;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.CountDownDialog;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.jalrorel.R;

import java.io.File;
import java.lang.ref.WeakReference;

public class UiHelper {
    /**
     * Weak so this helper does not keep a finished activity in memory; instance methods
     * dereference get() without a null check, so call them only while the activity is alive.
     */
    private WeakReference<Activity> activityRef;

    public UiHelper(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    static {
        new Point();
    }

    public static void shakeView(View view) {
        // Plays a 700 ms shake once on the view.
        YoYo.with(Techniques.Shake).duration(700).playOn(view);
    }

    public void showGiveUpEditDialog() {
        ConfirmCancelDialog dialog = new ConfirmCancelDialog(activityRef.get());
        dialog.show();
        dialog.setTitleText(activityRef.get().getString(R.string.dialog_tips));
        dialog.setSubTitleText(activityRef.get().getString(R.string.give_up_edit));
        dialog.setListener(new ConfirmCancelDialog.ConfirmCancelListener() {
            @Override
            public void onConfirm() {
                // Confirming finishes the activity; cancelling does nothing here.
                activityRef.get().finish();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Returns the shown dialog so the caller controls when it closes.
     */
    public CountDownDialog showSettingDialog() {
        CountDownDialog dialog = new CountDownDialog(activityRef.get());
        dialog.show();
        dialog.setTitleText(activityRef.get().getString(R.string.is_setting));
        return dialog;
    }

    public CountDownDialog showMoreDialog() {
        CountDownDialog dialog = new CountDownDialog(activityRef.get());
        dialog.show();
        dialog.setTitleText(activityRef.get().getString(R.string.more));
        return dialog;
    }



    public void setLightStatusBar(boolean isLight) {
        // The light status bar flag exists only from API 23, so older versions are left unchanged.
        if (Build.VERSION.SDK_INT >= 23) {
            View decor = activityRef.get().getWindow().getDecorView();
            int ui = decor.getSystemUiVisibility();
            if (isLight) {
                // OR sets only the light-status-bar bit and AND with its complement clears only
                // that bit, so the other system UI flags in ui are kept.
                ui |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                ui &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(ui);
        }
    }

    public void showExitConfirmDialog() {
        ConfirmCancelDialog dialog = new ConfirmCancelDialog(activityRef.get());
        dialog.show();
        dialog.setSubTitleText(activityRef.get().getString(R.string.give_up_edit));
        // The buttons are relabelled continue and exit; only confirm finishes the activity.
        dialog.setDismissible(false);
        dialog.setCancelText(activityRef.get().getString(R.string.text_continue));
        dialog.setConfirmText(activityRef.get().getString(R.string.text_exit));
        dialog.setListener(new ConfirmCancelDialog.ConfirmCancelListener() {
            @Override
            public void onConfirm() {
                activityRef.get().finish();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Static, so one timestamp is shared by every caller of isIntervalElapsed.
     */
    private static long lastActionTime = 0;

    /**
     * Returns true and records the time when more than threshold ms passed since the last true
     * result; e.g. threshold 500, last true at 1000: a call at 1400 gives false and keeps 1000,
     * one at 1600 gives true. The first call is true because the timestamp starts at 0.
     */
    public static boolean isIntervalElapsed(long threshold) {
        long current = System.currentTimeMillis();
        if (current - lastActionTime > threshold) {
            lastActionTime = current;
            return true;
        }
        return false;
    }

    /**
     * Flashes forever in 2 s cycles; the returned YoYoString is the handle for stopping it.
     */
    public static YoYo.YoYoString flashView(View view) {
        return YoYo.with(Techniques.Flash).duration(2000).repeat(YoYo.INFINITE).playOn(view);
    }

    public static void addTextChangeListener(EditText editText, UiHelper.TextChangeListener listener) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only onTextChanged forwards, passing the whole current text; a null listener is
                // ignored.
                if (listener != null) {
                    listener.onInput(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public CountDownDialog showLoadingDialog(String tips) {
        CountDownDialog dialog = new CountDownDialog(activityRef.get());
        dialog.show();
        dialog.setTitleText(tips);
        return dialog;
    }

    /**
     * Works for EditText only: the view's window bounds are compared with the event point and edge
     * points count as outside; e.g. left 100, width 200 treats x 100 and x 300 as outside, x 150
     * inside. Any other view gives false.
     */
    public static boolean isTouchOutsideEditText(View view, MotionEvent ev) {
        if (view instanceof EditText) {
            int[] l = {0, 0};
            view.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + view.getHeight(),
                    right = left + view.getWidth();
            return !(ev.getX() > left && ev.getX() < right
                    && ev.getY() > top && ev.getY() < bottom);
        }
        return false;
    }

    public interface TextChangeListener {
        void onInput(String text);
    }

    public boolean hideKeyboard(IBinder token) {
        // A null window token gives false without calling the input method manager.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) activityRef.get().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            return im.hideSoftInputFromWindow(token,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return false;
    }

    public void showGiveUpVideoDialog(ConfirmCancelDialog.ConfirmCancelListener listener) {
        ConfirmCancelDialog dialog = new ConfirmCancelDialog(activityRef.get());
        dialog.show();
        dialog.setSubTitleText(activityRef.get().getString(R.string.give_up_video));
        // The caller's listener decides what confirm and cancel do.
        dialog.setDismissible(false);
        dialog.setListener(listener);
    }

    public void showQuitNetDialog() {
        ConfirmCancelDialog dialog = new ConfirmCancelDialog(activityRef.get());
        dialog.show();
        dialog.setTitleText(activityRef.get().getString(R.string.dialog_tips));
        dialog.setSubTitleText(activityRef.get().getString(R.string.quite_net_mode));
        dialog.setListener(new ConfirmCancelDialog.ConfirmCancelListener() {
            @Override
            public void onConfirm() {
                activityRef.get().finish();
            }

            @Override
            public void onCancel() {

            }
        });
    }


    public void showTextDialog(String text, ConfirmDialog.ConfirmListener listener) {
        ConfirmDialog dialog = new ConfirmDialog(activityRef.get());
        dialog.show();
        // Single-button dialog that a touch outside does not cancel.
        dialog.setCancelOnTouchOutside(false);
        dialog.setSubTitleText(text);
        dialog.setListener(listener);
    }

    public void showNetFailDialog(String msg, boolean isDismiss) {
        if (activityRef != null) {
            ConfirmCancelDialog dialog = new ConfirmCancelDialog(activityRef.get());
            // If the activity is already finishing, nothing is shown.
            if (activityRef.get().isFinishing())
                return;
            String str = activityRef.get().getString(R.string.dialog_cancel_text);
            dialog.show();
            dialog.setTitleText(activityRef.get().getString(R.string.net_fail));
            // The subtitle joins the caller's message and the quit text with a comma.
            dialog.setSubTitleText(msg + "," + activityRef.get().getString(R.string.quite_net_mode));
            dialog.setCancelText(str);
            dialog.setListener(new ConfirmCancelDialog.ConfirmCancelListener() {
                @Override
                public void onConfirm() {
                    activityRef.get().finish();
                }

                @Override
                public void onCancel() {

                }
            });
        }

    }


    public static int applyDimensionToPx(Context context, float mm) {
        // Converts millimetres to pixels with the screen metrics, rounding by adding 0.5 before
        // truncating; e.g. 12.6 px becomes 13.
        int v = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM,
                mm,
                context.getResources().getDisplayMetrics()) + 0.5f);
        return v;
    }

    public static Bitmap rotateBitmap(int orientation, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        // orientation is in degrees; the new bitmap covers the whole source and is filtered, and a
        // 90 or 270 rotation swaps width and height.
        matrix.postRotate(orientation);
        Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,
                true);
        return bmp;
    }

    /**
     * Opens the package installer for the APK at path. From API 24 on it passes a FileProvider
     * content Uri. That authority must match the provider declared in the manifest.
     */
    public static void installApk(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because startActivity is called on a plain Context, which may not be an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        File file = new File(path);

        if (Build.VERSION.SDK_INT >= 24) {
            Uri uri = FileProvider.
                    getUriForFile(context, "com.jalrorel.fileprovider", file);
            // Lets the installer read the content Uri, which it could not open otherwise.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            // Below API 24 a direct file Uri is passed instead.
            intent.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }

    public static int dpToPx(Context context,Float dieValue) {
        //获取屏幕像素密度
        Resources resources =context.getResources();
        //        DisplayMetrics表示屏幕参数信息
        DisplayMetrics metrics =resources.getDisplayMetrics();
        float density =metrics.density;
        // Multiplies dp by the display density and rounds; e.g. 10 dp at density 2.75 is 27.5 +
        // 0.5 = 28 px.
        return (int) ((dieValue*density)+0.5f);
    }


}
