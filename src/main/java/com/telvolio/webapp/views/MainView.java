package com.telvolio.webapp.views;

import com.telvolio.webapp.modes.InitDataMode;

/**
 * The main screen, as PageDataPresenter sees it.
 */
public interface MainView {
    /**
     * msg may be any object, not only text.
     */
    void error(String tag, Object msg);

    void initMainDatas(InitDataMode dataInfo);
}
