/*
 * Builds and shows a custom alert dialog from any thread. The setters on BaseAlertBuilder only
 * store the title, message, button texts and listeners; show() posts to the main looper, where the
 * dialog is created, filled from the dialog_alert layout and shown. dismiss() is posted the same
 * way, so a dismiss issued right after show() runs after the dialog exists. Empty texts fall back
 * to string resources, and the negative button appears only when a negative listener is set.
 * AlertBuilder pre-fills a message and a do-nothing cancel button.
 */
package cn.obvomex.recycle.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.obvomex.recycle.R;
import cn.obvomex.recycle.util.DensityUtil;

public class AlertHelper {
	/**
	 * Shared main-looper handler: every show and dismiss is posted through it, so the dialog is
	 * only touched on the main thread, whichever thread calls the builder.
	 */
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());
	
	public static class BaseAlertBuilder {
		/**
		 * Assigned only inside the posted show runnable, so it stays null until that runnable has
		 * run.
		 */
		private AlertDialog dialog;
		private Context context;
		private String title;
		private String messageText;
		private boolean cancelable;
		private String positiveText;
		private String negativeText;
		private boolean systemAlert;
		private View.OnClickListener positiveListener;
		private View.OnClickListener negativeListener;
		private boolean singleButton = false;
		public BaseAlertBuilder(Context context) {
			this.context = context;
		}

		public BaseAlertBuilder setTitle(String title) {
			this.title = title;
			return this;
		}
		
		public BaseAlertBuilder setMessage(String messageText) {
			this.messageText = messageText;
			return this;
		}

		public BaseAlertBuilder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public BaseAlertBuilder setPositiveButton(String text, View.OnClickListener listener) {
			this.positiveListener = listener;
			this.positiveText = text;
			return this;
		}

		public BaseAlertBuilder setNegativeButton(String text, View.OnClickListener listener) {
			this.negativeListener = listener;
			this.negativeText = text;
			return this;
		}
		public void dismiss(){
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					// If show was never called, dialog is null and dismiss does nothing.
					if (dialog!= null) {
						dialog.dismiss();
					}
				}
			});
		}
		@SuppressLint("NewApi")
		public void show() {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					// The builder's fields are read here, when the runnable runs, not when show()
					// was called, so a setter called in between still takes effect.
					dialog = new AlertDialog.Builder(context, R.style.DialogStyle)
						.setCancelable(cancelable)
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface dialog) {
								dialog.dismiss();
							}
						}).create();
					Window window = dialog.getWindow();

					if (systemAlert) {
						window.setType(android.view.WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
					}

					// Shown first so that the AlertDialog installs its own content, which the
					// setContentView below then replaces with dialog_alert.
					dialog.show();
					// 拦截所有按键
					dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
							return true;
						}
					});
			        window.setContentView(R.layout.dialog_alert);
			        final TextView titleTv = (TextView) window.findViewById(R.id.tv_title);
			        final TextView msgTv = (TextView) window.findViewById(R.id.tv_message);
					// With no title, the message is given a fixed 99.5dp height with 24dp side
					// margins and is centered vertically, so it alone fills the body.
					if (TextUtils.isEmpty(title)) {
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 99.5f));
						lp.gravity = Gravity.CENTER_VERTICAL;
						lp.leftMargin = DensityUtil.dip2px(context, 24);
						lp.rightMargin = DensityUtil.dip2px(context, 24);
						msgTv.setLayoutParams(lp);
						msgTv.setTextSize(16);
						msgTv.setTextColor(Color.parseColor("#454545"));
						titleTv.setVisibility(View.GONE);
					} else {
						msgTv.setTextSize(16);
						msgTv.setTextColor(Color.parseColor("#454545"));
						titleTv.setVisibility(View.VISIBLE);
						titleTv.setText(title);
					}
			        // A null or empty message falls back to the prompt string.
			        if (TextUtils.isEmpty(messageText)) {
			        	msgTv.setText(context.getString(R.string.prompt));
			        } else {
			        	msgTv.setText(messageText);
			        }
			        Button positiveBtn = (Button) window.findViewById(R.id.button_positive);
			        if (TextUtils.isEmpty(positiveText)) {
		        		positiveBtn.setText(context.getString(R.string.sure));
		        	} else {
		        		positiveBtn.setText(positiveText);
		        	}
					// The dialog is dismissed before the listener runs; with a null listener the
					// click just closes it.
					positiveBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							if (positiveListener != null) {
								positiveListener.onClick(v);
							}
						}
					});
					Button negativeBtn = (Button) window.findViewById(R.id.button_negative);
					// Without a negative listener, only the positive button shows, with the
					// single-button background. With one, both buttons show unless singleButton is
					// true.
					if (negativeListener != null) {
						if (singleButton) {
							negativeBtn.setVisibility(View.GONE);
							positiveBtn.setBackground(context.getResources().getDrawable(R.drawable.selector_dialog_button_sure));
						} else {
							negativeBtn.setVisibility(View.VISIBLE);
							positiveBtn.setBackground(context.getResources().getDrawable(R.drawable.selector_dialog_button_positive));
							if (TextUtils.isEmpty(negativeText)) {
			        			negativeBtn.setText(context.getString(R.string.cancel));
				        	} else {
				        		negativeBtn.setText(negativeText);
				        	}
							negativeBtn.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
									negativeListener.onClick(v);
								}
							});
						}
					} else {			            
						negativeBtn.setVisibility(View.GONE);
						positiveBtn.setBackground(context.getResources().getDrawable(R.drawable.selector_dialog_button_sure));
					}
				}
			});
		}
	}
	
	public static class AlertBuilder extends BaseAlertBuilder {
		/**
		 * Pre-fills the message with the sure string and sets a do-nothing negative listener,
		 * which is enough to make the cancel button appear; callers can still override both.
		 */
		public AlertBuilder(Activity context) {
			super(context);
			setMessage(context.getString(R.string.sure));
			setNegativeButton(context.getString(R.string.cancel), new View.OnClickListener() {
				@Override
				public void onClick(View v) {}
			});
		}
	}
}
