/* Stand-in for the group-class UI's presenter contract of the live-class SDK. */
package com.baijiayun.groupclassui.base;

import com.baijiayun.groupclassui.global.IRouter;

public interface BasePresenter {

    void setRouter(IRouter router);

    void subscribe();

    void destroy();
}
