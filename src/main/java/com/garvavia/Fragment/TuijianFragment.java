/*
 * Builds the recommendation tab: a picture carousel on top, then lists of live items, subject
 * items and paged common news items, all inside a pull-to-refresh view. Each load starts a
 * background request (an AsyncTask or InteractHttpUntils_3); its callback stores the returned list
 * in a field and posts a message code to mHandler, which builds or updates the matching adapter on
 * the handler's thread. onCreateView must run first, since it creates the views and lists the
 * handler cases touch, and it starts every initial load. The common list is paged with currpage
 * and pageSize, and biaoshi, captured by each GetDateAsyncTask, marks whether a result replaces
 * that list or is appended to it. A Timer posts FOCUSIMG to turn the carousel every five seconds,
 * and onPageSelected keeps the dots, title and picIndex in step.
 */
package com.garvavia.Fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.jwzt_.R;
import com.example.jwzt_.activity.RecommendLiveShowActivity;
import com.example.jwzt_.activity.ShowDeatilsActivity;
import com.example.jwzt_.activity.ShowDeatilsAudioActivity;
import com.example.jwzt_.activity.ShowDeatilsWenbenActivity;
import com.example.jwzt_.activity.ShowDtailOfNewsTujiActivity;
import com.example.jwzt_.activity.SubjectDetailsActivity;
import com.garvavia.adapter.ListViewAdapter;
import com.garvavia.adapter.RecommendLiveAdapter;
import com.garvavia.adapter.RecommendSubjectAdapter;
import com.garvavia.adapter.TitleImageAdapter;
import com.garvavia.app.manage.AccessFactory;
import com.garvavia.app.manage.GJTApplicationManager;
import com.garvavia.core.datedeal.InteractHttpUntils_3;
import com.garvavia.core.datedeal.bean.LoginBean;
import com.garvavia.core.datedeal.bean.MainJsonBean;
import com.garvavia.core.datedeal.bean.RecommendLive;
import com.garvavia.core.datedeal.bean.RecommendSubject;
import com.garvavia.core.datedeal.config.Configs;
import com.garvavia.core.datedeal.inteface.DateDealMainJsonInterFace;
import com.garvavia.core.datedeal.inteface.RecommendInterface;
import com.garvavia.core.datedeal.inteface.RecommendSubjectInterface;
import com.garvavia.core.datedeal.network.NetWorkState;
import com.garvavia.utils.ScrollListView;
import com.garvavia.widget.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The fragment itself is the DateDealMainJsonInterFace callback only for the carousel request,
 * which initDataTitle starts with this; the common list gets its own anonymous implementation in
 * initDataCommon, so the two result paths never share a method.
 */
@SuppressLint("NewApi")
@TargetApi(android.os.Build.VERSION_CODES.GINGERBREAD)
public class TuijianFragment extends Fragment implements DateDealMainJsonInterFace, ViewPager.OnPageChangeListener
{
    /**
     * Set by the constructor and replaced in onAttach by the hosting activity; every initData
     * method sends no request while it is null.
     */
    private Context mContext;
    private PullToRefreshView main_pull;
    private ListView lv_recommendlive;
    private ListView lv_recommendsubject;
    private ListView xlv_recommendcommon;
    private RelativeLayout rl_pb;
    private TextView tv_status;
    private List<RecommendLive> listRecommendLive;
    private List<RecommendSubject> listRecomendSubject;
    /**
     * Rows shown by commonAdapter: replaced by a first-page result, then grown in place by
     * initViewCommonMore.
     */
    private List<MainJsonBean> listRecommendMain;
    /**
     * Holds the latest next-page result until the LOADMORE message appends it to
     * listRecommendMain.
     */
    private List<MainJsonBean> listRecommendMainAdd;
    private RecommendLiveAdapter liveAdapter;
    private RecommendSubjectAdapter subjectAdapter;
    private ListViewAdapter commonAdapter;
    private AccessFactory mFactoryLive;
    private AccessFactory mFactorySubject;
    private AccessFactory mFactoryCommon;
    private View view;
    /**
     * Screen size in pixels, read in onCreateView and passed to each list adapter.
     */
    private int mWidth;
    private int mHeight;
    /**
     * Message codes for mHandler; the data callbacks and MTask send them and handleMessage
     * dispatches on them.
     */
    private final int FAIL = 0;
    private final int FOCUSIMG = 1;// 轮播
    private final int FOCUSDATA = 2;// 轮播
    private final int LIVETAG = 3;// 直播
    private final int SUBJECTTAG = 4;// 专题
    private final int MAINTAG = 5;// 普通
    private final int LOADMORE = 6;// 加载更多
    /**
     * Milliseconds between carousel ticks.
     */
    private static final int INTERVAL = 5000;
    private ViewPager pager;
    private TitleImageAdapter titleAdapter;
    private boolean titled = false;// 标记viewpager是否第一次加载
    private LinearLayout pointLayout; // 小点的容器布局
    private TextView title;// 大标题
    /**
     * Number of carousel items, used as the modulus in onPageSelected.
     */
    private int picSize;
    /**
     * Pager position last selected or ticked to; the tick keeps adding one, so it can pass picSize
     * and is mapped back with position % picSize.
     */
    private int picIndex;
    /**
     * The dot that is currently lit; handlePoints sets it to dot 0 and onPageSelected dims it
     * before lighting the next one.
     */
    private ImageView last;
    private LinearLayout ll_titleImage;
    private int pageSize = 20;// 页数的大小
    private int currpage = 1;// 当前页面
    /**
     * Set to 0 by initDataCommon and 1 by initDataMore just before a GetDateAsyncTask is built,
     * because the task reads it when constructed.
     */
    private int biaoshi;
    /**
     * Carousel items; starts as an empty list and is replaced only by a non-empty result in
     * setMainJsonBean.
     */
    private List<MainJsonBean> titlejsonlist;
    /**
     * The carousel timer and its task; initTitleView cancels both before scheduling new ones.
     */
    private Timer timer;
    private TimerTask task;

