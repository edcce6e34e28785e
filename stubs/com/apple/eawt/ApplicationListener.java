// Stand-in for macOS's com.apple.eawt.ApplicationListener (not served by any registry): receives
// the Quit, About and Preferences menu events.
package com.apple.eawt;

import java.util.EventListener;

public interface ApplicationListener extends EventListener {

	void handleQuit(ApplicationEvent event);

	void handleAbout(ApplicationEvent event);

	void handlePreferences(ApplicationEvent event);
}
