/*
 * Holds the lessons of one course package or micro package as a flat list of CoursePackageDTO,
 * under a code and a message. Each lesson has a name, a lesson id and a haveTask flag. It also has
 * the same recordType, recordUri and baijiayun room and token fields as a course-list lesson, but
 * no status or class time.
 */
package com.galvovo.student.im.bean;

import java.util.List;

/**
 * 课程包或微课包的课（course/v1.0/my/course|micro/package/lesson）。
 */
public class CoursePackageBean {
    private int code;
    private String msg;
    /**
     * A bare list with no wrapper object, unlike the course list's DataDTO; it is null until set.
     */
    private List<CoursePackageDTO> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<CoursePackageDTO> getData() {
        return data;
    }

    public void setData(List<CoursePackageDTO> data) {
        this.data = data;
    }

    /**
     * 课程包里的一节课。
     */
    public static class CoursePackageDTO {
        private String name;
        /**
         * A boolean, so a missing value reads as false, which is the same as having no task.
         */
        private boolean haveTask;
        /**
         * lessonId and recordType are ints and read 0 when absent.
         */
        private int lessonId;
        private int recordType;
        private String recordUri;
        private String baijiayunRoomId;
        private String baijiayunToken;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isHaveTask() {
            return haveTask;
        }

        public void setHaveTask(boolean haveTask) {
            this.haveTask = haveTask;
        }

        public int getLessonId() {
            return lessonId;
        }

        public void setLessonId(int lessonId) {
            this.lessonId = lessonId;
        }

        public int getRecordType() {
            return recordType;
        }

        public void setRecordType(int recordType) {
            this.recordType = recordType;
        }

        public String getRecordUri() {
            return recordUri;
        }

        public void setRecordUri(String recordUri) {
            this.recordUri = recordUri;
        }

        public String getBaijiayunRoomId() {
            return baijiayunRoomId;
        }

        public void setBaijiayunRoomId(String baijiayunRoomId) {
            this.baijiayunRoomId = baijiayunRoomId;
        }

        public String getBaijiayunToken() {
            return baijiayunToken;
        }

        public void setBaijiayunToken(String baijiayunToken) {
            this.baijiayunToken = baijiayunToken;
        }
    }
}
