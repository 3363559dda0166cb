/*
 * Carries a group's summary list reply: a status code, a message and a list of title and id pairs,
 * as plain data with no logic.
 */
package com.galvovo.student.im.bean;

import java.util.List;

/**
 * 群组的总结列表：标题和 summaryId。
 */
public class SummaryListBean {
    private int code;
    private String msg;
    /**
     * Null until set, so callers must check it before iterating.
     */
    private List<SummaryListDTO> summaryList;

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

    public List<SummaryListDTO> getSummaryList() {
        return summaryList;
    }

    public void setSummaryList(List<SummaryListDTO> summaryList) {
        this.summaryList = summaryList;
    }

    /**
     * Same fields as StudyWayListBean's SummariesDTO, yet a separate type.
     */
    public static class SummaryListDTO {
        private String title;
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
