/*
 * Provides a chat input panel with four entry points (album, camera photo, video recording and
 * file picker) that turn the user's choice into a TUIMessageBean and hand it to the
 * OnCustomInputListener. Each button click is throttled by FastClickUtil and gated by
 * PermissionHelper before its picker or recorder is launched. Album picks and recorded videos flow
 * into sendPhotoVideoMessage, while file picker results go through the launcher registered in the
 * constructor. Both paths classify the file by a MIME type derived from its extension and apply
 * per-type size limits. Videos become messages through buildVideoMessage, which first extracts a
 * thumbnail and the duration, and camera photos are routed to a doodle editor instead of being
 * sent here.
 */
package com.galvovo.student.im.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.RelativeLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.tencent.qcloud.tuicore.TUICore;
import com.tencent.qcloud.tuicore.interfaces.TUIValueCallback;
import com.tencent.qcloud.tuicore.util.TUIBuild;
import com.tencent.qcloud.tuicore.util.ToastUtil;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;
import com.tencent.qcloud.tuikit.timcommon.util.ActivityResultResolver;
import com.tencent.qcloud.tuikit.timcommon.util.FileUtil;
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.input.BaseInputFragment;
import com.tencent.qcloud.tuikit.tuichat.component.camera.CameraActivity;
import com.tencent.qcloud.tuikit.tuichat.config.TUIChatConfigs;
import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageBuilder;
import com.tencent.qcloud.tuikit.tuichat.util.PermissionHelper;
import com.galvovo.student.im.R;
import com.galvovo.student.im.utils.FastClickUtil;
import com.galvovo.student.im.utils.GlideEngine;
import com.galvovo.student.im.utils.LogUtils;
import com.galvovo.student.im.utils.imageEditer.DoodleActivity;
import com.galvovo.student.im.utils.imageEditer.DoodleParams;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class CustomInputFragment extends BaseInputFragment {
    private static final String TAG = "CustomInputFragment";
    /**
     * Must be set before the user completes any selection, because every success path calls it
     * without a null check.
     */
    public OnCustomInputListener onCustomInputListener;
    /**
     * Size cap of 100 MiB (100 × 1024 × 1024 = 104,857,600 bytes) for videos, generic files and
     * album items; images use tighter limits inline.
     */
    private final int MAXSIZE = 100 * 1024 * 1024;
    /**
     * Launcher for the system file picker; its result callback is the only path here that builds a
     * generic file message.
     */
    ActivityResultLauncher<Intent> launcher;

    /**
     * Callback through which every built message leaves this fragment; the fragment itself only
     * builds messages and passes them on.
     */
    public interface OnCustomInputListener {
        void onCustomInput(TUIMessageBean message);
    }

    public CustomInputFragment() {
        // Registered in the constructor because AndroidX requires registerForActivityResult to be
        // called before the fragment is started; the callback runs later, when the picker returns.
        launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            // A cancelled picker, or one that returned no Intent, ends here without any feedback
            // to the user.
            if (result.getData() == null || result.getResultCode() != Activity.RESULT_OK) {
                return;
            }
            // The MIME type is inferred from the resolved path's extension, so a file with no
            // recognized extension is logged and dropped.
            String filePath = FileUtil.getPathFromUri(result.getData().getData());
            String filename = FileUtil.getName(filePath);
            String fileExtension = FileUtil.getFileExtensionFromUrl(filename);
            MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
            String mimeType = mimeTypeMap.getMimeTypeFromExtension(fileExtension);
            if (TextUtils.isEmpty(mimeType)) {
                LogUtils.e(TAG, "mimeType is empty.");
                return;
            }

            // Classification uses contains, so "video/mp4" goes to the video branch and
            // "image/png" to the image branch; any other type is sent as a generic file.
            if (mimeType.contains("video")) {
                if (FileUtil.isFileSizeExceedsLimit(result.getData().getData(), MAXSIZE)) {
                    ToastUtil.toastShortMessage(getResources().getString(R.string.TUIKitErrorFileTooLarge));
                    return;
                }
                TUIMessageBean message = buildVideoMessage(filePath);
                if (message == null) {
                    ToastUtil.toastShortMessage(getResources().getString(R.string.send_failed_file_not_exists));
                    LogUtils.e(TAG, "start send video error data: " + result.getData().getData());
                    return;
                }
                onCustomInputListener.onCustomInput(message);
            } else if (mimeType.contains("image")) {
                // GIFs are capped at 10 MiB and other images at 28 MiB, so a 15 MiB GIF is
                // rejected while a 15 MiB JPEG passes.
                if (TextUtils.equals(mimeType, "image/gif")) {
                    if (FileUtil.isFileSizeExceedsLimit(result.getData().getData(), 10 * 1024 * 1024)) {
                        ToastUtil.toastShortMessage(getResources().getString(R.string.TUIKitErrorFileTooLarge));
                        return;
                    }
                } else {
                    if (FileUtil.isFileSizeExceedsLimit(result.getData().getData(), 28 * 1024 * 1024)) {
                        ToastUtil.toastShortMessage(getResources().getString(R.string.TUIKitErrorFileTooLarge));
                        return;
                    }
                }
                TUIMessageBean message = ChatMessageBuilder.buildImageMessage(filePath);
                if (message == null) {
                    LogUtils.e(TAG, "start send image error data: " + result.getData().getData());
                    ToastUtil.toastShortMessage(getResources().getString(R.string.send_failed_file_not_exists));
                    return;
                }
                onCustomInputListener.onCustomInput(message);
            } else {
                if (FileUtil.isFileSizeExceedsLimit(result.getData().getData(), MAXSIZE)) {
                    ToastUtil.toastShortMessage(getResources().getString(R.string.TUIKitErrorFileTooLarge));
                    return;
                }
                LogUtils.e("file", result.getData().getData() + "-");
                // Unlike the media branches, the file message is built from the content Uri itself
                // rather than from the resolved path.
                TUIMessageBean message = ChatMessageBuilder.buildFileMessage(result.getData().getData());
                if (message == null) {
                    ToastUtil.toastShortMessage(getResources().getString(R.string.send_failed_file_not_exists));
                    return;
                }
                message = ChatMessageBuilder.buildFileMessage(result.getData().getData());
                onCustomInputListener.onCustomInput(message);
            }
        });
    }

    /**
     * The host (GroupChatActivity) attaches the receiver of built messages.
     */
    public void setOnCustomInputListener(OnCustomInputListener onCustomInputListener) {
        this.onCustomInputListener = onCustomInputListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the panel and wires its four buttons; each listener proceeds only when
        // FastClickUtil.isFastClick() returns true, then requests a permission via
        // PermissionHelper before acting.
        View view = inflater.inflate(R.layout.custom_input_fragment, container, false);
        RelativeLayout rl_photo = view.findViewById(R.id.rl_photo);
        RelativeLayout rl_camera = view.findViewById(R.id.rl_camera);
        RelativeLayout rl_video = view.findViewById(R.id.rl_video);
        RelativeLayout rl_file = view.findViewById(R.id.rl_file);
        rl_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClickUtil.isFastClick()) {
                    return;
                }
                // A denial is ignored silently here; the album opens only from onGranted.
                PermissionHelper.requestPermission(3, new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        toPhoto();
                    }

                    @Override
                    public void onDenied() {
                    }
                });
            }
        });

        rl_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClickUtil.isFastClick()) {
                    return;
                }
                PermissionHelper.requestPermission(2, new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        toCamera();
                    }

                    @Override
                    public void onDenied() {
                    }
                });

            }
        });

        rl_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClickUtil.isFastClick()) {
                    return;
                }
                PermissionHelper.requestPermission(2, new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        // Permissions are requested in sequence, each only after the previous one
                        // is granted, and any denial just logs and stops.
                        PermissionHelper.requestPermission(1, new PermissionHelper.PermissionCallback() {
                            @Override
                            public void onGranted() {
                                // With the system camera configured, versions below N (API 24)
                                // need a further permission and record to an external-storage
                                // path, while newer versions use generateVideoFilePath; otherwise
                                // the in-app CameraActivity records.
                                if (TUIChatConfigs.getGeneralConfig().isUseSystemCamera()) {
                                    if (TUIBuild.getVersionInt() < Build.VERSION_CODES.N) {
                                        PermissionHelper.requestPermission(3, new PermissionHelper.PermissionCallback() {
                                            @Override
                                            public void onGranted() {
                                                String videoFilePath = FileUtil.generateExternalStorageVideoFilePath();
                                                systemRecordAndSend(videoFilePath);
                                            }

                                            @Override
                                            public void onDenied() {
                                                LogUtils.i(TAG, "startVideoRecord checkPermission failed");
                                            }
                                        });
                                    } else {
                                        String videoFilePath = FileUtil.generateVideoFilePath();
                                        systemRecordAndSend(videoFilePath);
                                    }
                                } else {
                                    chatRecordAndSend();
                                }
                            }

                            @Override
                            public void onDenied() {
                                LogUtils.i(TAG, "startVideoRecord checkPermission failed");
                            }
                        });
                    }

                    @Override
                    public void onDenied() {
                        LogUtils.i(TAG, "startVideoRecord checkPermission failed");
                    }
                });
            }
        });

        rl_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClickUtil.isFastClick()) {
                    return;
                }
                PermissionHelper.requestPermission(3, new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        intent.setType("*/*");
                        launcher.launch(intent);
                    }

                    @Override
                    public void onDenied() {
                    }
                });
            }
        });
        return view;

    }


    /**
     * 去相册
     */
    private void toPhoto() {

        // Opens a multi-select album of up to 9 items with videos allowed and the puzzle and clean
        // menus disabled.
        EasyPhotos.createAlbum(getActivity(), false, false, GlideEngine.getInstance())
                .setPuzzleMenu(false)
                .setCleanMenu(false)
                .setVideo(true)
                .setCount(9)
                .start(new SelectCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> photos, boolean isOriginal) {

                        // Each selected item is checked and sent on its own, so one oversized item
                        // shows a toast and is skipped while the rest still go out.
                        for (int i = 0; i < photos.size(); i++) {
                            if (photos.get(i).size > MAXSIZE) {
                                ToastUtil.toastShortMessage(getResources().getString(R.string.TUIKitErrorFileTooLarge));
                                continue;
                            }
                            // Passing the album's own path lets sendPhotoVideoMessage skip
                            // resolving a path from the Uri.
                            sendPhotoVideoMessage(photos.get(i).uri, photos.get(i).path);
                        }

                    }

                    @Override
                    public void onCancel() {
                        LogUtils.e(TAG, "-PhotoCancel-");
                    }
                });
    }

    /**
     * 去相机
     */
    private void toCamera() {

        // Captures a photo through EasyPhotos using the app's FileProvider authority, then opens
        // the doodle editor on it instead of sending it.
        EasyPhotos.createCamera(this, false)
                .setFileProviderAuthority("com.galvovo.student.im.fileprovider")
                .start(new SelectCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> photos, boolean isOriginal) {

                        DoodleParams doodleParams = new DoodleParams();
                        doodleParams.mIsFullScreen = true;
                        // Only the first returned photo is edited; the editor is set to full
                        // screen with a red brush of unit size 3 and scalable items, and it is
                        // started through the host activity with request code 1001.
                        doodleParams.mImagePath = photos.get(0).path;
                        doodleParams.mPaintUnitSize = 3.0F;
                        doodleParams.mPaintColor = Color.RED;
                        doodleParams.mSupportScaleItem = true;
                        DoodleActivity.startActivityForResult(getActivity(), doodleParams, 1001);

                    }

                    @Override
                    public void onCancel() {
                        LogUtils.e(TAG, "-CameraCancel-");
                    }
                });

    }




    /**
     * Records with the system camera into the given path and sends the result; a path that cannot
     * be turned into a Uri aborts silently.
     */
    private void systemRecordAndSend(String videoFilePath) {
        Uri uri = FileUtil.getUriFromPath(videoFilePath);
        if (uri == null) {
            return;
        }
        ActivityResultResolver.takeVideo(this, uri, new TUIValueCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean object) {
                // Sends only if the recorder actually wrote the file; errors reported by takeVideo
                // are ignored.
                File file = new File(videoFilePath);
                if (!file.exists()) {
                    return;
                }
                // A null path makes sendPhotoVideoMessage derive the path from the Uri.
                sendPhotoVideoMessage(uri, null);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
            }
        });
    }



    /**
     * Records with the chat component's own CameraActivity and sends the returned Uri; a result
     * without an Intent or a Uri sends nothing.
     */
    private void chatRecordAndSend() {
        Bundle params = new Bundle();
        // record-only camera mode
        params.putInt("camera_type", 258);
        TUICore.startActivityForResult(this, CameraActivity.class, params, result -> {
            Intent data = result.getData();
            if (data == null) {
                return;
            }
            Uri uri = data.getData();
            if (uri != null) {
                sendPhotoVideoMessage(uri, null);
            }

        });
    }






    /**
     * 发送图片或者视频
     */
    private void sendPhotoVideoMessage(Uri data, String path) {
        LogUtils.i(TAG, "onSuccess: " + data);
        // Shared entry point for album picks, system-camera videos and in-app-camera videos; a
        // null or empty Uri is logged and dropped.
        if (data == null) {
            LogUtils.e(TAG, "data is null");
            return;
        }

        String uri = data.toString();
        if (TextUtils.isEmpty(uri)) {
            LogUtils.e(TAG, "uri is empty");
            return;
        }

        // The path is resolved from the Uri only when the caller had none, as both recording paths
        // pass null.
        if (TextUtils.isEmpty(path)) {
            path = FileUtil.getPathFromUri(data);
        }
        String filename = FileUtil.getName(path);
        String fileExtension = FileUtil.getFileExtensionFromUrl(filename);
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        String mimeType = mimeTypeMap.getMimeTypeFromExtension(fileExtension);

        if (TextUtils.isEmpty(mimeType)) {
            LogUtils.e(TAG, "mimeType is empty.");
            return;
        }

        // Applies the same size rules as the picker callback: videos up to 100 MiB, GIFs up to 10
        // MiB and other images up to 28 MiB.
        if (mimeType.contains("video")) {
            if (FileUtil.isFileSizeExceedsLimit(data, MAXSIZE)) {
                ToastUtil.toastShortMessage(getResources().getString(R.string.TUIKitErrorFileTooLarge));
                return;
            }
            TUIMessageBean message = buildVideoMessage(path);
            if (message == null) {
                ToastUtil.toastShortMessage(getResources().getString(R.string.send_failed_file_not_exists));
                LogUtils.e(TAG, "start send video error data: " + data);
                return;
            }
            onCustomInputListener.onCustomInput(message);
        } else if (mimeType.contains("image")) {
            if (TextUtils.equals(mimeType, "image/gif")) {
                if (FileUtil.isFileSizeExceedsLimit(data, 10 * 1024 * 1024)) {
                    ToastUtil.toastShortMessage(getResources().getString(R.string.TUIKitErrorFileTooLarge));
                    return;
                }
            } else {
                if (FileUtil.isFileSizeExceedsLimit(data, 28 * 1024 * 1024)) {
                    ToastUtil.toastShortMessage(getResources().getString(R.string.TUIKitErrorFileTooLarge));
                    return;
                }
            }
            TUIMessageBean message = ChatMessageBuilder.buildImageMessage(path);
            if (message == null) {
                LogUtils.e(TAG, "start send image error data: " + data);
                ToastUtil.toastShortMessage(getResources().getString(R.string.send_failed_file_not_exists));
                return;
            }

            onCustomInputListener.onCustomInput(message);

        } else {
            // Unlike the file picker callback, a type that is neither image nor video is not sent
            // as a file; it is logged and discarded.
            LogUtils.e(TAG, "Send photo or video failed , invalid mimeType : " + mimeType);
        }
    }

    /**
     * Builds a video message from a local path by extracting its duration and a thumbnail frame;
     * returns null on any failure, so callers show a toast.
     */
    private TUIMessageBean buildVideoMessage(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // Takes the first sync frame at or after time 0 as the thumbnail; its width and height
            // become the message's dimensions.
            Bitmap bitmap = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_NEXT_SYNC);
            if (bitmap == null) {
                LogUtils.e(TAG, "buildVideoMessage() bitmap is null");
                return null;
            }
            // The thumbnail is saved to a freshly generated image path because
            // ChatMessageBuilder.buildVideoMessage takes the snapshot as a file path.
            String imgFilePath = FileUtil.generateImageFilePath();
            if (!FileUtil.saveBitmap(imgFilePath, bitmap)) {
                LogUtils.e(TAG, "build video message, save bitmap failed.");
                return null;
            }

            // The duration is the metadata string in milliseconds; a missing value makes parseLong
            // throw, which the catch turns into null.
            return ChatMessageBuilder.buildVideoMessage(imgFilePath, videoPath, bitmap.getWidth(), bitmap.getHeight(), Long.parseLong(duration));
        } catch (Exception e) {
            LogUtils.e(TAG, "MediaMetadataRetriever exception " + e);
            return null;
        } finally {
            // release runs in finally, so the retriever is freed on every return path, including
            // the early null returns.
            try {
                retriever.release();
            } catch (IOException e) {
                LogUtils.e(TAG, "MediaMetadataRetriever release " + e);
            }
        }
    }
}
