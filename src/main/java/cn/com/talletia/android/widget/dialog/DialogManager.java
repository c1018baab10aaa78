/*
 * Static helpers: a toast, a CustomDialog factory, and a confirm/cancel AlertDialog that lets the
 * caller put confirm on either side.
 */
package cn.com.talletia.android.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

/**
 * 对话框与提示工具。
 */
public final class DialogManager {

	private DialogManager() {
	}

	/**
	 * 确认/取消按钮的点击回调。
	 */
	public abstract static class CommonOnClickListener {

		protected void onConfirm(View v) {
		}

		protected void onCancel(View v) {
		}
	}

	/**
	 * 提示，duration 为毫秒，超过 2 秒时长显示。
	 */
	public static void showToast(Context context, String msg, int duration) {
		// Anything over 2000 ms gets LENGTH_LONG; 2000 or less, zero included, gets LENGTH_SHORT.
		Toast.makeText(context, msg, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	public static CustomDialog createCustomDialog(Activity activity) {
		return new CustomDialog(activity);
	}

	/**
	 * 确认/取消对话框。
	 *
	 * @param confirmGravity 确认按钮的位置，Gravity.LEFT 或 Gravity.RIGHT
	 * @param cancelGravity 取消按钮的位置
	 */
	public static AlertDialog showConfirmCancelDialog(Activity activity, String title, Drawable icon, String message,
			String confirmText, String cancelText, int confirmGravity, int cancelGravity,
			final CommonOnClickListener listener) {
		final AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(title).setIcon(icon)
				.setMessage(message).setCancelable(false).create();
		// Confirm goes left only when confirmGravity is LEFT and cancelGravity is not also LEFT.
		// Any other pair, such as RIGHT and RIGHT, puts confirm on the right.
		final boolean confirmLeft = confirmGravity == Gravity.LEFT && cancelGravity != Gravity.LEFT;
		DialogInterface.OnClickListener click = (d, which) -> {
			View v = dialog.getButton(which);
			// The negative button is the left one. A press is confirm when it is negative with
			// confirm on the left, or positive with confirm on the right. For example, confirmLeft
			// false with BUTTON_POSITIVE gives false == false, which is true.
			boolean confirm = (which == DialogInterface.BUTTON_NEGATIVE) == confirmLeft;
			if (confirm) {
				listener.onConfirm(v);
			} else {
				listener.onCancel(v);
			}
		};
		// 对话框的否定按钮在左侧，肯定按钮在右侧
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, confirmLeft ? confirmText : cancelText, click);
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, confirmLeft ? cancelText : confirmText, click);
		dialog.show();
		return dialog;
	}
}
