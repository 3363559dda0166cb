/*
 * Carries the method-list reply: a status code, a message and a list of named groups, each with
 * its own list of summary entries. It is plain data with getters and setters and no logic.
 */
package com.galvovo.student.im.bean;

import java.util.List;

/**
 * 学习方法论列表：每组一个名称和它的小结（标题、summaryId）。
 */
public class StudyWayListBean {
    private int code;
    private String msg;
    /**
     * Null until set; each group's summaries list may also be null.
     */
    private List<DataDTO> data;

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

    public List<DataDTO> getData() {
        return data;
    }

    public void setData(List<DataDTO> data) {
        this.data = data;
    }

    public static class DataDTO {
        private String name;
        private List<SummariesDTO> summaries;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<SummariesDTO> getSummaries() {
            return summaries;
        }

        public void setSummaries(List<SummariesDTO> summaries) {
            this.summaries = summaries;
        }

        /**
         * Has the same two fields as SummaryListBean.SummaryListDTO, title and summaryId, but is a
         * separate type, so values must be copied field by field to move between them.
         */
        public static class SummariesDTO {
            private String title;
            /**
             * A primitive int, so a missing id reads as 0.
             */
            private int summaryId;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public int getSummaryId() {
                return summaryId;
            }

            public void setSummaryId(int summaryId) {
                this.summaryId = summaryId;
            }
        }
    }
}
