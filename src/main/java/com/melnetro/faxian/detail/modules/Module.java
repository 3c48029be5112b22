/*
 * Holds the host a module acts on, returned by getHost.
 */
package com.melnetro.faxian.detail.modules;

public class Module<Host>{
    public Host host;
    public Module(Host host){
        this.host = host;
    }
    public Host getHost(){
        return host;
    }
}
