/*
 * Stand-in for the live-class SDK's LiveRoom. It is plain: it carries what the host hands it (the
 * room's title, the current user, the recorder's state, the online and speaking users, the chat
 * messages, the study report's states and pages) and answers the group-class copies from that.
 */
package com.baijiayun.livecore.context;

import com.baijiayun.livecore.models.LPStudyReportModel;
import com.baijiayun.livecore.models.imodels.IMessageModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.viewmodels.OnlineUserVM;
import com.baijiayun.livecore.viewmodels.SpeakQueueVM;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class LiveRoom {

    private final RoomInfo roomInfo = new RoomInfo();
    private final Recorder recorder = new Recorder();
    private final OnlineUserVM onlineUserVM = new OnlineUserVM();
    private final SpeakQueueVM speakQueueVM = new SpeakQueueVM();
    public IUserModel currentUser;
    public String customizeAssistantLabel;
    /** The chat messages the room has had, oldest first. */
    public final List<IMessageModel> messages = new CopyOnWriteArrayList<>();
    private final PublishSubject<IMessageModel> receivedMessage = PublishSubject.create();
    /** The states a report task shows, one a poll; the last one then stays (3 ready, -1 none, 4 failed). */
    public final List<Integer> reportStates = new CopyOnWriteArrayList<>();
    /** The students' report pages, given once a task is ready. */
    public final List<LPStudyReportModel> studyReports = new CopyOnWriteArrayList<>();
    private final AtomicInteger taskCount = new AtomicInteger();
    private final Map<String, Integer> polls = new ConcurrentHashMap<>();

    public static class RoomInfo {
        public String title;
    }

    public static class Recorder {
        public boolean videoAttached;
        public boolean audioAttached;

        public boolean isVideoAttached() {
            return videoAttached;
        }

        public boolean isAudioAttached() {
            return audioAttached;
        }
    }

    public RoomInfo getRoomInfo() {
        return roomInfo;
    }

    public Recorder getRecorder() {
        return recorder;
    }

    public OnlineUserVM getOnlineUserVM() {
        return onlineUserVM;
    }

    public SpeakQueueVM getSpeakQueueVM() {
        return speakQueueVM;
    }

    public IUserModel getCurrentUser() {
        return currentUser;
    }

    public String getCustomizeAssistantLabel() {
        return customizeAssistantLabel;
    }

    /** Starts a report task and answers its number. */
    public Observable<String> requestStudyReport() {
        return Observable.fromCallable(() -> "task" + taskCount.incrementAndGet());
    }

    /** The task's state at this poll: the next of reportStates, or the last once they run out. */
    public Observable<Integer> getTaskStateSegment(String taskNo) {
        return Observable.fromCallable(() -> {
            int poll = polls.merge(taskNo, 1, Integer::sum) - 1;
            return reportStates.get(Math.min(poll, reportStates.size() - 1));
        });
    }

    public Observable<List<LPStudyReportModel>> getStudyReportList() {
        return Observable.fromCallable(() -> new ArrayList<>(studyReports));
    }

    /** The room gets a chat message: it is kept and told to whoever listens. */
    public void receiveMessage(IMessageModel message) {
        messages.add(message);
        receivedMessage.onNext(message);
    }

    public Observable<IMessageModel> getObservableOfReceiveMessage() {
        return receivedMessage;
    }
}
