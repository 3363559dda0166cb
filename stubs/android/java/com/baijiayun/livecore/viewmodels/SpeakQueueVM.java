/*
 * Stand-in for the live-class SDK's speak-queue view model: the host tells speak replies, media
 * publishes and media controls through its subjects, and hands it the students allowed to draw.
 */
package com.baijiayun.livecore.viewmodels;

import com.baijiayun.livecore.models.imodels.IMediaControlModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;

import java.util.Set;

import io.reactivex.subjects.PublishSubject;

public class SpeakQueueVM {

    /** User numbers of the students allowed to draw; null while none is. */
    public Set<String> studentsDrawingAuthSet;
    private final PublishSubject<IMediaControlModel> speakResponse = PublishSubject.create();
    private final PublishSubject<IMediaModel> mediaPublish = PublishSubject.create();
    private final PublishSubject<IMediaControlModel> mediaControl = PublishSubject.create();

    public PublishSubject<IMediaControlModel> getObservableOfSpeakResponse() {
        return speakResponse;
    }

    public PublishSubject<IMediaModel> getObservableOfMediaPublish() {
        return mediaPublish;
    }

    public PublishSubject<IMediaControlModel> getObservableOfMediaControl() {
        return mediaControl;
    }

    public Set<String> getStudentsDrawingAuthSet() {
        return studentsDrawingAuthSet;
    }
}
