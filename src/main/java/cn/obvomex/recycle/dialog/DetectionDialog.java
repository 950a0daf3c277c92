/*
 * Dialog for either a sound check or a call check, chosen by voiceEnabled. The mode sets the
 * button texts and the picture, and in sound mode it plays a random bundled tone at once and again
 * about a second later. The answer goes to a RequestCallback: qualified calls onSuccess and
 * unqualified calls onStart, each then dismissing. Tapping the picture replays the tone in sound
 * mode and calls onPictureClick without closing.
 */
package cn.obvomex.recycle.dialog;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.obvomex.recycle.R;
import cn.obvomex.recycle.callback.RequestCallback;
import cn.obvomex.recycle.common.BaseDialog;

import java.util.Random;

/**
 * 声音与通话检测dialog
 */
public class DetectionDialog extends BaseDialog implements View.OnClickListener {
	private TextView titleView;
	private TextView qualifiedView;
	private TextView unqualifiedView;
	private ImageView pictureView;
	private Ringtone ringtone;
	private boolean voiceEnabled = false;
	private String message;
	private RequestCallback callback;
	private Context context;
	
	public DetectionDialog(Context context,String message, boolean voiceEnabled, RequestCallback callback) {
		super(context, R.style.DialogStyle);
		this.message = message;
		this.voiceEnabled = voiceEnabled;
		this.callback = callback;
		this.context=context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_detection);
		titleView = (TextView) findViewById(R.id.tv_title);
		qualifiedView = (TextView) findViewById(R.id.tv_qualified);
		unqualifiedView = (TextView) findViewById(R.id.tv_unqualified);
		pictureView = (ImageView) findViewById(R.id.iv_picture);
		qualifiedView.setOnClickListener(this);
		unqualifiedView.setOnClickListener(this);
		pictureView.setOnClickListener(this);
		// A null or empty message keeps the title text from the layout.
		if (!TextUtils.isEmpty(message)) {
			titleView.setText(message);
		}
		if (voiceEnabled) {
			qualifiedView.setText(loadString(R.string.have_voice));
			unqualifiedView.setText(loadString(R.string.no_voice));
			pictureView.setImageResource(R.drawable.ic_speaker);
			playRingtoneWithDelay();
		}else {
			qualifiedView.setText(loadString(R.string.can_call));
			unqualifiedView.setText(loadString(R.string.cannot_call));
			pictureView.setImageResource(R.drawable.ic_call);
		}

	}

	/**
	 * Synchronized because it runs both on the UI thread and on the delayed thread started by
	 * playRingtoneWithDelay, and both share the ringtone field.
	 */
	public synchronized void playRingtone() {
		if (ringtone != null) {
			ringtone = null;
		}

		final int[] RINGS = {R.raw.sound_zero, R.raw.sound_one, R.raw.sound_two, R.raw.sound_three, R.raw.sound_four, R.raw.sound_five,
		R.raw.sound_six, R.raw.sound_seven, R.raw.sound_eight};// 声音资源文件资源id数组
		// RINGS has nine entries, so the bound of 9 covers indices 0 to 8; for example, 4 selects
		// sound_four.
		int index = new Random().nextInt(9);// 获取一个在9以内的随机数
		if (ringtone == null) {
			Uri uri = Uri.parse("android.resource://" + this.context.getPackageName() + "/" + RINGS[index]);// 构建出指定raw中音频文件的Uri
			ringtone = RingtoneManager.getRingtone(context, uri);
		}
		// Since ringtone is rebuilt on each call, this checks the new tone. Before each play, the
		// ringer is set to normal and the volume is raised one step.
		if (!ringtone.isPlaying()) {
			AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);// 设置铃声模式
			audioManager.adjustVolume(AudioManager.ADJUST_RAISE, 0);
			ringtone.play();
		}
	}
	
	/**
	 * Plays once now, then once more after a 1000 ms sleep on a new thread, so the second play
	 * runs off the main thread.
	 */
	public void playRingtoneWithDelay() {
		playRingtone();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				playRingtone();
			}
		}).start();
	}
	
	@Override
	public void onClick(View view) {
		if (view == pictureView) {
			if (voiceEnabled) {
				playRingtoneWithDelay();
			}
			callback.onPictureClick();
		} else if (view == qualifiedView) {
			callback.onSuccess();
			dismiss();
		}else if (view == unqualifiedView) {
			callback.onStart();
			dismiss();
		}
	}

}