    public TuijianFragment(Context context)
    {
        // The context given here is replaced in onAttach, so the activity is what the loaders and
        // adapters use once attached.
        this.mContext = context;
        this.titlejsonlist = new ArrayList<MainJsonBean>();
    }

    /** Used when the system restores the fragment; onAttach gives it the context. */
    public TuijianFragment()
    {
        this(null);
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // The activity serves as the context for toasts, adapters, intents and requests.
        mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Flags disk and network access on this thread and only logs it (penaltyLog), so offending
        // calls are reported but not stopped.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectDiskReads()
                .detectDiskWrites().detectNetwork().penaltyLog().build();
        StrictMode.setThreadPolicy(policy);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.tuijian_fragment, container, false);
        // Fresh empty lists on every view creation, so item clicks and appends made before any
        // data arrives work on empty lists rather than on null.
        listRecommendLive = new ArrayList<RecommendLive>();
        listRecomendSubject = new ArrayList<RecommendSubject>();
        listRecommendMain = new ArrayList<MainJsonBean>();
        listRecommendMainAdd = new ArrayList<>();
        DisplayMetrics dm = new DisplayMetrics();
        // The window's display size in pixels, e.g. 1080 x 1920, is passed on to the adapters.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        mWidth = dm.widthPixels;
        mHeight = dm.heightPixels;
        // The views must be looked up before any load starts, because the handler cases that
        // handle the results use them.
        initView();
        // The four requests run concurrently and may finish in any order; each result posts its
        // own message code, so the sections fill in independently.
        initDataTitle();// 获取轮播接口
        initDataLive();
        initDataSubject();
        initDataCommon();/** 初始化主播串联单接口数据* */
        return view;
    }

    /** The carousel's timer and pager go with the view; a new view loads and starts its own. */
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // The timer is null when no carousel result ever reached initTitleView.
        if (null != timer)
        {
            timer.cancel();
        }
        // With titled false, the next view's initTitleView builds a new TitleImageAdapter for its
        // new pager instead of updating the adapter of the old one.
        titled = false;
    }

    /** 初始化控件,添加监听事件* */
    private void initView()
    {
        // main_pull wraps the sections and raises the header (refresh) and footer (load more)
        // callbacks wired below.
        main_pull = (PullToRefreshView) view.findViewById(R.id.main_pull);
        ll_titleImage = (LinearLayout) view.findViewById(R.id.ll_titleImage);
        lv_recommendlive = (ListView) view.findViewById(R.id.lv_recommendlive);
        lv_recommendsubject = (ListView) view.findViewById(R.id.lv_recommendsubject);
        xlv_recommendcommon = (ListView) view.findViewById(R.id.xlv_recommendcommon);
        rl_pb = (RelativeLayout) view.findViewById(R.id.rl_pb);
        tv_status = (TextView) view.findViewById(R.id.tv_status);
        /** 去掉每个ListView的间隔线* */
        lv_recommendlive.setDividerHeight(0);
        lv_recommendsubject.setDividerHeight(0);
        xlv_recommendcommon.setDividerHeight(0);
        xlv_recommendcommon.setFocusable(false); // 使listview不在滑动后获取焦点
        /** 监听 item点击事件* */
        lv_recommendlive.setOnItemClickListener(livectonitemClickListener);
        lv_recommendsubject.setOnItemClickListener(subjectonitemClickListener);
        xlv_recommendcommon.setOnItemClickListener(commononitemClickListener);
        /** 添加监听 下拉刷新和加载更多* */
        main_pull.setOnHeaderRefreshListener(refresh);
        main_pull.setOnFooterRefreshListener(loadMore);
    }

    /** 在主线程处理数据加载结果和轮播切换* */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler()
    {
        // Runs on the thread whose looper the handler took when the fragment was constructed; the
        // callbacks and MTask only post codes, so view work happens here.
        public void handleMessage(android.os.Message msg)
        {
            switch (msg.what)
            {
                // Sent for an empty common page or an empty carousel result; hides the progress
                // view that initDataMore may have shown, then shows the "no data" toast.
                case FAIL:
                    if (rl_pb != null)
                    {
                        rl_pb.setVisibility(View.GONE);
                    }
                    Toast.makeText(mContext, "没有数据", Toast.LENGTH_SHORT).show();
                    break;
                case FOCUSIMG:// 轮播
                    // Each tick moves to the page after picIndex. onPageSelected then writes the
                    // selected position back into picIndex, so the next tick starts from the page
                    // actually shown.
                    pager.setCurrentItem(++picIndex, true);
                    break;
                // A non-empty carousel list arrived: build the pager, dots and timer.
                case FOCUSDATA:// 轮播
                    addTitleImage();
                    break;
                case LIVETAG:// 直播
                    initViewLive();
                    break;
                case SUBJECTTAG:// 专题
                    initViewSubject();
                    break;
                case MAINTAG:// 普通
                    // The progress view is hidden here too, because a refresh can land while a
                    // load-more progress view is still showing.
                    if (rl_pb != null)
                    {
                        rl_pb.setVisibility(View.GONE);
                    }
                    initViewCommon();
                    break;
                case LOADMORE:// 加载更多
                    if (rl_pb != null)
                    {
                        rl_pb.setVisibility(View.GONE);
                    }
                    initViewCommonMore();
                    break;
            }
        }
    };

    /** 下拉刷新监听* */
    private PullToRefreshView.OnHeaderRefreshListener refresh = new PullToRefreshView.OnHeaderRefreshListener()
    {
        @Override
        public void onHeaderRefresh(PullToRefreshView view)
        {
            // A refresh reloads live, subject and first-page common data; the carousel is not
            // requested again.
            initDataLive();
            initDataSubject();
            initDataCommon();
            // The header is closed as soon as the requests start, not when their results arrive.
            main_pull.onHeaderRefreshComplete();
        }
    };
    /** 加载更多监听* */
    private PullToRefreshView.OnFooterRefreshListener loadMore = new PullToRefreshView.OnFooterRefreshListener()
    {
        @Override
        public void onFooterRefresh(PullToRefreshView view)
        {
            // Requests the next common page, which is appended when LOADMORE is handled.
            initDataMore(); /** 加载主播串联单下一页数据* */
            // Like the header, the footer closes before the page arrives; rl_pb shows progress
            // instead.
            main_pull.onFooterRefreshComplete();
        }
    };

    /** 初始化直播Listview的Adapter* */
    private void initViewLive()
    {
        // A new adapter is built for every live result, so a refresh replaces the adapter rather
        // than updating the old one.
        liveAdapter = new RecommendLiveAdapter(mContext, listRecommendLive, mWidth, mHeight);
        lv_recommendlive.setAdapter(liveAdapter);
        liveAdapter.notifyDataSetChanged();
        // Called after the adapter is set, so it works on the rows that were just bound.
        ScrollListView.setListViewHeightBasedOnChildren(lv_recommendlive);
    }

    /** 初始化专题界面* */
    private void initViewSubject()
    {
        subjectAdapter = new RecommendSubjectAdapter(mContext, listRecomendSubject, mWidth, mHeight);
        lv_recommendsubject.setAdapter(subjectAdapter);
        subjectAdapter.notifyDataSetChanged();
        ScrollListView.setListViewHeightBasedOnChildren(lv_recommendsubject);
    }

    private void initViewCommon()
    {
        // Also used after a refresh, so the list returns to the first page and drops any appended
        // pages.
        commonAdapter = new ListViewAdapter(mContext, listRecommendMain, mWidth, mHeight);
        xlv_recommendcommon.setAdapter(commonAdapter);
        commonAdapter.notifyDataSetChanged();
        ScrollListView.setListViewHeightBasedOnChildren(xlv_recommendcommon);
    }

    private void initViewCommonMore()
    {
        // The old row count is saved before appending, so it becomes the index of the first new
        // row: with 20 rows and a 20-row page, size is 20 and setSelection(20) scrolls to the new
        // page's first item.
        int size = listRecommendMain.size();
        listRecommendMain.addAll(listRecommendMainAdd);
        if (commonAdapter == null)
        {
            // the first page never arrived, so no adapter was made yet
            initViewCommon();
            return;
        }
        // The adapter is handed listRecommendMain again, since the first-page callback may have
        // replaced that field with a different list object.
        commonAdapter.setList(listRecommendMain);
        commonAdapter.notifyDataSetChanged();
        xlv_recommendcommon.setSelection(size);
        ScrollListView.setListViewHeightBasedOnChildren(xlv_recommendcommon);
    }

    /********************************************************************接口******************************************************************/
    /** 获取轮播图接口的数据** */
    private void initDataTitle()
    {
        // With no context nothing is sent and no toast is shown; with no network only the failure
        // toast is shown.
        if (mContext != null)
        {
            if (NetWorkState.getState(mContext) != NetWorkState.NONE)
            {
                // The code Configs.NewsStory and the final 1 are the same pair that
                // setMainJsonBean checks before treating a result as carousel data. currpage is
                // still its initial 1 here on first creation, as initDataCommon resets it only
                // afterwards.
                InteractHttpUntils_3 mInteractHttp = new InteractHttpUntils_3(mContext, this,
                        Configs.NewsStory, Configs.indexImageNodeid, currpage, pageSize, 1);
                mInteractHttp.execute("");
            }
            else
            {
                Toast.makeText(mContext, Configs.netWorkFail, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void initDataLive()
    {
        // Each call makes a new factory and callback; GetDateAsyncTaskLive reads mFactoryLive when
        // it runs, so it uses the factory from the latest call.
        mFactoryLive = new AccessFactory(mContext, new RecommendInterface()
        {
            @Override
            public void setRecommendLive(List<RecommendLive> list, int tag)
            {
                // Only a list that passes Configs.isList replaces the rows; otherwise no message
                // is sent and the shown live rows stay as they are.
                if (Configs.isList(list))
                {
                    listRecommendLive = list;
                    mHandler.sendEmptyMessage(LIVETAG);
                }
            }
        });

        if (mContext != null)
        {
            if (NetWorkState.getState(mContext) != NetWorkState.NONE)
            {
                // A logged-in user's session id and auth go with the request; without one, both
                // are sent as empty strings.
                LoginBean mUser = GJTApplicationManager.getClientUser();
                if (mUser != null)
                {
                    new GetDateAsyncTaskLive().execute(Configs.recommendLive, mUser.getSessionId(),
                            mUser.getAuth());
                }
                else
                {
                    new GetDateAsyncTaskLive().execute(Configs.recommendLive, "", "");
                }
            }
            else
            {
                Toast.makeText(mContext, Configs.netWorkFail, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class GetDateAsyncTaskLive extends AsyncTask<String, Void, Void>
    {

        @Override
        protected Void doInBackground(String... params)
        {
            // params are passed in the order execute gave them: path, session id, auth.
            mFactoryLive.getRecommendLive(params[0], params[1], params[2]);
            return null;
        }
    }

    private void initDataSubject()
    {
        mFactorySubject = new AccessFactory(mContext, new RecommendSubjectInterface()
        {
            @Override
            public void setRecommendSubject(List<RecommendSubject> list, int tag)
            {
                // As with the live list, a result that fails Configs.isList sends no message and
                // leaves the shown subjects in place.
                if (Configs.isList(list))
                {
                    listRecomendSubject = list;
                    mHandler.sendEmptyMessage(SUBJECTTAG);
                }
            }
        });

        if (mContext != null)
        {
            if (NetWorkState.getState(mContext) != NetWorkState.NONE)
            {
                LoginBean mUser = GJTApplicationManager.getClientUser();
                if (mUser != null)
                {
                    new GetDateAsyncTaskSubject().execute(Configs.recommendSubject,
                            mUser.getSessionId(), mUser.getAuth());
                }
                else
                {
                    new GetDateAsyncTaskSubject().execute(Configs.recommendSubject, "", "");
                }
            }
            else
            {
                Toast.makeText(mContext, Configs.netWorkFail, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class GetDateAsyncTaskSubject extends AsyncTask<String, Void, Void>
    {

        @Override
        protected Void doInBackground(String... params)
        {
            mFactorySubject.getRecommendSubject(params[0], params[1], params[2]);
            return null;
        }
    }

    /** 监听 item点击事件* */
    private AdapterView.OnItemClickListener livectonitemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // Reads the clicked row from listRecommendLive, the same list the adapter was built
            // with, and passes its id, text, click count and start status to the live screen.
            if (Configs.isList(listRecommendLive))
            {
                Intent intent = new Intent(mContext, RecommendLiveShowActivity.class);
                intent.putExtra("newsId", listRecommendLive.get(position).getNewsId());
                intent.putExtra("contentTitle", listRecommendLive.get(position).getLiveContent());
                intent.putExtra("clickCount", listRecommendLive.get(position).getClickCount());
                intent.putExtra("liveStatus", listRecommendLive.get(position).getStartStatus());
                startActivity(intent);
            }
        }
    };

    private AdapterView.OnItemClickListener subjectonitemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // Opens the subject screen with the clicked subject's name, prop1 and id.
            Intent intent = new Intent();
            intent.setClass(mContext, SubjectDetailsActivity.class);
            intent.putExtra("name", listRecomendSubject.get(position).getName());
            intent.putExtra("prop1", listRecomendSubject.get(position).getProp1());
            intent.putExtra("id", listRecomendSubject.get(position).getId());
            startActivity(intent);
        }
    };
    private AdapterView.OnItemClickListener commononitemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            if (position <= listRecommendMain.size())
            {
                // newsAttr is trimmed and parsed to pick the detail screen: 0 text, 1 the default
                // detail screen, 2 picture gallery, 3 audio; any other number opens nothing, and
                // non-numeric text throws NumberFormatException.
                int newsattr = Integer.valueOf(listRecommendMain.get(position).getNewsAttr()
                        .trim());
                Intent intent = new Intent();
                switch (newsattr)
                {
                    case 0:// 文本
                        intent.setClass(mContext, ShowDeatilsWenbenActivity.class);
                        intent.putExtra("newsbean", listRecommendMain.get(position));
                        // Every branch passes the whole bean plus the tag "isnocollect" to the
                        // detail screen.
                        intent.putExtra("tag", "isnocollect");
                        startActivity(intent);
                        break;
                    case 1:
                        intent.setClass(mContext, ShowDeatilsActivity.class);
                        intent.putExtra("newsbean", listRecommendMain.get(position));
                        intent.putExtra("tag", "isnocollect");
                        startActivity(intent);
                        break;
                    case 2:// 图集
                        MainJsonBean json = listRecommendMain.get(position);
                        if (json != null)
                        {
                            intent.setClass(mContext, ShowDtailOfNewsTujiActivity.class);
                            intent.putExtra("newsbean", json);
                            intent.putExtra("tag", "isnocollect");
                            startActivity(intent);
                        }
                        break;
                    case 3:// 音频
                        intent.setClass(mContext, ShowDeatilsAudioActivity.class);
                        intent.putExtra("newsbean", listRecommendMain.get(position));
                        intent.putExtra("tag", "isnocollect");
                        startActivity(intent);
                        break;
                }
            }
        }
    };

    /** 获取主播串联单接口的数据** */
    private void initDataCommon()
    {
        // The carousel's own callback is the fragment itself; this separate one serves only the
        // common list, and its setBaseJsonBean returns null without using its arguments.
        mFactoryCommon = new AccessFactory(mContext, new DateDealMainJsonInterFace()
        {

            @Override
            public MainJsonBean setBaseJsonBean(List<String> idlist, int biaozhi)
            {
                return null;
            }

            @Override
            public MainJsonBean setMainJsonBean(List<MainJsonBean> mainbean, int biaozhi, int biaoshi)
            {
                // biaoshi 0 replaces the rows and 1 queues a page to append; an empty result in
                // either case posts FAIL, which also hides load-more progress. Any other value is
                // ignored.
                if (biaoshi == 0)
                {
                    if (Configs.isList(mainbean))
                    {
                        listRecommendMain = mainbean;
                        mHandler.sendEmptyMessage(MAINTAG);
                    }
                    else
                    {
                        mHandler.sendEmptyMessage(FAIL);
                    }
                }
                else if (biaoshi == 1)
                {
                    if (Configs.isList(mainbean))
                    {
                        listRecommendMainAdd = mainbean;
                        mHandler.sendEmptyMessage(LOADMORE);
                    }
                    else
                    {
                        mHandler.sendEmptyMessage(FAIL);
                    }
                }
                return null;
            }
        });

        // Resetting to page 1 means a refresh always restarts paging, so the next load-more asks
        // for page 2.
        currpage = 1;// 当前页面
        biaoshi = 0;
        if (mContext != null)
        {
            if (NetWorkState.getState(mContext) != NetWorkState.NONE)
            {
                LoginBean mUser = GJTApplicationManager.getClientUser();
                if (mUser != null)
                {
                    // currpage and pageSize fill Configs.recommendCommon in that order, e.g. page
                    // 1 of 20 rows.
                    String path = String.format(Configs.recommendCommon, currpage, pageSize);
                    new GetDateAsyncTask().execute(path, mUser.getSessionId(), mUser.getAuth());
                }
                else
                {
                    String path = String.format(Configs.recommendCommon, currpage, pageSize);
                    new GetDateAsyncTask().execute(path, "", "");
                }
            }
            else
            {
                Toast.makeText(mContext, Configs.netWorkFail, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class GetDateAsyncTask extends AsyncTask<String, Void, Void>
    {
        // biaoshi as the initDataCommon or initDataMore call that made this task set it: 0
        // replaces the list, 1 appends a page.
        private final int mode = biaoshi;

        @Override
        protected Void doInBackground(String... params)
        {
            // mFactoryCommon is read when the task runs; initDataMore creates no factory, so it
            // relies on the one made by the latest initDataCommon.
            mFactoryCommon.getMainListInfo(params[0], params[1], params[2], mode);
            return null;
        }
    }

    private void initDataMore()
    {
        // The progress view shown here is hidden by a LOADMORE or FAIL message, or at once
        // without a network.
        rl_pb.setVisibility(View.VISIBLE);
        // Red "loading..." text in the progress view for the duration of the page request.
        tv_status.setTextColor(Color.parseColor("#ff0000"));
        tv_status.setText("正在加载...");
        // The page number moves forward before the request, e.g. from 1 to 2 after the first page.
        currpage++;// 当前页面
        biaoshi = 1;
        if (mContext != null)
        {
            if (NetWorkState.getState(mContext) != NetWorkState.NONE)
            {
                LoginBean mUser = GJTApplicationManager.getClientUser();
                if (mUser != null)
                {
                    String path = String.format(Configs.recommendCommon, currpage, pageSize);
                    new GetDateAsyncTask().execute(path, mUser.getSessionId(), mUser.getAuth());
                }
                else
                {
                    String path = String.format(Configs.recommendCommon, currpage, pageSize);
                    new GetDateAsyncTask().execute(path, "", "");
                }
            }
            else
            {
                // Without a network the page number is stepped back, so the next pull asks for the
                // same page again.
                currpage--;
                rl_pb.setVisibility(View.GONE);
                Toast.makeText(mContext, Configs.netWorkFail, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /********************************************************************轮播图**********************************************************************/
    /** 添加轮播图** */
    private void addTitleImage()
    {
        // A fresh carousel layout is inflated each time FOCUSDATA is handled and appended to
        // ll_titleImage.
        View view2 = LayoutInflater.from(mContext).inflate(R.layout.addtitleimage, null);
        pager = (ViewPager) view2.findViewById(R.id.pager);
        pager.setOnPageChangeListener(this);
        pointLayout = (LinearLayout) view2.findViewById(R.id.points);
        title = (TextView) view2.findViewById(R.id.title);
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        int screenHeight = metric.heightPixels; // 屏幕高度（像素）
        // The carousel takes a quarter of the screen height, e.g. 1920 / 4 = 480 pixels, at full
        // width.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, (screenHeight / 4));
        view2.setLayoutParams(params);
        initTitleView();
        ll_titleImage.addView(view2);
        // Asks the pager's ancestors not to intercept its touch events, so horizontal swipes reach
        // the pager.
        pager.requestDisallowInterceptTouchEvent(true);
    }

    private void initTitleView()
    {
        // The pager must already exist, as addTitleImage creates it just before this call.
        if (titlejsonlist != null)
        {
            if (titled)
            {
                titleAdapter.setList(titlejsonlist);
                titleAdapter.notifyDataSetChanged();
            }
            else
            {
                titleAdapter = new TitleImageAdapter(titlejsonlist, mContext);
                pager.setAdapter(titleAdapter);
                titled = true;
            }
            picSize = titlejsonlist.size();
            // Starting from 0, the first timer tick moves the pager to position 1.
            picIndex = 0;
            handlePoints();
            // The previous timer is cancelled before a new one starts so only one carousel timer
            // ticks. The first tick comes after 1000 ms, then one every INTERVAL (5000 ms).
            if (null != timer && null != task)
            {
                timer.cancel();
                task.cancel();
            }
            timer = new Timer();
            task = new MTask();
            timer.schedule(task, 1000, INTERVAL);
        }
    }

    /**
     * Runs on the Timer's own thread and only posts FOCUSIMG, so the page change itself happens on
     * mHandler's thread.
     */
    private class MTask extends TimerTask
    {
        @Override
        public void run()
        {
            Message m = mHandler.obtainMessage(FOCUSIMG);
            mHandler.sendMessage(m);
        }
    }

    /**
     * Scroll states and offsets are not used; only page selection matters to the carousel.
     */
    @Override
    public void onPageScrollStateChanged(int arg0)
    {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2)
    {

    }

    @Override
    public void onPageSelected(int position)
    {
        // last must already be set by handlePoints. The dot and title are taken at position %
        // picSize, e.g. with 4 items position 6 lights dot 2 and shows item 2's name.
        if (titlejsonlist != null)
        {
            if (titlejsonlist.size() > 0)
            {
                last.setImageResource(R.drawable.point_light);
                ((ImageView) pointLayout.getChildAt(position % picSize))
                        .setImageResource(R.drawable.point);
                title.setText(titlejsonlist.get(position % picSize).getName().trim());
                last = (ImageView) pointLayout.getChildAt(position % picSize);
                // Storing the position means the next tick continues from the page the user swiped
                // to.
                this.picIndex = position;
            }
        }
    }

    /** 头标布局 */
    private void handlePoints()
    {
        // Rebuilds one dim dot per carousel item, lights dot 0 and shows the first item's name,
        // matching picIndex 0.
        if (titlejsonlist != null)
        {
            if (titlejsonlist.size() > 0)
            {
                title.setText(titlejsonlist.get(0).getName().trim());
                if (pointLayout.getChildCount() > 0)
                {
                    pointLayout.removeAllViews();
                }

                for (int i = 0; i < titlejsonlist.size(); i++)
                {
                    ImageView p = new ImageView(mContext);
                    LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Margins are in pixels: 10 on each side and 3 below each dot.
                    pa.setMargins(10, 0, 10, 3);
                    p.setLayoutParams(pa);
                    p.setImageResource(R.drawable.point_light);
                    pointLayout.addView(p, i);
                }
                last = (ImageView) pointLayout.getChildAt(0);
                last.setImageResource(R.drawable.point);
            }
        }
    }

    @Override
    public MainJsonBean setMainJsonBean(List<MainJsonBean> mainbean, int biaozhi, int biaoshi)
    {
        // Only a result tagged Configs.NewsStory with biaoshi 1 is taken as carousel data; a
        // non-empty one is stored and posts FOCUSDATA, an empty one posts FAIL, and any other tag
        // is ignored.
        if (biaozhi == Configs.NewsStory && biaoshi == 1)
        {
            if (mainbean != null && mainbean.size() > 0)
            {
                titlejsonlist = mainbean;
                Message msg = new Message();
                msg.what = FOCUSDATA;
                mHandler.sendMessage(msg);
            }
            else
            {
                Message msg = new Message();
                msg.what = FAIL;
                mHandler.sendMessage(msg);
            }
        }
        return null;
    }

    @Override
    public MainJsonBean setBaseJsonBean(List<String> idlist, int biaozhi)
    {
        // Not used by the carousel; returns null without looking at its arguments.
        return null;
    }
}
