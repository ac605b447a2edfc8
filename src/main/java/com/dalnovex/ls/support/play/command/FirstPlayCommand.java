/*
 * Prepares the first video with the same source choice as beginPlay, but online play always gets
 * normal definition and the player is used as it is, not rebuilt. All of it runs under the status
 * lock and ends at prepareAsync.
 */
package com.dalnovex.ls.support.play.command;

import android.os.Environment;
import android.widget.Toast;

import com.bokecc.sdk.mobile.play.DWSpeedMediaPlayer;
import com.dalnovex.app.util.StringUtils;
import com.dalnovex.ls.support.play.controller.PlayController;
import com.dalnovex.ls.util.ToastUtil;
import com.dalnovex.ls.util.VideoUtil;

import java.io.File;
import java.io.IOException;

public class FirstPlayCommand extends AbstractCommand{
	
	public static final int MSG_FirstPlay = 0x2013;
	
	public FirstPlayCommand(PlayController controller) {
		super(controller);
	}

	public static Integer MSG() {
		return MSG_FirstPlay;
	}

	@Override
	void doexecute(Object ...params) {
		synchronized (controller.playingStatus) {
			if (controller.currentPlayInfo.isLocalPlay) {
				// 说明是本地播放
				File file = null;
				// A non-blank uri is the path; otherwise, when external storage is mounted, the
				// file is looked for at LeShuiDownload/<video key>.mp4 under its root. Unmounted
				// storage leaves file null, so the toast is shown.
				if (!StringUtils.isBlank(controller.currentPlayInfo.video.uri)) {
					file = new File(controller.currentPlayInfo.video.uri);
				} else if (Environment.MEDIA_MOUNTED.equals(Environment
						.getExternalStorageState())) {
					// 未指定 uri 时使用默认下载目录下的文件
					String path = Environment.getExternalStorageDirectory()
							+ "/".concat("LeShuiDownload")
									.concat("/")
									.concat(VideoUtil
											.getVideoKey(controller.currentPlayInfo.video))
									.concat(".mp4");
					file = new File(path);
				}

				if (file != null && file.exists()) {
					try {
						// An IOException is only printed; prepareAsync below still runs.
						controller.player.setDataSource(file.getPath());
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					ToastUtil.create(controller.activity,
							"您下载的视频文件已丢失，无法播放", Toast.LENGTH_SHORT).show();
					return;
				}
			} else {
				controller.player.setVideoPlayInfo(
						controller.currentPlayInfo.video.playId,
						"YOUR_USER_ID", "YOUR_API_KEY",
						controller.activity);
				controller.player
						.setDefaultDefinition(DWSpeedMediaPlayer.NORMAL_DEFINITION);
			}
			controller.player.prepareAsync();
		}
	}
}
