/*
 * Holds a practice report. The response wraps DataDTO, which gives the score and the seconds
 * spent. It also holds a list of knowledge points, each with its questions' statuses, and a list
 * of knowledge points with old and new mastery values. Neither list refers to the other, and each
 * entry carries only its own name string.
 */
package com.galvovo.student.im.bean;

import java.util.List;

/**
 * practice/report 的返回：得分、用时、按知识点分组的题目状态，以及知识点掌握度（0 到 5）。
 */
public class ReportBean {
    private int code;
    private String msg;
    private DataDTO data;

    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public DataDTO getData() { return data; }
    public void setData(DataDTO data) { this.data = data; }

    public static class DataDTO {
        /**
         * Held as sent; the bean does not derive it from the question statuses.
         */
        private int score;
        /**
         * Whole seconds; for example, 3725 is 1 hour, 2 minutes and 5 seconds.
         */
        private int totalSecond;
        private List<KnowledgeQuestionDTO> knowledgeQuestion;
        private List<PracticePowderDTO> practicePowder;

        public int getScore() { return score; }
        public void setScore(int score) { this.score = score; }
        public int getTotalSecond() { return totalSecond; }
        public void setTotalSecond(int totalSecond) { this.totalSecond = totalSecond; }
        public List<KnowledgeQuestionDTO> getKnowledgeQuestion() { return knowledgeQuestion; }
        public void setKnowledgeQuestion(List<KnowledgeQuestionDTO> knowledgeQuestion) { this.knowledgeQuestion = knowledgeQuestion; }
        public List<PracticePowderDTO> getPracticePowder() { return practicePowder; }
        public void setPracticePowder(List<PracticePowderDTO> practicePowder) { this.practicePowder = practicePowder; }

        public static class KnowledgeQuestionDTO {
            private String knowledgeName;
            /**
             * Counting the statuses gives the tally for one knowledge point; for example, statuses
             * 2, 3, 2, 1 mean 2 correct, 1 wrong and 1 unanswered.
             */
            private List<PracticeDetailsDTO> practiceDetails;

            public String getKnowledgeName() { return knowledgeName; }
            public void setKnowledgeName(String knowledgeName) { this.knowledgeName = knowledgeName; }
            public List<PracticeDetailsDTO> getPracticeDetails() { return practiceDetails; }
            public void setPracticeDetails(List<PracticeDetailsDTO> practiceDetails) { this.practiceDetails = practiceDetails; }

            /** 一道题的状态：1 未答、2 正确、3 错误。 */
            public static class PracticeDetailsDTO {
                private int status;

                public int getStatus() { return status; }
                public void setStatus(int status) { this.status = status; }
            }
        }

        public static class PracticePowderDTO {
            private String name;
            /**
             * The difference between the two values gives the change in mastery; for example,
             * going from 2 to 4 is a gain of 2.
             */
            private int oldPowder;
            private int newPowder;

            public String getName() { return name; }
            public void setName(String name) { this.name = name; }
            public int getOldPowder() { return oldPowder; }
            public void setOldPowder(int oldPowder) { this.oldPowder = oldPowder; }
            public int getNewPowder() { return newPowder; }
            public void setNewPowder(int newPowder) { this.newPowder = newPowder; }
        }
    }
}
