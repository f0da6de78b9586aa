/*
 * Shared base for the app's fragments. It loads the app-wide AppConfig on attach. Once the
 * activity exists, it stores the activity as context, runs the initTitle and initData hooks and,
 * if the config enables loading, builds a LoadDialog whose back key is handed to the activity.
 * Subclasses supply the view and both initView hooks, and onPause closes the dialog if it is still
 * showing. mAppConfig is read in onActivityCreated and in subclass views, so onAttach must run
 * before them, which the fragment lifecycle ensures.
 */
package com.telvolio.webapp.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvolio.webapp.app.AppConfig;
import com.telvolio.webapp.browser.listeners.WebViewJavaScripteCallback;
import com.telvolio.webapp.commons.Constants;
import com.telvolio.webapp.modes.NavMenuConfig;

public abstract class BaseFragment extends Fragment implements View.OnClickListener, WebViewJavaScripteCallback {
    protected View mRootView;
    protected AppConfig mAppConfig;
    protected NavMenuConfig mNavMenuConfig;
    protected Context context;
    protected LoadDialog loadingView;

    @Override
    public abstract View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState);

    protected void initTitle() {
    }

    protected abstract void initView();

    protected abstract void initView(View view);

    protected void initData() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set before the hooks so initTitle and initData can use it; the back-key listener casts
        // it to Activity.
        context = getActivity();
        initTitle();
        initData();
        // 加载页
        if (mAppConfig.isLoading) {
            loadingView = new LoadDialog(context);
            // Back is passed to the activity and closes the dialog; returning true consumes it,
            // while other keys return false so the dialog handles them normally.
            loadingView.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if(keyCode == KeyEvent.KEYCODE_BACK){
                        ((Activity) context).onBackPressed();
                        loadingView.dismiss();
                        return true;
                    }else{
                        return false;
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mAppConfig = AppConfig.getInstance(getActivity().getApplicationContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        // loadingView stays null when isLoading was false, hence the null check.
        if(loadingView != null && loadingView.isShowing()) loadingView.dismiss();
    }

    // webViewType 为 "1" 时不是本地 WebView
    protected boolean isLocalWebview(){
        // Any webViewType other than the X5 constant, null included, counts as local.
        return !Constants.X5_WEBVIEW.equals(mAppConfig.webViewType);
    }
}
