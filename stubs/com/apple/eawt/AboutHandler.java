// Stand-in for macOS's com.apple.eawt.AboutHandler (not served by any registry): called for the
// About item of the application menu.
package com.apple.eawt;

public interface AboutHandler {

	void handleAbout(AppEvent.AboutEvent event);
}
