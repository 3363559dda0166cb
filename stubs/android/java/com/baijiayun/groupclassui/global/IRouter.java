/* Stand-in for the live-class SDK's router: the host hands out the room and one subject a key. */
package com.baijiayun.groupclassui.global;

import com.baijiayun.livecore.context.LiveRoom;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public interface IRouter {

    LiveRoom getLiveRoom();

    PublishSubject<Object> getPublishSubjectByKey(EventCode key);

    Subject<Object> getSubjectByKey(EventKey key);
}
