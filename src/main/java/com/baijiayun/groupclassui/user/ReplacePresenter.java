/*
 * Keeps a user list view in sync with the live room. subscribe() attaches main-thread handlers to
 * the room's online-user, active-user and speak-queue streams and to router events, and each
 * handler calls the listener when a user count or the current user's media state changes. Two
 * counters shared by the handlers decide whether a change earns a notification: the last
 * non-teacher online count and the last active-user count. The latest media-control message aimed
 * at the current user is kept so isSelfVideoOn() and isSelfAudioOn() can combine it with the local
 * recorder state. destroy() disposes everything subscribe() registered.
 */
package com.baijiayun.groupclassui.user;

import android.text.TextUtils;

import com.baijiayun.groupclassui.base.BasePresenter;
import com.baijiayun.groupclassui.dialog.FullAndReplaceListener;
import com.baijiayun.groupclassui.global.EventCode;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.imodels.IMediaControlModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.utils.LPRxUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

public class ReplacePresenter implements BasePresenter {

    /**
     * Starts at -1 so the first online list, whose size is at least zero, matches neither notify
     * condition and only sets the baseline.
     */
    private int lastOnlineUserCount = -1;
    /**
     * Overwritten with the active list size at the end of subscribe(); the add, remove and publish
     * handlers compare against it.
     */
    private int lastActiveUserCount = 0;
    private IUserInteractionListener listener;
    private IRouter router;
    /**
     * Latest media-control message addressed to the current user; null until one arrives.
     */
    private IMediaControlModel iMediaControlModel;
    CompositeDisposable disposables;


    public ReplacePresenter(IUserInteractionListener listener, IRouter router) {
        // The listener passed in must be a FullAndReplaceListener, otherwise this cast throws
        // ClassCastException.
        this.listener = (FullAndReplaceListener) listener;
        this.router = router;
    }

    @Override
    public void setRouter(IRouter router) {
        this.router = router;
    }

    public IRouter getRouter() {
        return router;
    }

