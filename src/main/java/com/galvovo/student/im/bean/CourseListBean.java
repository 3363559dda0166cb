/*
 * Holds the course list response as a response code, a message and one data object that splits
 * lessons into three lists. The recent and past lists share the lesson shape CourseDTO, while
 * anytime uses the smaller AnytimeDTO. Each class only stores and returns values through getters
 * and setters, with no checks and no derived fields, so every rule about the values lives in the
 * code that reads them.
 */
package com.galvovo.student.im.bean;

import java.util.List;

/**
 * 课程列表（course/trusteeshipCourseList）：近期、往期和随时学。
 */
public class CourseListBean {
    /**
     * An unset code stays 0, the int default, so a missing code cannot be told apart from a code
     * of 0.
     */
    private int code;
    private String msg;
    /**
     * Null until set; getData returns it as held, so a reader checks it for null before reaching
     * the lists.
     */
    private DataDTO data;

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

    public DataDTO getData() {
        return data;
    }

    public void setData(DataDTO data) {
        this.data = data;
    }

    /**
     * 三个标签页的列表。
     */
    public static class DataDTO {
        /**
         * Each list is null until set; the getters return the same list object the field holds, so
         * a change made through a getter shows in this bean.
         */
        private List<CourseDTO> recent;
        private List<CourseDTO> past;
        /**
         * Typed as AnytimeDTO rather than CourseDTO, so its items carry only title, way, type and
         * relateId.
         */
        private List<AnytimeDTO> anytime;

        public List<CourseDTO> getRecent() {
            return recent;
        }

        public void setRecent(List<CourseDTO> recent) {
            this.recent = recent;
        }

        public List<CourseDTO> getPast() {
            return past;
        }

        public void setPast(List<CourseDTO> past) {
            this.past = past;
        }

        public List<AnytimeDTO> getAnytime() {
            return anytime;
        }

        public void setAnytime(List<AnytimeDTO> anytime) {
            this.anytime = anytime;
        }

        /**
         * 一节课：status 定按钮（unStart、doing、done、finish、videoChange），recordType 2 录播、3 回放教室。
         */
        public static class CourseDTO {
            /**
             * The room fields come in groups by provider name: duoBeiRoomId stands alone, while
             * baijiayunRoomId goes with baijiayunToken and baijiayunStudentCode. The bean does not
             * tie any of them to recordType or status.
             */
            private String duoBeiRoomId;
            private String classTime;
            private String name;
            private String teacher;
            /**
             * sort, way, lessonId, recordType and businessType are ints, so a missing value reads
             * as 0; for recordType, 0 matches neither 2 nor 3.
             */
            private int sort;
            private int way;
            /**
             * infoType and type are strings while businessType is an int; the bean keeps all three
             * apart and relates none of them.
             */
            private String infoType;
            private int lessonId;
            /**
             * Held as a plain string, so a value outside the listed set is stored as sent and
             * raises no error here.
             */
            private String status;
            private int recordType;
            /**
             * Kept beside the room fields; nothing in this class decides which of them a lesson
             * uses.
             */
            private String recordUri;
            private String baijiayunRoomId;
            private String baijiayunToken;
            private int businessType;
            private String type;
            private String baijiayunStudentCode;

            public String getDuoBeiRoomId() {
                return duoBeiRoomId;
            }

            public void setDuoBeiRoomId(String duoBeiRoomId) {
                this.duoBeiRoomId = duoBeiRoomId;
            }

            public String getClassTime() {
                return classTime;
            }

            public void setClassTime(String classTime) {
                this.classTime = classTime;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getTeacher() {
                return teacher;
            }

            public void setTeacher(String teacher) {
                this.teacher = teacher;
            }

            public int getSort() {
                return sort;
            }

            public void setSort(int sort) {
                this.sort = sort;
            }

            public int getWay() {
                return way;
            }

            public void setWay(int way) {
                this.way = way;
            }

            public String getInfoType() {
                return infoType;
            }

            public void setInfoType(String infoType) {
                this.infoType = infoType;
            }

            public int getLessonId() {
                return lessonId;
            }

            public void setLessonId(int lessonId) {
                this.lessonId = lessonId;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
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

            public int getBusinessType() {
                return businessType;
            }

            public void setBusinessType(int businessType) {
                this.businessType = businessType;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getBaijiayunStudentCode() {
                return baijiayunStudentCode;
            }

            public void setBaijiayunStudentCode(String baijiayunStudentCode) {
                this.baijiayunStudentCode = baijiayunStudentCode;
            }
        }

        /**
         * 随时学的一项：type 0 其他，1 微课包（relateId 为包 id），2 课程包（relateId 为课程 id）。
         */
        public static class AnytimeDTO {
            private String title;
            /**
             * way is a bare int here, as on CourseDTO, and the bean gives it no fixed range.
             */
            private int way;
            /**
             * An unset type stays 0, the int default, which equals the "other" case, so a missing
             * type and an explicit 0 look alike.
             */
            private int type;
            /**
             * The number means nothing without type: type 2 with relateId 15 names course 15,
             * while type 1 with the same 15 names package 15.
             */
            private int relateId;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public int getWay() {
                return way;
            }

            public void setWay(int way) {
                this.way = way;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public int getRelateId() {
                return relateId;
            }

            public void setRelateId(int relateId) {
                this.relateId = relateId;
            }
        }
    }
}
