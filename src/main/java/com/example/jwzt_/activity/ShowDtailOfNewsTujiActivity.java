package com.example.jwzt_.activity;

/**
 * 图集新闻的详情: 与文本新闻一样显示。
 */
public class ShowDtailOfNewsTujiActivity extends ShowDeatilsWenbenActivity {
}
