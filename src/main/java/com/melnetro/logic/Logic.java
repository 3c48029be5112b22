package com.melnetro.logic;

import com.melnetro.data.UserData;

/**
 * Holds the host passed at construction; getHost returns that same object.
 */
public class Logic<E> {
    public E e;

    public Logic(E e) {
        this.e = e;
    }

    public E getHost() {
        return e;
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
