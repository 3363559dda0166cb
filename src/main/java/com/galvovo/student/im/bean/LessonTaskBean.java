/*
 * Holds the task groups of one lesson. A code and a message wrap LessonTaskDTO, which keeps four
 * lists that all use the same Item shape. Code that handles one group can therefore handle all
 * four, but each list may be null when its group is absent.
 */
package com.galvovo.student.im.bean;

import java.util.List;

/**
 * 课时任务（course/v1.0/my/lesson/task）：code 为 0 时 data 有值。
 */
public class LessonTaskBean {
    private int code;
    private String msg;
    /**
     * getData returns null until set, so reading it before checking code can hit null.
     */
    private LessonTaskDTO data;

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

    public LessonTaskDTO getData() {
        return data;
    }

    public void setData(LessonTaskDTO data) {
        this.data = data;
    }

    /**
     * 课后、课前、课件和资料四组。
     */
    public static class LessonTaskDTO {
        /**
         * The four lists are independent of each other; any one of them may be null or empty.
         */
        private List<Item> afterClass;
        private List<Item> beforeClass;
        private List<Item> courseWare;
        private List<Item> material;

        public List<Item> getAfterClass() {
            return afterClass;
        }

        public void setAfterClass(List<Item> afterClass) {
            this.afterClass = afterClass;
        }

        public List<Item> getBeforeClass() {
            return beforeClass;
        }

        public void setBeforeClass(List<Item> beforeClass) {
            this.beforeClass = beforeClass;
        }

        public List<Item> getCourseWare() {
            return courseWare;
        }

        public void setCourseWare(List<Item> courseWare) {
            this.courseWare = courseWare;
        }

        public List<Item> getMaterial() {
            return material;
        }

        public void setMaterial(List<Item> material) {
            this.material = material;
        }

        /**
         * 一项任务：type 为 text 时只有文字，否则 linkUri 可查看。
         */
        public static class Item {
            private String name;
            private String linkUri;
            /**
             * A plain string, so values other than text are kept as sent; for such an item linkUri
             * is the address to open, and it stays null if absent.
             */
            private String type;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getLinkUri() {
                return linkUri;
            }

            public void setLinkUri(String linkUri) {
                this.linkUri = linkUri;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }
        }
    }
}