    @Override
    public void subscribe() {
        // Created fresh on each subscribe(); destroy() disposes whatever this holds.
        disposables = new CompositeDisposable();
        disposables.add(
                router.getLiveRoom().getOnlineUserVM().getObservableOfOnlineUser()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(list -> {
                            //筛选出非老师的用户
                            IUserModel teacher = null;

                            for (IUserModel model : list) {
                                if (model.getType() == LPConstants.LPUserType.Teacher) {
                                    teacher = model;
                                    break;
                                }
                            }

                            // Removes the teacher from the list that was passed in, so the size
                            // below counts only non-teachers.
                            list.remove(teacher);

                            if (this.listener != null) {
                                // Notifies when the non-teacher count shrinks or stays the same,
                                // but not when it grows: with a previous count of 5, a new count
                                // of 4 or 5 notifies, while 6 only records 6.
                                if (lastOnlineUserCount > list.size()) {
                                    this.listener.notifyActiveUserDataChange();
                                } else if (lastOnlineUserCount == list.size()) {
                                    this.listener.notifyActiveUserDataChange();
                                }
                            }
                            lastOnlineUserCount = list.size();
                        })
        );

        disposables.add(
                router.getLiveRoom().getOnlineUserVM().getPublishSubjectOfActiveUserAdd()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(user -> {
                            // Teacher joins are ignored. Otherwise this notifies only if the
                            // active list grew past the recorded count, and the count is updated
                            // only together with a notification.
                            if (listener != null && user.getUser().getType() != LPConstants.LPUserType.Teacher) {
                                int userCount = router.getLiveRoom().getOnlineUserVM().getActiveUserList().size();
                                if (lastActiveUserCount < userCount) {
                                    this.listener.notifyActiveUserDataChange();
                                    lastActiveUserCount = userCount;
                                }
                            }
                        })
        );

        disposables.add(
                router.getLiveRoom().getOnlineUserVM().getPublishSubjectOfActiveUserRemove()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(user -> {
                            if (listener != null && user.getUser().getType() != LPConstants.LPUserType.Teacher) {
                                int userCount = router.getLiveRoom().getOnlineUserVM().getActiveUserList().size();
                                // Mirror of the add handler: it notifies and records only when the
                                // active list shrank, for example from a recorded 3 to 2.
                                if (lastActiveUserCount > userCount) {
                                    this.listener.notifyActiveUserDataChange();
                                    lastActiveUserCount = userCount;
                                }
                            }
                        })
        );

        disposables.add(
                router.getLiveRoom().getSpeakQueueVM().getObservableOfSpeakResponse()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(speakRequestStatus -> {
                            if (!speakRequestStatus.isApplyAgreed()) {
                                //连麦未被同意时重新加载用户
                                router.getLiveRoom().getOnlineUserVM().loadMoreUser();
                            }
                        })
        );

        disposables.add(
                router.getLiveRoom().getSpeakQueueVM().getObservableOfMediaPublish()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(user -> {
                            int userCount = router.getLiveRoom().getOnlineUserVM().getActiveUserList().size();
                            // Unlike the add handler, the count is recorded even when it fell, so
                            // a later add compares against the smaller value; a notification still
                            // happens only on growth.
                            if (lastActiveUserCount < userCount) {
                                this.listener.notifyActiveUserDataChange();
                            }
                            lastActiveUserCount = userCount;

                            // Any non-teacher publishing media also refreshes the per-user data.
                            if (user.getUser().getType() != LPConstants.LPUserType.Teacher) {
                                this.listener.notifyUserDataChange();
                            }
                        })
        );

        disposables.add(
                router.getLiveRoom().getSpeakQueueVM().getObservableOfMediaControl()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(iMediaControlModel -> {
                            // Only control messages for the current user are kept, and the newest
                            // replaces the previous one.
                            if (iMediaControlModel.getUser().getUserId().equals(router.getLiveRoom().getCurrentUser().getUserId())) {
                                this.iMediaControlModel = iMediaControlModel;
                            }
                        })
        );

        disposables.add(
                router.getPublishSubjectByKey(EventCode.AttachVideo)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(o -> {
                            // Attaching local video triggers a refresh only once a control message
                            // for the current user has been stored, and its id is checked again
                            // against the current user.
                            if (iMediaControlModel != null && iMediaControlModel.getUser().getUserId().equals(router.getLiveRoom().getCurrentUser().getUserId()) && listener != null) {
                                listener.notifyUserDataChange();
                            }
                        })
        );

        disposables.add(
                router.getPublishSubjectByKey(EventCode.AttachAudio)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(o -> {
                            if (iMediaControlModel != null && iMediaControlModel.getUser().getUserId().equals(router.getLiveRoom().getCurrentUser().getUserId()) && listener != null) {
                                listener.notifyUserDataChange();
                            }
                        })
        );
        // Requests users only after every handler is attached, then reads the active list size as
        // the baseline for the count checks.
        router.getLiveRoom().getOnlineUserVM().loadMoreUser();
        lastActiveUserCount = router.getLiveRoom().getOnlineUserVM().getActiveUserList().size();
    }

    @Override
    public void destroy() {
        LPRxUtils.dispose(disposables);
    }

    public boolean isSelfVideoOn() {
        // Having video attached on the local recorder is enough. Otherwise the stored control
        // message decides, and with none stored the result is false.
        if (router.getLiveRoom().getRecorder().isVideoAttached()) {
            return true;
        }

        if (iMediaControlModel != null && iMediaControlModel.getUser().getUserId().equals(router.getLiveRoom().getCurrentUser().getUserId()) && iMediaControlModel.isVideoOn()) {
            return true;
        }

        return false;
    }

    public boolean isSelfAudioOn() {
        // Same two-step check as isSelfVideoOn(), using the audio state.
        if (router.getLiveRoom().getRecorder().isAudioAttached()) {
            return true;
        }

        if (iMediaControlModel != null && iMediaControlModel.getUser().getUserId().equals(router.getLiveRoom().getCurrentUser().getUserId()) && iMediaControlModel.isAudioOn()) {
            return true;
        }

        return false;
    }

    public String getAssistantCustomLabelText() {
        // Uses the room's custom assistant label when it is non-empty; a null or empty label falls
        // back to the fixed default below.
        if (!TextUtils.isEmpty(router.getLiveRoom().getCustomizeAssistantLabel())) {
            return router.getLiveRoom().getCustomizeAssistantLabel();
        }
        return "\u52a9\u6559";
    }
}
