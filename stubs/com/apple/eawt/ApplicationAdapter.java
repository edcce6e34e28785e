// Stand-in for macOS's com.apple.eawt.ApplicationAdapter (not served by any registry): an
// ApplicationListener that ignores every event, for subclasses to override.
package com.apple.eawt;

public class ApplicationAdapter implements ApplicationListener {

	public void handleQuit(ApplicationEvent event) {
	}

	public void handleAbout(ApplicationEvent event) {
	}

	public void handlePreferences(ApplicationEvent event) {
	}
}
