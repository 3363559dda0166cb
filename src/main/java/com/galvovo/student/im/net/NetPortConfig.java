/*
 * Builds the app's server endpoint URLs as static string constants, each made by joining a base
 * host, a module segment, an optional version segment and an endpoint name. Many constants end in
 * "?name=", so callers append the query value directly. Constants ending at a path segment carry
 * no query. summaryDetailList and getSummaryDetail resolve to the same string. pushPhoneDetail is
 * built from "nursery/" without the "student/" segment.
 */
package com.galvovo.student.im.net;

import com.galvovo.student.im.BuildConfig;

/**
 * Holds only static constants, so it is read directly through the class name and not through an
 * instance.
 */
public class NetPortConfig {

    /**
     * true 为外网
     */
    public static final boolean EXTERNAL_RELEASE = BuildConfig.ENVIRONMENT;

    /**
     * Chooses the release host when EXTERNAL_RELEASE is true and the test host otherwise. The
     * trailing slash lets every constant below be joined to it with plain concatenation and no
     * added separator.
     */
    public static final String BASE_NET = EXTERNAL_RELEASE ?
            "https://api5.example/"
            : "https://testapi5.example/";
    /**
     * Each segment constant ends in "/", so segments can be chained in any order without doubling
     * or dropping slashes.
     */
    public static final String NURSERY = "nursery/student/";
    public static final String TOPICLIBRARY = "topiclibrary/";
    public static final String VERSION_1_0 = "v1.0/";
    public static final String VERSION_1_1 = "v1.1/";
    public static final String COURSE_MODEL = "course/";
    public static final String PLUGIN_MODEL = "plugin/";
    /**
     * Example: user_v1_1 is BASE_NET + "nursery/student/" + "v1.1/", so userLogin resolves to
     * BASE_NET + "nursery/student/v1.1/login/vip".
     */
    public static final String user_v1_1 = BASE_NET + NURSERY + VERSION_1_1;
    /**
     * course_v1_0 resolves to BASE_NET + "course/v1.0/", so coursePackageLesson becomes BASE_NET +
     * "course/v1.0/my/course/package/lesson?courseId=". That is a different path from
     * trusteeshipCourseList, which joins "course/" directly with no version segment.
     */
    public static final String course_v1_0 = BASE_NET + COURSE_MODEL + VERSION_1_0;
    /**
     * plugin_v1_0 is used only by userLessonLog. The other plugin endpoints join PLUGIN_MODEL
     * directly, with or without VERSION_1_1, so a host or version change must be made at each
     * constant.
     */
    public static final String plugin_v1_0 = BASE_NET + PLUGIN_MODEL + VERSION_1_0;
    /**
     * 账号密码登入
     */
    public final static String userLogin = user_v1_1 + "login/vip";
    /**
     * 获取 IM 用户签名
     */
    public final static String getUserSig = BASE_NET + PLUGIN_MODEL + "tencentCloud/get_usersig?memberAccount=";
    /*
    获取验证码图片
     */
    public final static String getVerifyCodeImg = BASE_NET + PLUGIN_MODEL + "createVerifyCodeImg?phone=";
    /**
     * 注册获取验证码
     */
    public final static String sendVerifyCode = user_v1_1 + "registerLogin/vip";

    /**
     * 查询用户群名片和群组信息
     */
    public final static String studentGroupInfo = BASE_NET + NURSERY + "studentGroupInfo?groupAccount=";
    /**
     * 查询学生信息
     */
    public final static String getStudentInfo = BASE_NET + NURSERY + "getStudentInfo?groupAccount=";
    /**
     * 根据用户群组Id(群组标识号）查看群组成员列表
     */
    public final static String getGroupMemberList = BASE_NET + NURSERY + "studentGroupList?groupAccount=";
    /**
     * 学生是否托管状态查询
     */
    public final static String getStudentTrusteeship = BASE_NET + NURSERY + "studentTrusteeship?groupAccount=";
    /**
     * 群免打扰
     */
    public final static String setGroupDisturbing = BASE_NET + NURSERY + "groupDisturb?groupAccount=";
    /**
     * 提问老师
     */
    public final static String addAnswerQuestion = BASE_NET + NURSERY + "addAnswerQuestion?teacherAccounts=";
    //获取验证码
    public final static String sendMobileVerifyCode = BASE_NET + PLUGIN_MODEL + VERSION_1_1 + "sendMobileVerifyCode";

