/*
 * Opens a permission settings screen chosen by device manufacturer, and wraps a permission utility
 * library for runtime requests. openPermissionSettings picks a vendor security-app screen for
 * three known manufacturers, and each vendor attempt falls back to the system app-details page
 * when its activity cannot be started. The static helpers check or request permissions and report
 * the outcome through a callback.
 */
package app.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.blankj.utilcode.util.PermissionUtils;
import com.jalrorel.R;
import com.jalrorel.baseconfig.DraletroApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class PermissionHelper {
	/**
	 * Package name passed to the vendor screens; the app-details page uses the context's own
	 * package instead.
	 */
	private String packageName = "com.jalrorel";
	private Context context;
	public PermissionHelper(Context context) {
	    this.context = context;
	}

	/**
	 * Reads the first output line of getprop for a system property; the result is null on
	 * IOException, and also null if the command prints nothing.
	 */
	private static String getMiuiVersionName() {
		String line;
		BufferedReader input = null;
		try {
			Process p = Runtime.getRuntime().exec("getprop " + "ro.miui.ui.version.name");
			input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
			line = input.readLine();
			input.close();
		} catch (IOException ex) {
			ex.printStackTrace();
			return null;
		} finally {
			try {
				if (input != null) input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return line;
	}

	private void openHuaweiSettings() {
		try {
			Intent intent = new Intent(packageName);
			// NEW_TASK allows starting the activity from a context that is not an activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ComponentName comp = new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity");
			intent.setComponent(comp);
			context.startActivity(intent);
		} catch (Exception e) {
			// Any failure, such as the component not existing on this device, falls back to the
			// generic app-details screen.
			openAppSettings();
		}
		
	}
	/**
	 * Last resort for every path; errors here are only printed, so the call may open nothing.
	 */
	private void openAppSettings() {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		Uri uri = Uri.fromParts("package", context.getPackageName(), null);
		intent.setData(uri);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	private void openOppoSettings() {
		try {
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("packageName", packageName);
			ComponentName comp = new ComponentName("com.coloros.safecenter", "com.coloros.privacypermissionsentry.PermissionTopActivity");
			intent.setComponent(comp);
			context.startActivity(intent);
		} catch (Exception e) {
			openAppSettings();
		}
		
	}
	
	private void openMiuiSettings() {
		getMiuiVersionName();
		Intent intent = new Intent();
		try {
			intent.setAction("miui.intent.action.APP_PERM_EDITOR");
			intent.setClassName("com.miui.securitycenter",
					"com.miui.permcenter.permissions.PermissionsEditorActivity");
			intent.putExtra("extra_pkgname", packageName);
			context.startActivity(intent);
		} catch (Exception e) {
			// The first editor class may not exist on every system version, so a second class is
			// tried before the app-details screen.
			try {
				intent.setAction("miui.intent.action.APP_PERM_EDITOR");
				intent.setClassName("com.miui.securitycenter",
						"com.miui.permcenter.permissions.AppPermissionsEditorActivity");
				intent.putExtra("extra_pkgname", packageName);
				context.startActivity(intent);
			} catch (Exception ex) {
				openAppSettings();
			}
		}
	}

	public void openPermissionSettings() {
		// Build.MANUFACTURER is compared by exact, case-sensitive string, so any other spelling
		// takes the default branch.
		switch (Build.MANUFACTURER) {
		case "Xiaomi":
			openMiuiSettings();
			break;
		case "HUAWEI":
			openHuaweiSettings();
			break;
		case "OPPO":
			openOppoSettings();
			break;
		default:
			openAppSettings();
			break;
		}
	}
	
	public static void requestPermissions(int minSdk, final String[] permissions, String[] requestStr, PermissionUtils.SimpleCallback callback) {
		// Below minSdk the callback reports granted without any check. The granted check uses
		// permissions, while the request is made for requestStr, so callers are expected to pass
		// matching arrays.
		if(Build.VERSION.SDK_INT>=minSdk) {
			boolean getPermission=PermissionUtils.isGranted(permissions);
			if (!getPermission) {
				PermissionUtils util = PermissionUtils.permission(requestStr);
				util.callback(new PermissionUtils.SimpleCallback() {
					@Override
					public void onGranted() {
						callback.onGranted();
					}

					@Override
					public void onDenied() {
						com.blankj.utilcode.util.c_2.a(DraletroApplication.getInstance().getBaseContext().getString(R.string.need_permission));
						callback.onDenied();
					}
				});
				util.request();
			} else {
				// Permissions already granted skip the request and report granted at once.
				callback.onGranted();
			}
		}
		else {
			callback.onGranted();
		}
	}

	public static boolean hasPermissions(String[] permissions) {
		boolean getPermission=PermissionUtils.isGranted(permissions);
		return getPermission;
	}

}
