/*
 * Runs the student login screen. The user gives an 11-character phone number and either a password
 * or an SMS code. Both paths store the returned token and profile, then call getUserSig, which
 * fetches a chat signature, logs in through TUILogin and opens the next screen. The code path
 * first fetches an image captcha (getImgVerify), checks it to trigger the SMS and a countdown
 * (filterImgVerifyCode), then posts phone and code (postVerifyCode). getUserSig's type argument
 * picks which saved bean routes navigation, so that field must be filled first.
 */
package com.galvovo.student.im.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.qcloud.tuicore.ServiceInitializer;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuicore.interfaces.TUICallback;
import com.galvovo.student.im.R;
import com.galvovo.student.im.base.IMStudentApplication;
import com.galvovo.student.im.base.Overall;
import com.galvovo.student.im.bean.LoginVerifyCodeBean;
import com.galvovo.student.im.bean.LoginVipBean;
import com.galvovo.student.im.bean.UserInfo;
import com.galvovo.student.im.net.NetGet;
import com.galvovo.student.im.net.NetPortConfig;
import com.galvovo.student.im.net.NetPost;
import com.galvovo.student.im.utils.ActivityManagerUtil;
import com.galvovo.student.im.utils.Base64BitmapUtil;
import com.galvovo.student.im.utils.CountDownTimerUtils;
import com.galvovo.student.im.utils.DialogUtil;
import com.galvovo.student.im.utils.FastClickUtil;
import com.galvovo.student.im.utils.HideKeyBoardUtil;
import com.galvovo.student.im.utils.LoadingDialogUtil;
import com.galvovo.student.im.utils.LogUtils;
import com.galvovo.student.im.utils.PrivacyDialog;
import com.galvovo.student.im.utils.SPUtil;
import com.galvovo.student.im.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * One listener serves every tappable view wired in findViewId, and onClick dispatches on the view
 * id. The fields useAuthCode and isChecked are state shared between onClick and the password text
 * watcher.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Holds the activity itself and is passed as the Context to dialogs, toasts and every network
     * helper.
     */
    private Context context = this;
    private Button btnLogin;
    private TextView tvLoginAgree,tvNumberPassword,tvAuthCode,tvPrivacy,tvUser,tvGetAuth;
    private EditText editPhone,editPassword;
    private ImageView ivDeletePhone,ivDeletePassword,ivDeleteAuthCode,ivChecked;
    private RelativeLayout rlAuthCode;
    private boolean isChecked = false;     //协议是否选中
    private boolean useAuthCode = false;      //是否使用验证码登录
    /**
     * Read again inside getUserSig's TUILogin success callback when type is 1, so it must be
     * assigned before getUserSig is called.
     */
    private LoginVipBean loginVipBean;   //会员登陆成功后返回的实体
    /**
     * Read inside getUserSig's success callback when type is not 1, which is the verify-code path.
     */
    private LoginVerifyCodeBean loginVerifyCodeBean;     //验证码登陆成功后返回的实体
    /**
     * Created by getImgVerify each time a captcha arrives, replacing any earlier one.
     * filterImgVerifyCode dismisses it only after the SMS request reports success.
     */
    private AlertDialog dialog;                //图片验证码弹窗


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clearing translucent navigation lets the solid navigation bar colour set below take
        // effect.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        //状态栏颜色
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorWhite));
        //导航栏颜色
        getWindow().setNavigationBarColor(getResources().getColor(R.color.colorWhite));
        //在原有状态上加上浅色状态栏和浅色导航栏，使系统图标显示为深色
        int statusBarStyle = getWindow().getDecorView().getSystemUiVisibility()|View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR|View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        // The light-bar flags are ORed onto the current visibility flags, so flags already set on
        // the decor view are kept.
        getWindow().getDecorView().setSystemUiVisibility(statusBarStyle);
        // Adds this activity to the ActivityManagerUtil instance. onBackPressed asks the same
        // instance to finish GroupChatActivity.
        ActivityManagerUtil.getInstance().addActivity(this);
        //*******************退出登录获取值**********************************
        // 提示弹窗
        boolean isLogout = getIntent().getBooleanExtra("LOGOUT", false);
        // When launched with LOGOUT set to true, the saved token is removed from the "userInfo"
        // preferences before the warning dialog appears. This happens before setContentView, so
        // the dialog does not depend on this screen's views.
        if (isLogout) {
            SPUtil tokenSP = new SPUtil("userInfo");
            tokenSP.remove("token");
            // This local dialog shadows the captcha dialog field, and tvYes dismisses only this
            // one.
            DialogUtil dialog = new DialogUtil(context, "您的账号在其他设备上登录", "您的账号在其他设备上登录。如果这不是你得操作，您的密码已经泄露，请及时修改。", true);
            dialog.setClickListener(new DialogUtil.DialogManagerClickListener() {
                @Override
                public void tvYes() {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
        //*************************************************************************
        setContentView(R.layout.activity_login);
        // Must run after setContentView because it looks views up in that layout. All the prefill
        // code below dereferences those views.
        findViewId();
        //*******************填入本地保存的账号和密码**********************************
        String userPhone = UserInfo.getInstance().getPhone();
        String userPassword = UserInfo.getInstance().getPassword();
        // A local that shadows the field. The branch below copies it into this.isChecked and sets
        // the matching icon.
        boolean isChecked = UserInfo.getInstance().isLoginAgree();
        editPhone.setText(userPhone);
        editPassword.setText(userPassword);

        // The delete icons are set by hand here because the text watchers are attached only
        // afterwards, so the setText calls above notify no watcher.
        if (TextUtils.isEmpty(userPhone)) {
            ivDeletePhone.setVisibility(View.GONE);
        } else {
            ivDeletePhone.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(userPassword)) {
            ivDeletePassword.setVisibility(View.GONE);
        } else {
            ivDeletePassword.setVisibility(View.VISIBLE);
        }

        editPhone.addTextChangedListener(new phoneTextWatcher());
        editPassword.addTextChangedListener(new passwordTextWatcher());
        //*******************协议同意**********************************
        if (isChecked) {
            this.isChecked = true;
            ivChecked.setImageResource(R.mipmap.icon_checked);
        } else {
            this.isChecked = false;
            ivChecked.setImageResource(R.mipmap.icon_nocheck);
        }
        //新安装后弹出隐私协议
        if ((boolean) new SPUtil("userInfo").getSharedPreference("newInstall", true)) {
                showPrivacy();
        }

    }

    // 隐私弹窗，不同意则退出应用
    private void showPrivacy() {
        // Cancelling ends the whole process. Confirming initialises ServiceInitializer, and that
        // call appears only in this handler.
        PrivacyDialog dialog = new PrivacyDialog(context);
        dialog.setOnCancelClick(new PrivacyDialog.OnCancleListener() {
            @Override
            public void onCancel() {
                System.exit(0);
            }
        });
        dialog.setOnComfirmClick(new PrivacyDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                new ServiceInitializer().init(context);
                // Stored only on confirm, so someone who killed the app without choosing sees the
                // dialog again next launch.
                new SPUtil("userInfo").put("newInstall",false);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The check icon and the agreement text toggle the same flag. The flag is read only
            // when the login button is pressed.
            case R.id.iv_checked:
            case R.id.tv_text:
                if (isChecked) {
                    isChecked = false;
                    ivChecked.setImageResource(R.mipmap.icon_nocheck);
                }else {
                    isChecked = true;
                    ivChecked.setImageResource(R.mipmap.icon_checked);
                }
                break;
            // Both agreement links open in whatever app handles an ACTION_VIEW intent for their
            // web address.
            case R.id.tv_user:
                Intent userIntent = new Intent();
                userIntent.setAction(Intent.ACTION_VIEW);
                Uri url = Uri.parse("https://www.exam-portal.example/#/appuseragreement");
                userIntent.setData(url);
                startActivity(userIntent);
                break;
            case R.id.tv_privacy:
                Intent privateIntent = new Intent();
                privateIntent.setAction(Intent.ACTION_VIEW);
                Uri privateUrl = Uri.parse("https://www.exam-portal.example/#/newAndroidUser");
                privateIntent.setData(privateUrl);
                startActivity(privateIntent);
                break;
            case R.id.btn_login:
                // The click goes on only when FastClickUtil.isFastClick returns true. Otherwise it
                // is dropped with no message.
                if (!FastClickUtil.isFastClick()){return;}
                String userPhone = editPhone.getText().toString();
                final String userPassword = editPassword.getText().toString();
                if (TextUtils.isEmpty(userPhone)) {
                    ToastUtil.showShortToast(context,getResources().getString(R.string.phone_empty));
                    return;
                }
                // Only the length is checked, so a 10-character entry is rejected, while any 11
                // characters, digits or not, pass.
                if (userPhone.length() != 11) {
                    ToastUtil.showShortToast(context,getResources().getString(R.string.phone_error));
                    return;
                }

                // In code mode the same editPassword box holds the SMS code, so the empty check
                // and the value sent both come from it.
                if (useAuthCode) {
                    if (TextUtils.isEmpty(userPassword)) {
                        ToastUtil.showShortToast(context,getResources().getString(R.string.authcode_empty));
                        return;
                    }else {
                        if (isChecked) {
                            // The loading dialog shown here is dismissed by postVerifyCode on
                            // failure, or later by getUserSig.
                            LoadingDialogUtil.show(context,getResources().getString(R.string.tip_msg_loading));
                            postVerifyCode(userPassword);
                        }else {
                            ToastUtil.showShortToast(context,getResources().getString(R.string.checked_privacy));
                        }
                    }
                }else {
                    if (TextUtils.isEmpty(userPassword)) {
                        ToastUtil.showShortToast(context,getResources().getString(R.string.password_empty));
                        return;
                    }else {
                        if (isChecked) {
                            LoadingDialogUtil.show(context,getResources().getString(R.string.tip_msg_login));
                            // body() supplies the mobile and password form fields, url() gives the
                            // password-login endpoint, and initData receives the raw response
                            // text.
                            new NetPost() {
                                @Override
                                protected Map<String, String> body() {
                                    Map<String, String> params = new HashMap<>();
                                    params.put("mobile",userPhone);     //手机号
                                    params.put("password",userPassword);         //密码
                                    return params;
                                }
                                @Override
                                protected String url() {
                                    return NetPortConfig.userLogin;
                                }

                                @Override
                                protected void initData(String content) {
                                    // A null body ends the attempt after hiding the loading
                                    // dialog, with no toast.
                                    if (content == null) {
                                        LoadingDialogUtil.dismiss(context);
                                        return;
                                    }
                                    // Kept in the field rather than a local because getUserSig's
                                    // callback reads it again when type is 1.
                                    loginVipBean = JSON.parseObject(content,LoginVipBean.class);
                                    // 请根据返回结果中的code判断：code=0表示获取成功。非此值表示获取失败。
                                    if (loginVipBean.getCode() == 0) {
                                        // The token is saved under "token" in the "userInfo"
                                        // preferences, the same key that a LOGOUT launch removes.
                                        String token = loginVipBean.getLoginVip().getToken();
                                        SPUtil tokenSP = new SPUtil("userInfo");
                                        tokenSP.put("token", token);
                                        UserInfo.getInstance().setPhone(userPhone);
                                        UserInfo.getInstance().setLoginAgree(true);
                                        UserInfo.getInstance().setPassword(userPassword);
                                        UserInfo.getInstance().setGroupNumber(loginVipBean.getLoginVip().getGroupNumber());
                                        UserInfo.getInstance().setSingeGroup(loginVipBean.getLoginVip().getSingleGroup());
                                        UserInfo.getInstance().setUserId(loginVipBean.getLoginVip().getUserId());
                                        UserInfo.getInstance().setStudentAccount(loginVipBean.getLoginVip().getStudentAccount());
                                        UserInfo.getInstance().setName(loginVipBean.getLoginVip().getGroupName());
                                        UserInfo.getInstance().setGroupAccount(loginVipBean.getLoginVip().getGroupAccount());
                                        // The loading dialog stays up, and getUserSig dismisses it
                                        // on every outcome.
                                        getUserSig(loginVipBean.getLoginVip().getStudentAccount(),1);
                                    }else {
                                        LoadingDialogUtil.dismiss(context);
                                        ToastUtil.showShortToast(context,loginVipBean.getMsg());
                                    }
                                }

                                @Override
                                protected Context getContext() {
                                    return context;
                                }
                            };
                        }else {
                            ToastUtil.showShortToast(context,getResources().getString(R.string.checked_privacy));
                        }
                    }
                }
                break;
            case R.id.tv_number_password:
                // Switching modes clears the shared input box; see loginNumberPasswordWay and
                // loginAuthCodeWay.
                loginNumberPasswordWay();
                break;
            case R.id.tv_auth_code:
                loginAuthCodeWay();
                break;
            case R.id.iv_delete_phone:
                editPhone.setText("");
                break;
            case R.id.iv_delete_password:
            // Both delete icons clear editPassword because one box holds either the password or
            // the code.
            case R.id.iv_delete_auth_code:
                editPassword.setText("");
                break;
            // The phone passes the same empty and length checks as login before a captcha is
            // requested for it.
            case R.id.tv_get_auth:
                if (!FastClickUtil.isFastClick()){return;}
                String phone = editPhone.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showShortToast(context,getResources().getString(R.string.phone_empty));
                    return;
                }
                if (phone.length() != 11) {
                    ToastUtil.showShortToast(context,getResources().getString(R.string.phone_error));
                    return;
                }
                // 获取验证码
                getImgVerify(phone);
                break;
            default:
                break;
        }
    }
    //***********************腾讯IM登录***************************
    private void getUserSig(final String student_account, final int type) {
        new NetGet() {
            @Override
            protected String url() {
                // The account is appended straight onto the endpoint prefix, e.g. prefix "…/sig/"
                // with account "s01" gives "…/sig/s01".
                return NetPortConfig.getUserSig +student_account;
            }

            @Override
            protected void response(String content) {
                if (content == null) {
                    LoadingDialogUtil.dismiss(context);
                    return;
                }
                JSONObject jsonObject = JSON.parseObject(content);
                String msg = jsonObject.getString("msg");
                if ("success".equals(msg)) {
                    String userSig = jsonObject.getString("usersig");
                    UserInfo.getInstance().setUserSig(userSig);
                    //腾讯IM登录
                    TUILogin.login(IMStudentApplication.context, Overall.sdkAppId, student_account, userSig, new TUICallback() {
                        @Override
                        public void onSuccess() {
                            LoadingDialogUtil.dismiss(context);
                            // Auto-login is flagged only after the IM login itself succeeds, not
                            // when the server login does.
                            UserInfo.getInstance().setAutoLogin(true);
                            if (type == 1) {
                                // A groupNumber of exactly 1 opens that group's chat directly with
                                // extras built from UserInfo. Any other value, including 0, opens
                                // SwitchGroupActivity so the user can choose.
                                if (loginVipBean.getLoginVip().getGroupNumber() == 1) {
                                    UserInfo.getInstance().setReceiveOption(loginVipBean.getLoginVip().getDisturb());
                                    Intent intent = new Intent(context, GroupChatActivity.class);
                                    intent.putExtra("chatId", UserInfo.getInstance().getGroupAccount());
                                    intent.putExtra("chatType", 2);
                                    intent.putExtra("isTopChat", false);
                                    intent.putExtra("groupName", UserInfo.getInstance().getName());
                                    intent.putExtra("groupType", "2");
                                    intent.putExtra("singeGroup", loginVipBean.getLoginVip().getSingleGroup());
                                    // Reads back the option stored a few lines above, so the extra
                                    // matches the bean's disturb value.
                                    intent.putExtra("receiveOption",UserInfo.getInstance().isReceiveOption());
                                    startActivity(intent);
                                }else {
                                    Intent intent = new Intent(context, SwitchGroupActivity.class);
                                    startActivity(intent);
                                }
                            }else {
                                // The verify-code path stores disturb in postVerifyCode already;
                                // it is set again here from the same bean before building the
                                // extras.
                                if (loginVerifyCodeBean.getUserRegisterLogin().getGroupNumber() == 1) {
                                    UserInfo.getInstance().setReceiveOption(loginVerifyCodeBean.getUserRegisterLogin().isDisturb());
                                    Intent intent = new Intent(context, GroupChatActivity.class);
                                    intent.putExtra("chatId", UserInfo.getInstance().getGroupAccount());
                                    intent.putExtra("chatType", 2);
                                    intent.putExtra("isTopChat", false);
                                    intent.putExtra("groupName", UserInfo.getInstance().getName());
                                    intent.putExtra("groupType", "2");
                                    intent.putExtra("singeGroup", loginVerifyCodeBean.getUserRegisterLogin().getSingleGroup());
                                    intent.putExtra("receiveOption",UserInfo.getInstance().isReceiveOption());
                                    startActivity(intent);
                                }else {
                                    Intent intent = new Intent(context, SwitchGroupActivity.class);
                                    startActivity(intent);
                                }
                            }
                            // Finishing removes the login screen from the back stack once the next
                            // screen is started.
                            finish();
                        }
                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            LoadingDialogUtil.dismiss(context);
                            // Error code 6206 gets its own fixed message asking the user to log in
                            // again. Other codes show both the code and the SDK's text.
                            if (errorCode == 6206) {
                                ToastUtil.showShortToast(LoginActivity.this,"登录信息已过期，请重新登录");
                            }else {
                                ToastUtil.showShortToast(LoginActivity.this,"登陆失败, errCode = " + errorCode + ", errInfo = " + errorMsg);
                            }
                        }
                    });
                }else {
                    LoadingDialogUtil.dismiss(context);
                    ToastUtil.showShortToast(context,msg);
                }
            }
        }.setContext(context);
    }
    //***********************获取图片验证码***************************
    private void getImgVerify(final String userPhone) {
        LoadingDialogUtil.show(context,"正在加载...");
        new NetGet() {

            @Override
            public String url() {
                return NetPortConfig.getVerifyCodeImg+userPhone;
            }

            @Override
            protected void response(String content) {
                // Dismissed first so that every outcome, including a null body, clears the loading
                // dialog.
                LoadingDialogUtil.dismiss(context);
                if (content==null) {
                    return;
                }
                JSONObject jsonObject = JSON.parseObject(content);
                String msg = jsonObject.getString("msg");
                String base64img = jsonObject.getString("randomCode");
                if (msg.equals("success")) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this, R.style.dialog_soft_input);
                    // Assigned to the field so filterImgVerifyCode can close this dialog once the
                    // SMS is sent.
                    dialog = builder.create();
                    final View view = View.inflate(LoginActivity.this, R.layout.verify_code_dialog,null);
                    dialog.setView(view);
                    dialog.setCancelable(true);
                    dialog.show();
                    Display display = getWindowManager().getDefaultDisplay();
                    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                    // The width is 70 % of the display width, truncated. For example, 1080 px
                    // gives 756 px. It is applied after show() to the dialog's own window.
                    lp.width = (int) (display.getWidth() * 0.7);
                    dialog.getWindow().setAttributes(lp);
                    ImageView ivVerify = view.findViewById(R.id.iv_verify);
                    final EditText editCode = view.findViewById(R.id.edit_code);
                    TextView tvConfirm = view.findViewById(R.id.tv_comfirm);
                    Bitmap bitmap = Base64BitmapUtil.base64ToBitmap(base64img);
                    ivVerify.setImageBitmap(bitmap);
                    tvConfirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // An empty entry only shows a toast and keeps the dialog open. Any
                            // other text is sent as is, untrimmed.
                            if (editCode.getText().toString().equals("")) {
                                ToastUtil.showShortToast(context,"请填写图中验证码！");
                            }else {
                                filterImgVerifyCode(editCode.getText().toString());
                            }
                        }
                    });
                }else {
                    ToastUtil.showShortToast(context,"请重试！");
                }

            }
        }.setContext(this);
    }
    //***********************验证图片验证码***************************
    private void filterImgVerifyCode(final String code) {
        LoadingDialogUtil.show(context,"正在加载...");
        new NetPost() {
            @Override
            protected Map<String, String> body() {
                Map<String, String> params = new HashMap<>();
                params.put("mobile",editPhone.getText().toString());
                params.put("verifyCode",code);
                return params;
            }

            @Override
            public String url() {
                return NetPortConfig.sendMobileVerifyCode;
            }

            @Override
            protected void initData(String content) {
                LoadingDialogUtil.dismiss(context);
                LogUtils.i("sendMobileVerifyCode",content);
                if (content==null) {
                    return;
                }
                JSONObject jsonObject = JSON.parseObject(content);
                // Two response shapes are handled. If "msg" is empty and "message" is present, the
                // boolean "success" decides between starting the countdown and toasting "message".
                // Otherwise "msg" is toasted.
                if (TextUtils.isEmpty(jsonObject.getString("msg")) && !TextUtils.isEmpty(jsonObject.getString("message"))) {
                    if (jsonObject.getBoolean("success")) {
                        // Runs for 60 000 ms and ticks every 1 000 ms, so it updates tvGetAuth
                        // about 60 times. The dialog closes only on this success branch.
                        new CountDownTimerUtils(tvGetAuth,60000L,1000L).start();
                        dialog.dismiss();
                    }else {
                        ToastUtil.showShortToast(context,jsonObject.get("message").toString());
                    }
                }else {
                    ToastUtil.showShortToast(context,jsonObject.get("msg").toString());
                }
            }

            @Override
            protected Context getContext() {
                return context;
            }
        };
    }
    //***********************提交手机号和验证码***************************
    private void postVerifyCode(final String verifyCode) {
        new NetPost() {
            @Override
            protected Map<String, String> body() {
                Map<String, String> params = new HashMap<>();
                params.put("mobile",editPhone.getText().toString());        //手机
                params.put("verifyCode",verifyCode);                       //验证码
                return params;
            }

            @Override
            public String url() {
                return NetPortConfig.sendVerifyCode;
            }

            @Override
            protected void initData(String content) {
                if (content==null) {
                    LoadingDialogUtil.dismiss(context);
                    return;
                }
                // Kept in the field because getUserSig's callback reads it when type is 2.
                loginVerifyCodeBean = JSON.parseObject(content,LoginVerifyCodeBean.class);
                // 请根据返回结果中的code判断：code=0表示获取成功。非此值表示获取失败。
                if (loginVerifyCodeBean.getCode() == 0) {
                    if (loginVerifyCodeBean.getUserRegisterLogin().isSuccess()) {
                        String token = loginVerifyCodeBean.getUserRegisterLogin().getToken();
                        SPUtil tokenSP = new SPUtil("userInfo");
                        tokenSP.put("token", token);
                        UserInfo.getInstance().setPhone(editPhone.getText().toString());
                        UserInfo.getInstance().setLoginAgree(true);
                        UserInfo.getInstance().setUserId(loginVerifyCodeBean.getUserRegisterLogin().getUserId());
                        UserInfo.getInstance().setStudentAccount(loginVerifyCodeBean.getUserRegisterLogin().getStudentAccount());
                        UserInfo.getInstance().setName(loginVerifyCodeBean.getUserRegisterLogin().getGroupName());
                        UserInfo.getInstance().setReceiveOption(loginVerifyCodeBean.getUserRegisterLogin().isDisturb());
                        UserInfo.getInstance().setGroupNumber(loginVerifyCodeBean.getUserRegisterLogin().getGroupNumber());
                        UserInfo.getInstance().setSingeGroup(loginVerifyCodeBean.getUserRegisterLogin().getSingleGroup());
                        UserInfo.getInstance().setGroupAccount(loginVerifyCodeBean.getUserRegisterLogin().getGroupAccount());
                        // Type 2 makes getUserSig route with loginVerifyCodeBean. The server's
                        // message is toasted at once while the signature request is still running.
                        getUserSig(loginVerifyCodeBean.getUserRegisterLogin().getStudentAccount(),2);
                        ToastUtil.showShortToast(context,loginVerifyCodeBean.getUserRegisterLogin().getMessage());
                    }else {
                        LoadingDialogUtil.dismiss(context);
                        ToastUtil.showShortToast(context,loginVerifyCodeBean.getUserRegisterLogin().getMessage());
                    }
                }else {
                    LoadingDialogUtil.dismiss(context);
                    ToastUtil.showShortToast(context,loginVerifyCodeBean.getMsg());
                }
            }

            @Override
            protected Context getContext() {
                return context;
            }
        };
    }

    /**
     * useAuthCode is set before setText(""), so the watcher fired by clearing the box already sees
     * password mode and hides the password delete icon.
     */
    private void loginNumberPasswordWay() {
        useAuthCode = false;
        tvNumberPassword.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tvAuthCode.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        // The code-mode delete icon is hidden by hand because in password mode the watcher only
        // updates the password icon.
        ivDeleteAuthCode.setVisibility(View.GONE);
        editPassword.setText("");
        rlAuthCode.setVisibility(View.GONE);
        editPassword.setHint(R.string.login_edit_password);
    }
    private void loginAuthCodeWay() {
        useAuthCode = true;
        tvAuthCode.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tvNumberPassword.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        // The password delete icon is hidden by hand because in code mode the watcher only updates
        // the code icon.
        ivDeletePassword.setVisibility(View.GONE);
        editPassword.setText("");
        rlAuthCode.setVisibility(View.VISIBLE);
        editPassword.setHint(R.string.login_edit_authcode);
    }
    /**
     * Binds each view and registers this activity as the click listener for every control that
     * onClick handles.
     */
    private void findViewId() {
        tvNumberPassword = findViewById(R.id.tv_number_password);
        tvAuthCode = findViewById(R.id.tv_auth_code);
        editPhone = findViewById(R.id.edit_phone);
        editPassword = findViewById(R.id.edit_password);
        ivDeletePhone = findViewById(R.id.iv_delete_phone);
        ivDeletePassword = findViewById(R.id.iv_delete_password);
        rlAuthCode = findViewById(R.id.rl_auth_code);
        tvGetAuth = findViewById(R.id.tv_get_auth);
        ivDeleteAuthCode = findViewById(R.id.iv_delete_auth_code);
        ivChecked = findViewById(R.id.iv_checked);
        tvUser = findViewById(R.id.tv_user);
        tvLoginAgree = findViewById(R.id.tv_text);
        tvPrivacy = findViewById(R.id.tv_privacy);
        btnLogin = findViewById(R.id.btn_login);

        tvAuthCode.setOnClickListener(this);
        tvNumberPassword.setOnClickListener(this);
        ivDeletePhone.setOnClickListener(this);
        ivDeletePassword.setOnClickListener(this);
        ivDeleteAuthCode.setOnClickListener(this);
        tvUser.setOnClickListener(this);
        tvLoginAgree.setOnClickListener(this);
        tvPrivacy.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        ivChecked.setOnClickListener(this);
        tvGetAuth.setOnClickListener(this);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Also asks ActivityManagerUtil to finish GroupChatActivity after the default back
        // handling.
        ActivityManagerUtil.getInstance().finishActivityclass(GroupChatActivity.class);
    }

    /**
     * Shows or hides a delete icon depending on whether the shared box is empty. useAuthCode, read
     * on each change, picks which of the two icons is updated.
     */
    private class passwordTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (useAuthCode) {
                if (TextUtils.isEmpty(s)) {
                    ivDeleteAuthCode.setVisibility(View.GONE);
                }else {
                    ivDeleteAuthCode.setVisibility(View.VISIBLE);
                }
            }else {
                if (TextUtils.isEmpty(s)) {
                    ivDeletePassword.setVisibility(View.GONE);
                }else {
                    ivDeletePassword.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Hides the phone delete icon while the phone box is empty and shows it otherwise.
     */
    private class phoneTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s)) {
                ivDeletePhone.setVisibility(View.GONE);
            }else {
                ivDeletePhone.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * 按下时若点击在输入框之外则收起软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The check runs only on ACTION_DOWN. The event always goes on to super, so the tap still
        // reaches the view under it after the keyboard is hidden.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (HideKeyBoardUtil.isShouldHideKeyboard(v, ev)) {
                HideKeyBoardUtil.hideKeyboard(v.getWindowToken(), context);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

}
