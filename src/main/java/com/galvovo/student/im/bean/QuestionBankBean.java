/*
 * Holds one practice as returned for a paper, a new practice or an existing one. The response
 * wraps PracticeDto, which holds the practice id, the elapsed seconds and the question list. Each
 * QuestionDto carries its text parts, its answers, its statistics and a list of OptionDto. The
 * class derives nothing, so rightAnswer and each option's right flag, and userAnswer and each
 * option's checked flag, are not kept in step by it.
 */
package com.galvovo.student.im.bean;

import java.util.List;

/**
 * 练习题目：aptitudePaper、CreateCementPractice 与 practice/detail 的返回，code 为 0 时 data 有值。
 */
public class QuestionBankBean {
    private int code;
    private String msg;
    private PracticeDto data;

    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public PracticeDto getData() { return data; }
    public void setData(PracticeDto data) { this.data = data; }

    /**
     * 一次练习：practiceId 为 0 表示预览，totalSecond 为已用秒数。
     */
    public static class PracticeDto {
        /**
         * An unset practiceId also reads 0, the int default, so a missing id looks the same as a
         * preview.
         */
        private int practiceId;
        /**
         * Seconds already used; for example, 125 means 2 minutes 5 seconds have passed.
         */
        private int totalSecond;
        private List<QuestionDto> questions;

        public int getPracticeId() { return practiceId; }
        public void setPracticeId(int practiceId) { this.practiceId = practiceId; }
        public int getTotalSecond() { return totalSecond; }
        public void setTotalSecond(int totalSecond) { this.totalSecond = totalSecond; }
        public List<QuestionDto> getQuestions() { return questions; }
        public void setQuestions(List<QuestionDto> questions) { this.questions = questions; }

        /**
         * 一道题：type 1 单选、2 多选；status 1 未答、2 正确、3 错误。
         */
        public static class QuestionDto {
            private int questionId;
            /**
             * A bare int, so values other than 1 and 2 are stored as sent.
             */
            private int type;
            /**
             * An unset status reads 0, which is none of the states 1, 2 or 3.
             */
            private int status;
            private String name;
            /**
             * stem, parse and materialDescribe are strings held as sent, and each is null when the
             * question has none.
             */
            private String stem;
            private String parse;
            private String materialDescribe;
            private String knowledgeName;
            /**
             * Both answers are kept as strings, while each option also has right and checked
             * flags; the class keeps both forms with no link between them.
             */
            private String rightAnswer;
            private String userAnswer;
            /**
             * A string, unlike the int counts that follow.
             */
            private String practiceFallible;
            /**
             * The counts and practiceCorrectRate are ints, so the rate is a whole number; the bean
             * does not compute it from the counts.
             */
            private int personPracticeCount;
            private int personInCorrectCount;
            private int practiceTotalCount;
            private int practiceCorrectRate;
            private List<OptionDto> options;

            public int getQuestionId() { return questionId; }
            public void setQuestionId(int questionId) { this.questionId = questionId; }
            public int getType() { return type; }
            public void setType(int type) { this.type = type; }
            public int getStatus() { return status; }
            public void setStatus(int status) { this.status = status; }
            public String getName() { return name; }
            public void setName(String name) { this.name = name; }
            public String getStem() { return stem; }
            public void setStem(String stem) { this.stem = stem; }
            public String getParse() { return parse; }
            public void setParse(String parse) { this.parse = parse; }
            public String getMaterialDescribe() { return materialDescribe; }
            public void setMaterialDescribe(String materialDescribe) { this.materialDescribe = materialDescribe; }
            public String getKnowledgeName() { return knowledgeName; }
            public void setKnowledgeName(String knowledgeName) { this.knowledgeName = knowledgeName; }
            public String getRightAnswer() { return rightAnswer; }
            public void setRightAnswer(String rightAnswer) { this.rightAnswer = rightAnswer; }
            public String getUserAnswer() { return userAnswer; }
            public void setUserAnswer(String userAnswer) { this.userAnswer = userAnswer; }
            public String getPracticeFallible() { return practiceFallible; }
            public void setPracticeFallible(String practiceFallible) { this.practiceFallible = practiceFallible; }
            public int getPersonPracticeCount() { return personPracticeCount; }
            public void setPersonPracticeCount(int personPracticeCount) { this.personPracticeCount = personPracticeCount; }
            public int getPersonInCorrectCount() { return personInCorrectCount; }
            public void setPersonInCorrectCount(int personInCorrectCount) { this.personInCorrectCount = personInCorrectCount; }
            public int getPracticeTotalCount() { return practiceTotalCount; }
            public void setPracticeTotalCount(int practiceTotalCount) { this.practiceTotalCount = practiceTotalCount; }
            public int getPracticeCorrectRate() { return practiceCorrectRate; }
            public void setPracticeCorrectRate(int practiceCorrectRate) { this.practiceCorrectRate = practiceCorrectRate; }
            public List<OptionDto> getOptions() { return options; }
            public void setOptions(List<OptionDto> options) { this.options = options; }

            /**
             * 选项：key 为 A、B…，value 为 HTML 文字，right 为正确选项，checked 为当前选中。
             */
            public static class OptionDto {
                private String key;
                private String value;
                /**
                 * right and checked are separate flags, so an option can be right and unchecked,
                 * or checked and wrong; comparing the two on each option shows whether a pick was
                 * correct.
                 */
                private boolean right;
                private boolean checked;

                public String getKey() { return key; }
                public void setKey(String key) { this.key = key; }
                public String getValue() { return value; }
                public void setValue(String value) { this.value = value; }
                /**
                 * The getter for right is getRight, not isRight, while checked uses isChecked, so
                 * the two flags are read with differently formed calls.
                 */
                public boolean getRight() { return right; }
                public void setRight(boolean right) { this.right = right; }
                public boolean isChecked() { return checked; }
                public void setChecked(boolean checked) { this.checked = checked; }
            }
        }
    }
}
