package com.peltaren.greatgame.activity;

/**
 * 之后每次启动的加载页：和首次启动一样进入主界面
 */
public class LoadingActivity extends LauncherActivity {
}
