/*
 * Holds one page of daily entries nested three levels deep. The response carries pageInfo,
 * pageInfo carries the paging numbers and a list of day records, and each day carries its date and
 * its entries. Readers walk from pageInfo to records to detailBeanList, and any of these levels
 * may be null when missing, so each step needs a null check. No class here computes anything from
 * the data.
 */
package com.galvovo.student.im.bean;

import java.util.List;

/**
 * 日常积累的一页：pageInfo 的 records 每条是一天，detailBeanList 是当天的各条积累。
 */
public class GroupDailyMsgBean {
    private int code;
    private String msg;
    /**
     * The payload sits under pageInfo, not under data as in the course and task beans.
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
         * size and total are kept as sent, and neither is checked against the length of records.
         */
        private int size;
        private int total;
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

        public static class RecordsDTO {
            /**
             * One date string per record; the bean does not parse it and does not order the
             * records.
             */
            private String date;
            private List<DetailBeanListDTO> detailBeanList;

            public String getDate() {
                return date;
            }

            public void setDate(String date) {
                this.date = date;
            }

            public List<DetailBeanListDTO> getDetailBeanList() {
                return detailBeanList;
            }

            public void setDetailBeanList(List<DetailBeanListDTO> detailBeanList) {
                this.detailBeanList = detailBeanList;
            }

            /**
             * 一条积累：img 是以逗号分隔的图片地址。
             */
            public static class DetailBeanListDTO {
                private String title;
                private String content;
                /**
                 * Stored whole, and splitting it is left to readers; for example, "a.png,b.png"
                 * splits on the comma into two addresses.
                 */
                private String img;
                /**
                 * A plain string beside the record's date, stored as sent.
                 */
                private String time;

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getContent() {
                    return content;
                }

                public void setContent(String content) {
                    this.content = content;
                }

                public String getImg() {
                    return img;
                }

                public void setImg(String img) {
                    this.img = img;
                }

                public String getTime() {
                    return time;
                }

                public void setTime(String time) {
                    this.time = time;
                }
            }
        }
    }
}
