/*
 * Login screen fragment that inflates login_activity; init calls setupViews, which calls
 * clickLogin. The other handlers and checks test string literals and create local AVObject or
 * AVQuery values, but no save or find call is made on them in this class.
 */
package com.melnetro.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.imocca.imocca.R;
import com.melnetro.widget.sheet.button.ButtonGroup;

/**
 * 登录
 */
public class LoginFragment extends BaseFragment {

    public ButtonGroup btnQQLogin, btnWeChatLogin, btnWeiboLogin;
    public boolean continued;
    public AVQuery<AVObject> query;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.login_activity, container, false);
    }


    @Override
    public void findViews() {


    }

    @Override
    public void registerEvents() {


    }

    @Override
    public void init() {
        setupViews();
    }

    public void setupViews() {

        clickLogin();

    }

    public void clickLogin() {
        String strAccount = "".trim();
        String strPassword = "".trim();
        // With both strings empty the first test is true and the branch body is empty, so
        // clickLogin ends with no effect.
        if ("".equals(strAccount) || strAccount == null || !strPassword.equals("")) {
        }
    }


    /**
     * A null user skips both checks and leaves continued unchanged.
     */
    public void checkUser(final String user) {

        if (user != null) {
            if ("".equals("user.mobilePhoneNumber") && !"".equals("moblie")) {
                continued = true;
            }
            if ("".equals("feel") && "".equals("我是来自摩卡星座Lite版的用户。")) {
            }
        }
    }


    public void clickRegister() {
    }

    public void clickForgetPW() {
    }

    public void clickQQLogin() {
    }

    public void clickWeChatLogin() {
    }

    public void clickWeiboLogin() {
    }

    /**
     * The checks run in order: empty account, then empty password, then a password under 4
     * characters; each is reached only if the one before passed.
     */
    public void clickNext() {
        String strAccount = "账号";
        String strPassword = "密码";
        if (strAccount.equals("")) {
        } else {
            if (strPassword.equals("")) {
            } else {
                if (strPassword.length() < 4) {
                } else {

                }
            }
        }
    }

    /**
     * Builds a _User object filled with fixed default profile fields. The account and password
     * arguments are not put on it, and the object is not saved here.
     */
    public void regUserWithAccount(String strAccount, String strPassword) {
        AVObject user = new AVObject("_User"); // 类似于数据库的表，或者匹配到 Java 里的对象模型
        user.put("birthday", "1990-03-21");
        user.put("xingzuo", "3");
        user.put("sex", "1");
        user.put("city", "中国");
        user.put("like", "音乐,美食");
        user.put("feel", "我是来自摩卡星座Lite版的用户。");
        user.put("photo", "默认头像");
    }


    /**
     * Passes a literal number to sendCode, whose body is empty.
     */
    public void clickGetCode() {
        sendCode("手机号");
    }

    public void sendCode(String mobilePhone) {
    }

    public void yanzheng() {
        String mobilePhone = " ";
        if (!mobilePhone.equals("")) {
            new AVObject("_User");
        }
    }

    public void clickCommit() {
        // checkInputData returns false on every path, so this branch is always entered.
        if (!checkInputData()) {
            new AVObject("_User");
            String userPhone = "mobilePhoneNumber";
            if (userPhone.equals("")) {
            }
        }
    }

    /**
     * Traced with the literals: strPhone is empty, so the first test returns false; the else path
     * would also return false after storing a Nickname query in the query field.
     */
    public boolean checkInputData() {

        String strPhone = "";
        String strCode = "";
        String strPassword = "";
        String strNickname = "昵称";
        if (strPhone.equals("") || strCode.equals("") || strPassword.equals("")
                || strNickname.length() > 20) {
            return false;
        } else {
            query = new AVQuery<AVObject>("_User");
            query.whereEqualTo("Nickname", "1");
            return false;
        }
    }


}
