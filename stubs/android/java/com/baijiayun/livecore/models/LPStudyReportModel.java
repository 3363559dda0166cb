/* Stand-in for the live-class SDK's study report entry: one student's report page. */
package com.baijiayun.livecore.models;

public class LPStudyReportModel {

    public String userNumber;
    public String userName;
    public String reportUrl;

    public LPStudyReportModel(String userNumber, String userName, String reportUrl) {
        this.userNumber = userNumber;
        this.userName = userName;
        this.reportUrl = reportUrl;
    }
}