    //加入反馈的服务端接口
    public final static String feedback = BASE_NET + NURSERY + VERSION_1_0 + "feedback";
    /**
     * 课后小结
     */
    public final static String getSummaryList = BASE_NET + NURSERY + "summaryList?groupAccount=";
    /**
     * 小结详情
     */
    public final static String getSummaryDetail = BASE_NET + NURSERY + "summaryDetailList?summaryId=";
    /**
     * 上传手机型号
     */
    public final static String pushPhoneDetail = BASE_NET + "nursery/getPhoneInfo?phoneModel=";
    //  撤回一个问题
    public final static String retractAtQuestion = BASE_NET + NURSERY + "recallAnswerQuestion?groupAccount=";
    /**
     * xxx/nursery/student/sentUserTask?groupAccount=xxx  获取课后作业
     */
    public final static String getUserTask = BASE_NET + NURSERY + "sentUserTask?groupAccount=";
    //xxx/nursery/student/lessonTask?lessonId=xxx  课后任务
    public final static String getLessonTask = BASE_NET + NURSERY + "lessonTask?lessonId=";
    /**
     * 定制练习列表  初始化创建练习Id
     */
    public final static String specialCreateRecord = BASE_NET + NURSERY + "specialCreateRecord?groupAccount=";

    /**
     * 测评卷
     */
    public final static String aptitudePaper = BASE_NET + NURSERY + "aptitudePaper?preview=";
    /**
     * 创建一个新的强化练习
     */
    public final static String createCementPractice = BASE_NET + NURSERY + "CreateCementPractice?relateId=";
    /**
     * 练习详情
     */
    public final static String practiceDetail = BASE_NET + TOPICLIBRARY + VERSION_1_0 + "practice/detail?practiceId=";
    /**
     * 提交跟学练习
     */
    public final static String practiceSubmit = BASE_NET + TOPICLIBRARY + VERSION_1_0 + "practice/submit";
    /**
     * 练习报告
     */
    public final static String practiceReport = BASE_NET + TOPICLIBRARY + VERSION_1_0 + "practice/report?practiceId=";
    /**
     * 群组列表
     */
    public final static String groupList = BASE_NET + NURSERY + "groupList";
    /**
     * 用户IM未读消息数量上报
     */
    public final static String groupsUnreadNumber = BASE_NET + NURSERY + "groupsUnreadNumber?studentAccount=";
    //xxx/nursery/student/emptyUnreadNumber?groupAccount=xxx 清空未读消息数量
    public final static String emptyUnreadNumber = BASE_NET + NURSERY + "emptyUnreadNumber?groupAccount=";

    //xxx/nursery/student/groupDailyList?groupAccount=xxx  每日一练
    public final static String groupDailyList = BASE_NET + NURSERY + "groupDailyList?groupAccount=";
    //xxx/course/trusteeshipCourseList?courseId=xxx  直播课
    public final static String trusteeshipCourseList = BASE_NET + "course/trusteeshipCourseList?courseId=";
    /**
     * 获取课程下的课程包
     */
    public final static String coursePackageLesson = course_v1_0 + "my/course/package/lesson?courseId=";
    /**
     * 根据微课程包id获取课程包下的微课
     */
    public final static String microPackageLesson = course_v1_0 + "my/micro/package/lesson?packageId=";
    /**
     * 课后任务详情 lessonTask
     */
    public final static String lessonTask = course_v1_0 + "my/lesson/task?lessonId=";

    /**
     * 用户课时记录上报
     */
    public final static String userLessonLog = plugin_v1_0 + "userLessonLog";

    /**
     * 学习方法列表
     */
    public final static String learningMethodList = BASE_NET + NURSERY + "learningMethodList?groupAccount=";

    /**
     * 小结详情列表
     */
    public final static String summaryDetailList = BASE_NET + NURSERY + "summaryDetailList?summaryId=";


}
