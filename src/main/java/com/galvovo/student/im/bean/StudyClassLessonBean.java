/*
 * Carries one reply holding a status code, a message and a DataDTO of lesson materials as plain
 * fields with getters and setters. All four groups use the same Item shape, so code that handles
 * one group handles the others.
 */
package com.galvovo.student.im.bean;

import java.util.List;

/**
 * 一节课的课后任务：课前、课后、课件、资料四组，每项一个名称和链接。
 */
public class StudyClassLessonBean {
    private int code;
    private String msg;
    /**
     * Starts null and stays null until set, so callers must check it before reading any group;
     * each of the four lists inside can likewise be null.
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

    public static class DataDTO {
        private List<Item> beforeClass;
        private List<Item> afterClass;
        private List<Item> courseWare;
        private List<Item> material;

        public List<Item> getBeforeClass() {
            return beforeClass;
        }

        public void setBeforeClass(List<Item> beforeClass) {
            this.beforeClass = beforeClass;
        }

        public List<Item> getAfterClass() {
            return afterClass;
        }

        public void setAfterClass(List<Item> afterClass) {
            this.afterClass = afterClass;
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
         * Holds only a display name and a link, both null when unset; nothing here checks the
         * link's form.
         */
        public static class Item {
            private String name;
            private String linkUri;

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
        }
    }
}
