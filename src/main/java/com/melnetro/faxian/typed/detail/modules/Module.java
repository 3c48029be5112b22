/*
 * Keeps the host given at construction, for subclasses to reach through getHost.
 */
package com.melnetro.faxian.typed.detail.modules;

public class Module<Host> {
	public Host host;

	public Module(Host host) {
		super();
		this.host = host;
	}

	public Host getHost() {
		return host;
	}
}
