/*
 * Password check logic bound to a PwdActivity host; check returns true on every call.
 */
package com.melnetro.logic;

import com.melnetro.pwd.PwdActivity;

public class PwdCheckLogic extends Logic<PwdActivity> {
    public PwdCheckLogic(PwdActivity pwdActivity) {
        super(pwdActivity);
    }

    public boolean check() {
        return true;
    }
}
