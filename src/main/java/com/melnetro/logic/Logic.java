/*
 * Generic base that keeps a host object of type E, given at construction, for subclasses such as
 * the password logic classes to reach through the public field or getHost.
 */
package com.melnetro.logic;

import com.melnetro.data.UserData;

public class Logic<E> {
    public E host;

    public Logic(E host) {
        this.host = host;
    }

    public E getHost() {
        return host;
    }

    public void yanzhengshouji() {
        UserData userData = new UserData();
    }


    public void regUserWithAccount() {
        UserData userData = new UserData();

    }

    public void wanshanziliao() {

    }

    public void clickNext() {

    }
}
