/*
 * Keeps the MainView passed to its constructor, while its two Context-taking methods have empty
 * bodies and neither of them reads that view.
 */
package com.telvolio.webapp.presenter;

import android.content.Context;

import com.telvolio.webapp.views.MainView;

/**
 *
 * 初始化页面视图管理类
 */
public class PageDataPresenter extends BasePresenter {

    private MainView mainView;


    public PageDataPresenter(MainView mainView) {
        this.mainView = mainView;
    }

    public void initPageData(Context context){
    }

    public void getWebview(Context context) {
    }

}
