/*
 * Carries one summary's content as a status code, a message and an ordered list of parts. Each
 * part is either text or a voice address, told apart by its type.
 */
package com.galvovo.student.im.bean;

import java.util.List;

/**
 * 一篇总结的内容：type 1 为文字，其他为语音（content 是语音地址）。
 */
public class SummaryDetailBean {
    private int code;
    private String msg;
    /**
     * Parts keep the order of the list, so text and voice parts are shown in sequence.
     */
    private List<SummaryDetailListDTO> summaryDetailList;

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

    public List<SummaryDetailListDTO> getSummaryDetailList() {
        return summaryDetailList;
    }

    public void setSummaryDetailList(List<SummaryDetailListDTO> summaryDetailList) {
        this.summaryDetailList = summaryDetailList;
    }

    public static class SummaryDetailListDTO {
        private String content;
        /**
         * An int that reads 0 when unset; under the rule above, 0 is not 1, so such a part counts
         * as voice.
         */
        private int type;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
