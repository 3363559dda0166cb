/*
 * Carries one practice submission: the practice id, the overall status, the seconds spent, and one
 * SubmitDetail per question. Each detail pairs a question id and type with the answer given and
 * that question's status. The class keeps no link between the two status fields.
 */
package com.galvovo.student.im.bean;

import java.util.List;

/**
 * practice/submit 的 JSON：status 1 保存、2 交卷；每道题 status 1 跳过、2 正确、3 错误。
 */
public class PracticeSubmitBean {
    private int practiceId;
    private int status;
    /**
     * Whole seconds in an int; for example, 5 minutes 30 seconds is 330.
     */
    private int totalSecond;
    private List<SubmitDetail> submitDetails;

    public int getPracticeId() { return practiceId; }
    public void setPracticeId(int practiceId) { this.practiceId = practiceId; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public int getTotalSecond() { return totalSecond; }
    public void setTotalSecond(int totalSecond) { this.totalSecond = totalSecond; }
    public List<SubmitDetail> getSubmitDetails() { return submitDetails; }
    public void setSubmitDetails(List<SubmitDetail> submitDetails) { this.submitDetails = submitDetails; }

    public static class SubmitDetail {
        private int questionId;
        private int status;
        /**
         * Free text; the class does not check it against type or status.
         */
        private String userAnswer;
        private int type;

        public int getQuestionId() { return questionId; }
        public void setQuestionId(int questionId) { this.questionId = questionId; }
        public int getStatus() { return status; }
        public void setStatus(int status) { this.status = status; }
        public String getUserAnswer() { return userAnswer; }
        public void setUserAnswer(String userAnswer) { this.userAnswer = userAnswer; }
        public int getType() { return type; }
        public void setType(int type) { this.type = type; }
    }
}
