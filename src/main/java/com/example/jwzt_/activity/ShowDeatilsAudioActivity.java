/*
 * Reuses the text news detail screen and adds an audio bar that plays the news item's first audio
 * path. onCreate shows the bar and wires the play button to the single MediaPlayer. It then
 * fetches the news content with InteractHttpUntils_3 using the bean's node id and id. When the
 * answer has play paths, the first URL becomes the data source and is prepared asynchronously. The
 * prepared flag blocks the button until that finishes, and onDestroy releases the player.
 */
package com.example.jwzt_.activity;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.jwzt_.R;
import com.garvavia.core.datedeal.InteractHttpUntils_3;
import com.garvavia.core.datedeal.bean.MainJsonBean;
import com.garvavia.core.datedeal.bean.NewContentJsonBean;
import com.garvavia.core.datedeal.config.Configs;
import com.garvavia.core.datedeal.inteface.NewContentInface;

import java.io.IOException;

/**
 * 音频新闻的详情: 文本新闻的页面加上音频播放条, 播放新闻的第一个音频。
 */
public class ShowDeatilsAudioActivity extends ShowDeatilsWenbenActivity {
	private MediaPlayer player = new MediaPlayer();
	/**
	 * Set by the prepared listener; until then taps do nothing, since calling start() before
	 * preparation is an illegal state for MediaPlayer.
	 */
	private boolean prepared;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.il_audio).setVisibility(View.VISIBLE);
		final ImageView play = (ImageView) findViewById(R.id.iv_audioplay);
		final TextView status = (TextView) findViewById(R.id.tv_audiostatus);
		player.setOnPreparedListener(new OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				prepared = true;
			}
		});
		play.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (!prepared) {
					return;
				}
				if (player.isPlaying()) {
					player.pause();
					play.setImageResource(R.drawable.video_btn_on01);
					status.setText("已暂停");
				} else {
					player.start();
					play.setImageResource(R.drawable.video_btn_on02);
					status.setText("正在播放");
				}
			}
		});
		MainJsonBean news = (MainJsonBean) getIntent().getSerializableExtra(
				"newsbean");
		// Without a bean or either id, no request is made and the play button never responds.
		if (news != null && news.getNodeid() != null && news.getId() != null) {
			// Integer.valueOf throws NumberFormatException if nodeid or id is not numeric.
			new InteractHttpUntils_3(this, new NewContentInface() {
				public void setNewsContents(NewContentJsonBean content, int code) {
					// Only the first play path is used, and its URL is trimmed of surrounding
					// spaces.
					if (content != null && Configs.isList(content.getPlaypath())) {
						try {
							player.setDataSource(content.getPlaypath().get(0)
									.getUrl().trim());
							player.prepareAsync();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}, Configs.NewContentCode, Integer.valueOf(news.getNodeid()),
					Integer.valueOf(news.getId())).execute();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after the parent's cleanup; the player must not be used after release.
		player.release();
	}
}
