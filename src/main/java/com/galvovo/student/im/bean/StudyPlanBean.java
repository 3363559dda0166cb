/*
 * Carries one page of a daily plan reply as nested plain data: the wrapper holds code, msg and a
 * PageInfoDTO, which holds the paging numbers and the day records. Each record pairs its date text
 * and content with a lesson list and two practice lists. Both practice lists share one type, so
 * the same handling reads paper and knowledge practice alike. A practice's progress is read by
 * walking down three levels: the task, its UserPracticeTaskDto, then its Practice.
 */
package com.galvovo.student.im.bean;

import java.util.List;

/**
 * 每日计划的一页：每天的日期、内容、课程和练习（试卷练习、知识点练习）。
 */
public class StudyPlanBean {
    /**
     * An int, so it reads 0 when the reply never set it.
     */
    private int code;
    private String msg;
    /**
     * Null until set; the records are reached only through it.
     */
    private PageInfoDTO pageInfo;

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

    public PageInfoDTO getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfoDTO pageInfo) {
        this.pageInfo = pageInfo;
    }

    public static class PageInfoDTO {
        /**
         * size and total are held as sent; nothing here derives page counts or a has-more flag
         * from them.
         */
        private int size;
        private int total;
        /**
         * May be null or empty when the page has no days.
         */
        private List<RecordsDTO> records;

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public List<RecordsDTO> getRecords() {
            return records;
        }

        public void setRecords(List<RecordsDTO> records) {
            this.records = records;
        }

        /**
         * One day of the plan; each of its three lists may be null when unset, so each needs its
         * own check.
         */
        public static class RecordsDTO {
            private String dateText;
            private String content;
            private List<LessonListDTO> lessonList;
            /**
             * Paper and knowledge practice are kept apart only by which list holds them; the
             * element type is the same.
             */
            private List<UserTaskRelateDTO> paperPracticeList;
            private List<UserTaskRelateDTO> knowledgePracticeList;

            public String getDateText() {
                return dateText;
            }

            public void setDateText(String dateText) {
                this.dateText = dateText;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public List<LessonListDTO> getLessonList() {
                return lessonList;
            }

            public void setLessonList(List<LessonListDTO> lessonList) {
                this.lessonList = lessonList;
            }

            public List<UserTaskRelateDTO> getPaperPracticeList() {
                return paperPracticeList;
            }

            public void setPaperPracticeList(List<UserTaskRelateDTO> paperPracticeList) {
                this.paperPracticeList = paperPracticeList;
            }

            public List<UserTaskRelateDTO> getKnowledgePracticeList() {
                return knowledgePracticeList;
            }

            public void setKnowledgePracticeList(List<UserTaskRelateDTO> knowledgePracticeList) {
                this.knowledgePracticeList = knowledgePracticeList;
            }

            /**
             * 课程：与课程包里的课一样，recordType 2 为录播视频（recordUri），3 为百家云回放（房间号和 token）。
             */
            public static class LessonListDTO extends CoursePackageBean.CoursePackageDTO {
            }

            /**
             * 练习任务：type 2 可预览；userPracticeTaskDto 带已开始的练习（practice 为空则未开始）。
             */
            public static class UserTaskRelateDTO {
                /**
                 * type, relateId and userTaskRelateId are primitive ints, so missing values read
                 * as 0, not null.
                 */
                private String name;
                private int type;
                private int relateId;
                private int userTaskRelateId;
                /**
                 * Reading progress takes up to three checks in order: this field null, then its
                 * practice null, then practice status. For example, a task whose dto is set but
                 * whose practice is null has not been started, while one whose practice has status
                 * 2 is finished.
                 */
                private UserPracticeTaskDto userPracticeTaskDto;

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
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

                public int getUserTaskRelateId() {
                    return userTaskRelateId;
                }

                public void setUserTaskRelateId(int userTaskRelateId) {
                    this.userTaskRelateId = userTaskRelateId;
                }

                public UserPracticeTaskDto getUserPracticeTaskDto() {
                    return userPracticeTaskDto;
                }

                public void setUserPracticeTaskDto(UserPracticeTaskDto userPracticeTaskDto) {
                    this.userPracticeTaskDto = userPracticeTaskDto;
                }

                public static class UserPracticeTaskDto {
                    /**
                     * The practice id appears both here and inside Practice; nothing in this class
                     * keeps the two equal.
                     */
                    private int practiceId;
                    private Practice practice;

                    public int getPracticeId() {
                        return practiceId;
                    }

                    public void setPracticeId(int practiceId) {
                        this.practiceId = practiceId;
                    }

                    public Practice getPractice() {
                        return practice;
                    }

                    public void setPractice(Practice practice) {
                        this.practice = practice;
                    }
                }

                /**
                 * status 2 为已完成。
                 */
                public static class Practice {
                    /**
                     * An int, so an unset status reads 0, which is not the finished value.
                     */
                    private int status;
                    private int practiceId;

                    public int getStatus() {
                        return status;
                    }

                    public void setStatus(int status) {
                        this.status = status;
                    }

                    public int getPracticeId() {
                        return practiceId;
                    }

                    public void setPracticeId(int practiceId) {
                        this.practiceId = practiceId;
                    }
                }
            }
        }
    }
}
