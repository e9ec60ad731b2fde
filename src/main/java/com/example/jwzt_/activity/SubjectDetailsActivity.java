/*
 * Shows a subject's name and prop1 from the intent and loads its news list through
 * InteractHttpUntils_3, with this activity as the callback. setMainJsonBean stores the list and
 * builds a ListViewAdapter, or shows a toast when the list is null or empty. The static
 * openDetails, also used by CollectActivity, maps a bean's newsAttr to one of four detail
 * activities and passes the bean and a tag.
 */
package com.example.jwzt_.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.jwzt_.R;
import com.garvavia.adapter.ListViewAdapter;
import com.garvavia.core.datedeal.InteractHttpUntils_3;
import com.garvavia.core.datedeal.bean.MainJsonBean;
import com.garvavia.core.datedeal.config.Configs;
import com.garvavia.core.datedeal.inteface.DateDealMainJsonInterFace;

import java.util.List;

/**
 * A subject: its name and prop1 above the news of its node (the subject's id). Rows open as the
 * recommend list's do, by newsAttr.
 */
public class SubjectDetailsActivity extends Activity implements DateDealMainJsonInterFace {
	/**
	 * Indexed by newsAttr: 0 text, 1 ShowDeatilsActivity, 2 picture set, 3 audio; e.g. newsAttr "
	 * 3 " trims to 3 and opens ShowDeatilsAudioActivity.
	 */
	private static final Class<?>[] DETAILS = { ShowDeatilsWenbenActivity.class,
			ShowDeatilsActivity.class, ShowDtailOfNewsTujiActivity.class,
			ShowDeatilsAudioActivity.class };
	private ListView lv_news;
	private List<MainJsonBean> newsList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subject_details);
		((TextView) findViewById(R.id.tv_name)).setText(getIntent().getStringExtra("name"));
		((TextView) findViewById(R.id.tv_prop1)).setText(getIntent().getStringExtra("prop1"));
		lv_news = (ListView) findViewById(R.id.lv_news);
		lv_news.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// newsList is null until data arrives, but the list view has no adapter before
				// then, so no click can reach here early.
				openDetails(SubjectDetailsActivity.this, newsList.get(position), "isnocollect");
			}
		});
		// The id extra is trimmed and parsed; a missing or non-numeric id throws
		// NumberFormatException.
		int nodeId = Integer.parseInt(getIntent().getStringExtra("id").trim());
		new InteractHttpUntils_3(this, this, Configs.NewsStory, nodeId, 1, 20, 0).execute("");
	}

	/** Opens a news item's detail screen by its newsAttr, as the recommend list does. */
	static void openDetails(Activity activity, MainJsonBean bean, String tag) {
		// Integer.valueOf throws on a null or non-numeric newsAttr; a number outside 0 to 3 is
		// ignored and nothing opens.
		int newsattr = Integer.valueOf(bean.getNewsAttr().trim());
		if (newsattr >= 0 && newsattr < DETAILS.length) {
			Intent intent = new Intent(activity, DETAILS[newsattr]);
			intent.putExtra("newsbean", bean);
			intent.putExtra("tag", tag);
			activity.startActivity(intent);
		}
	}

	@Override
	public MainJsonBean setMainJsonBean(List<MainJsonBean> mainbean, int biaozhi, int biaoshi) {
		// A new adapter is built for each result rather than updating an existing one.
		if (Configs.isList(mainbean)) {
			newsList = mainbean;
			DisplayMetrics dm = getResources().getDisplayMetrics();
			lv_news.setAdapter(new ListViewAdapter(this, newsList, dm.widthPixels, dm.heightPixels));
		} else {
			Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
		}
		return null;
	}

	@Override
	public MainJsonBean setBaseJsonBean(List<String> idlist, int biaozhi) {
		return null;
	}
}
