/*
 * Stand-in for the live-class SDK's online-user view model: carries the users the host hands it.
 * The host tells a user coming on or off stage through the two active-user subjects.
 */
package com.baijiayun.livecore.viewmodels;

import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.models.imodels.IUserModel;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class OnlineUserVM {

    /** The users in the room. */
    public final List<IUserModel> onlineUsers = new ArrayList<>();
    private final List<IMediaModel> activeUsers = new ArrayList<>();
    private final PublishSubject<List<IUserModel>> onlineUser = PublishSubject.create();
    private final PublishSubject<IMediaModel> activeUserAdd = PublishSubject.create();
    private final PublishSubject<IMediaModel> activeUserRemove = PublishSubject.create();

    public Observable<List<IUserModel>> getObservableOfOnlineUser() {
        return onlineUser;
    }

    /** Loads the users again: tells a copy of the list to whoever listens. */
    public void loadMoreUser() {
        onlineUser.onNext(new ArrayList<>(onlineUsers));
    }

    public PublishSubject<IMediaModel> getPublishSubjectOfActiveUserAdd() {
        return activeUserAdd;
    }

    public PublishSubject<IMediaModel> getPublishSubjectOfActiveUserRemove() {
        return activeUserRemove;
    }

    /** The users on stage. */
    public List<IMediaModel> getActiveUserList() {
        return activeUsers;
    }
}
